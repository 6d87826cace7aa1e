package net.minecraft;

/**
 * Stand-in for Minecraft's class_1676 (ProjectileEntity), not the game: an entity with an owner.
 */
public class class_1676 extends class_1297 {
    private final class_1297 owner;

    public class_1676(double size, class_1297 owner) {
        super(size, size);
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return this.owner;
    }
}
