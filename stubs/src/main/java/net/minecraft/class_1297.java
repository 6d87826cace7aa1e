package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's class_1297 (Entity), not the game: position, look, velocity and
 * on-ground state that a host sets, and a bounding box of the entity's size around its feet.
 */
public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final double width;
    private final double height;
    public class_243 pos = class_243.field_1353;
    public class_243 velocity = class_243.field_1353;
    public float yaw;
    public float pitch;
    public boolean onGround;
    public boolean removed;

    public class_1297(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public class_243 method_19538() {
        return this.pos;
    }

    public class_243 method_18798() {
        return this.velocity;
    }

    public float method_36454() {
        return this.yaw;
    }

    public float method_36455() {
        return this.pitch;
    }

    public boolean method_24828() {
        return this.onGround;
    }

    public boolean method_31481() {
        return this.removed;
    }

    public class_238 method_5829() {
        double half = this.width / 2.0D;
        return new class_238(this.pos.field_1352 - half, this.pos.field_1351, this.pos.field_1350 - half,
                this.pos.field_1352 + half, this.pos.field_1351 + this.height, this.pos.field_1350 + half);
    }
}
