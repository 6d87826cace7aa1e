package net.minecraft;

/**
 * Stand-in for Minecraft's class_1799 (ItemStack), not the game: a stack of one item, or of none.
 */
public class class_1799 {
    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }
}
