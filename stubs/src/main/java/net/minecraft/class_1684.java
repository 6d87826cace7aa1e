package net.minecraft;

/**
 * Stand-in for Minecraft's class_1684 (EnderPearlEntity), not the game: a thrown pearl. It doesn't
 * move by itself; a host sets its position and velocity.
 */
public class class_1684 extends class_1676 {
    public class_1684(class_1297 owner) {
        super(0.25D, owner);
    }
}
