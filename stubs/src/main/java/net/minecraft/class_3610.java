package net.minecraft;

/**
 * Stand-in for Minecraft's class_3610 (FluidState), not the game: water or no fluid.
 */
public class class_3610 {
    private final boolean empty;

    public class_3610(boolean empty) {
        this.empty = empty;
    }

    public boolean method_15769() {
        return this.empty;
    }
}
