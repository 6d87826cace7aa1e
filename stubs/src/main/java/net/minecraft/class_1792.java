package net.minecraft;

/**
 * Stand-in for Minecraft's class_1792 (Item), not the game: an item known by identity.
 */
public class class_1792 {
}
