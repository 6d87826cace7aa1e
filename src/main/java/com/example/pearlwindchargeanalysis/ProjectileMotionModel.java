package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * A thrown pearl in air: each tick it moves by its velocity, then the velocity is multiplied by
 * 0.99 and 0.03 is taken from its y.
 */
@Environment(EnvType.CLIENT)
public final class ProjectileMotionModel {
    private static final double DRAG = 0.99D;
    private static final double GRAVITY = 0.03D;

    private ProjectileMotionModel() {
    }

    /**
     * Closed form of the per-tick sum, so fractional ticks work. With d = 0.99 the velocity in tick
     * k is d^k·v - g·(1 - d^k)/(1 - d), which sums over n ticks to
     * v·(1 - d^n)/(1 - d) - g/(1 - d)·(n - (1 - d^n)/(1 - d)) on y.
     */
    public static class_243 displacementAfterTicks(class_243 startVelocity, double ticks) {
        // Example: 1 tick gives factor 1 and no drop, so the displacement equals v. 2 ticks give
        // factor 1.99 and a drop of 3·(2 − 1.99) = 0.03. 0 ticks give zero.
        double velocityFactor = (1.0D - Math.pow(DRAG, ticks)) / (1.0D - DRAG);
        double gravityDrop = GRAVITY / (1.0D - DRAG) * (ticks - velocityFactor);
        return new class_243(
                startVelocity.field_1352 * velocityFactor,
                startVelocity.field_1351 * velocityFactor - gravityDrop,
                startVelocity.field_1350 * velocityFactor);
    }
}
