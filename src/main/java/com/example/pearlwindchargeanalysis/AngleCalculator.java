/*
 * Static helpers that convert between game yaw/elevation angles and direction vectors, measure
 * elevation and distance, and normalize or compare yaws. Every direction uses the convention (-sin
 * yaw, …, cos yaw), so the yaw recovered from a vector by getYawToHorizontalVectorDeg matches the
 * yaw that produced it. FixedPoint3DSolver and AimTargetProvider use these helpers to turn aim
 * vectors into angles and to check elevation bounds.
 */
package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Geometry helpers for game angles and directions.
 *
 * <p>Direction from game yaw and elevation:
 * {@code (-sin(yaw)cos(elevation), sin(elevation), cos(yaw)cos(elevation))}.</p>
 */
@Environment(EnvType.CLIENT)
public final class AngleCalculator {
    private static final double EPSILON = 1.0E-9D;

    private AngleCalculator() {
    }

    /**
     * Pitch is negated so that positive means up, the same sign as the elevations elsewhere in
     * this class.
     */
    public static double getLookElevationDeg(class_1297 entity) {
        return -class_3532.method_15393(entity.method_36455());
    }

    public static double getVelocityElevationDeg(class_243 velocity) {
        double horizontal = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        // With almost no horizontal speed, atan2 would be unstable, so the velocity counts as
        // straight up or down; a zero vector gives +90.
        if (horizontal < 1.0E-7D) {
            return velocity.field_1351 >= 0.0D ? 90.0D : -90.0D;
        }
        return Math.toDegrees(Math.atan2(velocity.field_1351, horizontal));
    }

    /**
     * The bounds may be passed in either order, and a 1e-9 margin keeps a beta exactly on a bound
     * from failing through rounding.
     */
    public static boolean isBetaInsideRange(double betaDeg, double minBetaDeg, double maxBetaDeg) {
        double min = Math.min(minBetaDeg, maxBetaDeg);
        double max = Math.max(minBetaDeg, maxBetaDeg);
        return betaDeg >= min - EPSILON && betaDeg <= max + EPSILON;
    }

    public static double distance3d(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352;
        double dy = a.field_1351 - b.field_1351;
        double dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Horizontal unit vector facing the entity's yaw.
     *
     * <p>When {@code yaw} increases by 90°, this vector rotates around the world Y axis:
     * {@code (1,0,0) -> (0,0,1) -> (-1,0,0) -> (0,0,-1) -> (1,0,0)}.</p>
     */
    public static class_243 getHorizontalLookVector(class_1297 entity) {
        double yaw = Math.toRadians(entity.method_36454());
        return new class_243(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }

    /**
     * Direction for an elevation (positive is up) and a game yaw, matching getHorizontalLookVector.
     */
    public static class_243 getDirectionFromGameAnglesDeg(double elevationDeg, double gameYawDeg) {
        double elevation = Math.toRadians(elevationDeg);
        double yaw = Math.toRadians(gameYawDeg);
        double horizontal = Math.cos(elevation);
        return new class_243(
                -Math.sin(yaw) * horizontal,
                Math.sin(elevation),
                Math.cos(yaw) * horizontal
        );
    }

    public static double getYawToHorizontalVectorDeg(class_243 vector) {
        // atan2(-x, z) inverts getHorizontalLookVector: the vector (1,0,0) gives atan2(-1, 0) =
        // -90°, which normalizes to 270°, and yaw 270° maps back to (1,0,0).
        return normalizeGameYawDeg(Math.toDegrees(Math.atan2(-vector.field_1352, vector.field_1350)));
    }

    /**
     * Maps any yaw into [0, 360): -90 gives 270, and 720 gives 0.
     */
    public static double normalizeGameYawDeg(double yawDeg) {
        double normalized = yawDeg % 360.0D;
        if (normalized < 0.0D) {
            normalized += 360.0D;
        }
        // A tiny negative remainder such as -1e-15 plus 360 rounds to exactly 360.0, so this step
        // folds it back to 0.
        if (normalized >= 360.0D) {
            normalized = 0.0D;
        }
        return normalized;
    }

    public static double getGameYawDeg(class_1297 entity) {
        return normalizeGameYawDeg(entity.method_36454());
    }

    /**
     * The delta is measured from the entity's raw yaw, not the normalized one, and the difference
     * is passed through method_15338.
     */
    public static double signedHorizontalYawDeltaDeg(class_1297 entity, class_243 targetVector) {
        double targetYaw = getYawToHorizontalVectorDeg(targetVector);
        return class_3532.method_15338(targetYaw - entity.method_36454());
    }

}
