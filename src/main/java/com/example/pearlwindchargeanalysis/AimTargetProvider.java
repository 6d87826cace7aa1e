/*
 * Works out the yaw and pitch a player should aim at to hit tracked pearl 1 or 2, or returns null
 * when no usable aim exists. The checks run in order: the mod must be enabled, a player and world
 * must be present, the track and its live pearl entity must exist, and in fixed-point mode the
 * player must not have moved away from the throw point. The pearl's age is then taken at the
 * current partial tick, shifted by NetworkTimingCompensation, and passed to FixedPoint3DSolver. A
 * valid solution is returned only when its elevation falls inside the configured best-beta band.
 */
package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1684;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Resolves the aim target for a tracked pearl.
 */
@Environment(EnvType.CLIENT)
public final class AimTargetProvider {
    /**
     * Fixed-point mode solves with zero inherited player velocity, so once the player is more than
     * 0.8 blocks from where the track recorded the throw, the solution would aim from the wrong
     * place and no target is returned.
     */
    private static final double FIXED_POINT_MAX_THROWER_DRIFT_BLOCKS = 0.8D;

    private AimTargetProvider() {
    }

    /**
     * @return null when not applicable; otherwise {yawDeg, pitchDeg}.
     */
    public static double[] resolve(int index) {
        class_310 client = class_310.method_1551();
        // Only the first two tracks can be resolved; any other index gives null.
        if (!ModConfig.get().enabled || client.field_1724 == null || client.field_1687 == null || index < 1 || index > 2) {
            return null;
        }

        PearlTrack track = PearlWindChargeAnalysisClient.TRACKER.getTrackByIndex(index);
        if (track == null) {
            return null;
        }

        class_1684 pearl = PearlWindChargeAnalysisClient.TRACKER.getPearlEntity(client, track);
        if (pearl == null) {
            return null;
        }

        if (PearlWindChargeAnalysisClient.getAnalysisMode() == AnalysisMode.FIXED_POINT
                && track.distanceFromThrowerStart(client.field_1724) > FIXED_POINT_MAX_THROWER_DRIFT_BLOCKS) {
            return null;
        }

        float tickProgress = client.method_61966().method_60637(false);
        double clientAgeTick = PearlWindChargeAnalysisClient.TRACKER.getAgeTicks(client, track, tickProgress);
        // A negative age means the tracker has no usable timing for this pearl yet.
        if (clientAgeTick < 0.0D) {
            return null;
        }
        // The solver is fed the compensated age, not the raw client age.
        double effectiveAgeTick = NetworkTimingCompensation.getEffectivePearlAgeTicks(client, clientAgeTick);

        FixedPointSolution solution = FixedPoint3DSolver.solve(client, track, effectiveAgeTick);
        if (!solution.isValid()) {
            return null;
        }
        ModConfig.Config config = ModConfig.get();
        // A solvable shot whose elevation falls outside the configured band is still rejected; the
        // bounds may be given in either order.
        if (!AngleCalculator.isBetaInsideRange(solution.betaDeg(), config.bestBetaMin, config.bestBetaMax)) {
            return null;
        }
        // Pitch is the negated elevation, since getLookElevationDeg treats pitch as positive
        // downward; a 20° upward beta becomes pitch -20, bounded to -90..90.
        return new double[]{
                solution.targetWorldYawDeg(),
                class_3532.method_15350(-solution.betaDeg(), -90.0D, 90.0D)
        };
    }
}
