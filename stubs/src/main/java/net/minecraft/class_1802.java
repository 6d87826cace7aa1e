package net.minecraft;

/**
 * Stand-in for Minecraft's class_1802 (Items), not the game: the items the mod checks for.
 */
public class class_1802 {
    public static final class_1792 field_8634 = new class_1792();
    public static final class_1792 field_49098 = new class_1792();

    private class_1802() {
    }
}
