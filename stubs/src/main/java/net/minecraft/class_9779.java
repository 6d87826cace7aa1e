package net.minecraft;

/**
 * Stand-in for Minecraft's class_9779 (RenderTickCounter), not the game.
 */
public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
