package net.minecraft;

/**
 * Stand-in for Minecraft's class_327 (TextRenderer), not the game: every character is 6 px wide.
 */
public class class_327 {
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
