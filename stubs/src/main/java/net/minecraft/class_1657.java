package net.minecraft;

/**
 * Stand-in for Minecraft's class_1657 (PlayerEntity), not the game: a living entity of a player's
 * size.
 */
public class class_1657 extends class_1309 {
    public class_1657() {
        super(0.6D, 1.8D);
    }
}
