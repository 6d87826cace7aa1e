package net.minecraft;

/**
 * Stand-in for Minecraft's class_2561 (Text), not the game: a literal, or a translation key shown
 * as is.
 */
public interface class_2561 {
    String getString();

    static class_2561 method_43470(String text) {
        return () -> text;
    }

    static class_2561 method_43471(String key) {
        return () -> key;
    }
}
