package net.minecraft;

/**
 * Stand-in for Minecraft's class_757 (GameRenderer), not the game: holds the camera. It has no
 * mixin applied, so the mod falls back to the FOV option.
 */
public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return this.camera;
    }
}
