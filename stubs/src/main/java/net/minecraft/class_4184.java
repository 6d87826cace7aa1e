package net.minecraft;

/**
 * Stand-in for Minecraft's class_4184 (Camera), not the game: the yaw and pitch a host sets.
 */
public class class_4184 {
    public float yaw;
    public float pitch;

    public float method_19330() {
        return this.yaw;
    }

    public float method_19329() {
        return this.pitch;
    }
}
