package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's class_332 (DrawContext), not the game: records each fill and each text
 * drawn, one line each, for a host to print.
 */
public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final int width;
    private final int height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return this.width;
    }

    public int method_51443() {
        return this.height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        this.drawn.add(String.format("fill %d %d %d %d %08X", x1, y1, x2, y2, color));
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        this.drawn.add(String.format("text %d %d %08X %s", x, y, color, text.getString()));
        return x + textRenderer.method_1727(text.getString());
    }
}
