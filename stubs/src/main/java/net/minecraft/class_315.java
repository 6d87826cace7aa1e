package net.minecraft;

/**
 * Stand-in for Minecraft's class_315 (GameOptions), not the game: the FOV option, 70.
 */
public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Integer> method_41808() {
        return this.fov;
    }
}
