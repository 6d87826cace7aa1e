package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;

/**
 * A frame fixed at the throw: local z is the thrower's horizontal look, local y is world up and
 * local x is y × z. At yaw 0 it is the world frame.
 */
@Environment(EnvType.CLIENT)
public record CoordinateFrame(class_243 xAxis, class_243 yAxis, class_243 zAxis) {
    public static CoordinateFrame fromThrower(class_1297 thrower) {
        class_243 zAxis = AngleCalculator.getHorizontalLookVector(thrower);
        class_243 yAxis = new class_243(0.0D, 1.0D, 0.0D);
        // Because z is horizontal and y points up, y × z is horizontal and perpendicular to both,
        // so the three axes stay mutually perpendicular.
        return new CoordinateFrame(yAxis.method_1036(zAxis), yAxis, zAxis);
    }

    /**
     * Components along local x, y and z. Example: at yaw 90, world (-1,0,0) is local (0,0,1).
     */
    public class_243 toLocalVector(class_243 worldVector) {
        // These dot products give local coordinates only while the axes are unit length and
        // perpendicular, which the frame built in fromThrower relies on.
        return new class_243(worldVector.method_1026(this.xAxis), worldVector.method_1026(this.yAxis),
                worldVector.method_1026(this.zAxis));
    }
}
