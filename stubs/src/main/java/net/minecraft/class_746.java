package net.minecraft;

/**
 * Stand-in for Minecraft's class_746 (ClientPlayerEntity), not the game: the local player.
 */
public class class_746 extends class_1657 {
}
