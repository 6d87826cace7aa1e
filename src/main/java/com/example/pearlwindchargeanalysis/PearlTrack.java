package com.example.pearlwindchargeanalysis;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;

/**
 * A pearl as first seen: its position and velocity then, the world tick, and where its thrower
 * stood and looked.
 */
@Environment(EnvType.CLIENT)
public record PearlTrack(
        UUID uuid,
        class_243 startPos,
        class_243 startVelocity,
        long startWorldTick,
        class_243 throwerStartPos,
        CoordinateFrame coordinateFrame) {
    public double actualAlphaDeg() {
        // This uses the velocity at first sighting. Example: (0, 1.4, 0.3) gives atan(1.4 / 0.3) ≈
        // 77.91°.
        return AngleCalculator.getVelocityElevationDeg(this.startVelocity);
    }

    public double distanceFromThrowerStart(class_1657 player) {
        // This is measured from where the thrower stood when the pearl was first seen, not where
        // they stand now.
        return AngleCalculator.distance3d(player.method_19538(), this.throwerStartPos);
    }
}
