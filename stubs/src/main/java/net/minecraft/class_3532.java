package net.minecraft;

/**
 * Stand-in for Minecraft's class_3532 (MathHelper), not the game: angle wrapping and clamping.
 */
public class class_3532 {
    private class_3532() {
    }

    // Wraps to [-180, 180).
    public static float method_15393(float degrees) {
        return (float) method_15338(degrees);
    }

    public static double method_15338(double degrees) {
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D) {
            wrapped -= 360.0D;
        }
        if (wrapped < -180.0D) {
            wrapped += 360.0D;
        }
        return wrapped;
    }

    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
