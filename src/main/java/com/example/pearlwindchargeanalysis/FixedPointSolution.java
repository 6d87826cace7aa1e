/*
 * Result of one fixed-point solve: a status, the derived aim angles and timings, and the world
 * position where the pearl and charge meet. invalid() fills every number with NaN and the position
 * with zero, so isValid fails both on its status and on its finite checks.
 */
package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public record FixedPointSolution(
        Status status,
        double betaDeg,
        double localGammaDeg,
        double targetWorldYawDeg,
        double signedYawDeltaDeg,
        double encounterTick,
        double windFlightTick,
        class_243 encounterWorldPos) {
    @Environment(EnvType.CLIENT)
    public enum Status {
        VALID,
        NO_SOLUTION,
        NON_AIR_PATH,
        BLOCKED_PATH
    }

    public static FixedPointSolution invalid(Status status) {
        return new FixedPointSolution(status, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                Double.NaN, Double.NaN, class_243.field_1353);
    }

    /**
     * Valid only when the status is VALID and all six numeric fields are finite; encounterWorldPos
     * is not checked.
     */
    public boolean isValid() {
        return this.status == Status.VALID
                && Double.isFinite(this.betaDeg)
                && Double.isFinite(this.localGammaDeg)
                && Double.isFinite(this.targetWorldYawDeg)
                && Double.isFinite(this.signedYawDeltaDeg)
                && Double.isFinite(this.encounterTick)
                && Double.isFinite(this.windFlightTick);
    }
}
