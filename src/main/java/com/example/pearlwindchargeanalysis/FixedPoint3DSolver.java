/*
 * Finds where a wind charge fired from the player's head can meet a pearl on its predicted path,
 * then turns that meeting point into aim angles. solve checks a per-pearl cache and otherwise
 * calls solveUncached. That method samples the encounter function every 0.2 ticks from just after
 * the pearl's current age up to pearl tick 400, bisects the first sign change, and hands the
 * earliest root to buildAndValidateSolution. That step derives elevation, world yaw, yaw delta and
 * the track-local angle, then validateEnvironmentAndPath rejects shots whose pearl path or charge
 * line meets fluid or, when enabled, blocks. The cache is a static map shared by every call, and
 * clearCache empties it.
 */
package com.example.pearlwindchargeanalysis;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_638;

/**
 * Fixed-point aiming solver with player velocity treated as an inherited 3D offset.
 *
 * <p>At pearl age {@code t*}, solve for wind-flight time {@code s} satisfying
 * {@code |P_j - P_e - V_p s| = 1.5s}. Therefore
 * {@code f(s)=|P_j - P_e - V_p s|-1.5s}.</p>
 */
@Environment(EnvType.CLIENT)
public final class FixedPoint3DSolver {
    /**
     * Distance the charge covers per tick of flight, the 1.5 in f(s).
     */
    private static final double WIND_CHARGE_SPEED = 1.5D;
    /**
     * Limit on the absolute pearl tick of an encounter, not on flight time; a pearl already at age
     * 400 or more yields no scan steps and NO_SOLUTION.
     */
    private static final double MAX_ENCOUNTER_TICK = 400.0D;
    private static final double ROOT_SCAN_STEP_TICK = 0.2D;
    /**
     * Thirty-six halvings shrink a 0.2-tick bracket to about 0.2 / 2^36 ≈ 2.9e-12 ticks.
     */
    private static final int ROOT_BISECTION_ITERATIONS = 36;
    private static final double ROOT_DISTANCE_TOLERANCE = 1.0E-5D;
    /**
     * Used as the block spacing along segments and also as the tick step when walking the pearl
     * path.
     */
    private static final double PATH_SAMPLE_SPACING_BLOCK = 0.25D;
    private static final double EPSILON = 1.0E-8D;

    /**
     * The third constructor argument makes the map keep access order, so each get moves an entry
     * to the back; when a 17th track is stored, the least recently used one is dropped.
     */
    private static final Map<UUID, CacheEntry> CACHE = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, CacheEntry> eldest) {
            return size() > 16;
        }
    };

    private FixedPoint3DSolver() {
    }

    /**
     * Rejects a missing client, player, world or track and any negative or non-finite age before
     * it reads player state, so the cache never stores a result for such input.
     */
    public static FixedPointSolution solve(class_310 client, PearlTrack track, double effectivePearlAgeTick) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || track == null
                || !Double.isFinite(effectivePearlAgeTick) || effectivePearlAgeTick < 0.0D) {
            return FixedPointSolution.invalid(FixedPointSolution.Status.NO_SOLUTION);
        }

        class_243 headCenter = getPlayerHeadCenter(client.field_1724);
        AnalysisMode mode = PearlWindChargeAnalysisClient.getAnalysisMode();
        class_243 inheritedPlayerVelocity = getInheritedPlayerVelocity(client.field_1724, mode);
        boolean collisionValidation = ModConfig.get().validatePathCollisions;
        float playerYaw = client.field_1724.method_36454();

        CacheEntry cached = CACHE.get(track.uuid());
        // Reuse needs every input that shapes the result to match: age within 1e-7 ticks, head
        // center and inherited velocity within 1e-12 by method_1025, same mode, same collision
        // setting and same player yaw, which signedYawDeltaDeg is measured from.
        if (cached != null
                && Math.abs(cached.effectiveAgeTick - effectivePearlAgeTick) <= 1.0E-7D
                && cached.headCenter.method_1025(headCenter) <= 1.0E-12D
                && cached.inheritedPlayerVelocity.method_1025(inheritedPlayerVelocity) <= 1.0E-12D
                && cached.mode == mode
                && cached.collisionValidation == collisionValidation
                && cached.playerYaw == playerYaw) {
            return cached.solution;
        }

        // Invalid results are cached too, so unchanged inputs that failed once are not solved
        // again.
        FixedPointSolution calculated = solveUncached(client, track, effectivePearlAgeTick, headCenter, inheritedPlayerVelocity);
        CACHE.put(track.uuid(), new CacheEntry(
                effectivePearlAgeTick, headCenter, inheritedPlayerVelocity, mode, collisionValidation, playerYaw, calculated));
        return calculated;
    }

    private static FixedPointSolution solveUncached(
            class_310 client,
            PearlTrack track,
            double effectivePearlAgeTick,
            class_243 headCenter,
            class_243 inheritedPlayerVelocity) {
        // encounterFunction returns NaN at or before the current age because the flight time would
        // be zero or negative, so the scan begins 1e-4 ticks later.
        double startTick = effectivePearlAgeTick + 1.0E-4D;
        double previousTick = startTick;
        double previousValue = encounterFunction(track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, previousTick);
        if (!Double.isFinite(previousValue)) {
            return FixedPointSolution.invalid(FixedPointSolution.Status.NO_SOLUTION);
        }

        // EPSILON lets the last step reach tick 400 despite rounding in the repeated 0.2
        // additions.
        for (double tick = startTick + ROOT_SCAN_STEP_TICK; tick <= MAX_ENCOUNTER_TICK + EPSILON; tick += ROOT_SCAN_STEP_TICK) {
            double value = encounterFunction(track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, tick);
            // A non-finite sample becomes the previous value, so the next step cannot count a sign
            // change against it.
            if (!Double.isFinite(value)) {
                previousTick = tick;
                previousValue = value;
                continue;
            }

            boolean exactEnough = Math.abs(value) <= ROOT_DISTANCE_TOLERANCE;
            // signum gives 0 for an exact zero, so a zero next to a nonzero value also counts as a
            // change.
            boolean signChanged = Double.isFinite(previousValue) && Math.signum(previousValue) != Math.signum(value);
            if (exactEnough || signChanged) {
                double encounterTick = exactEnough
                        ? tick
                        : bisectRoot(track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, previousTick, tick);
                // A root at or before the current age is skipped and scanning goes on for a later
                // one.
                if (!Double.isFinite(encounterTick) || encounterTick <= effectivePearlAgeTick + EPSILON) {
                    previousTick = tick;
                    previousValue = value;
                    continue;
                }
                // The earliest usable root is final: if it fails validation, its invalid status is
                // returned and later roots are never tried.
                return buildAndValidateSolution(client, track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, encounterTick);
            }

            previousTick = tick;
            previousValue = value;
        }

        return FixedPointSolution.invalid(FixedPointSolution.Status.NO_SOLUTION);
    }

    /**
     * The point is the midpoint of two pairs of box bounds, placed 0.25 below field_1325 of the
     * box.
     */
    public static class_243 getPlayerHeadCenter(class_1657 player) {
        class_238 box = player.method_5829();
        return new class_243((box.field_1323 + box.field_1320) * 0.5D, box.field_1325 - 0.25D,
                (box.field_1321 + box.field_1324) * 0.5D);
    }

    /**
     * Zero outside moving-point mode. Vertical velocity is kept only when airborne;
     * on the ground it is clamped to zero.
     */
    public static class_243 getInheritedPlayerVelocity(class_1657 player, AnalysisMode mode) {
        if (player == null || mode != AnalysisMode.MOVING_POINT) {
            return class_243.field_1353;
        }
        class_243 velocity = player.method_18798();
        return new class_243(velocity.field_1352, player.method_24828() ? 0.0D : velocity.field_1351, velocity.field_1350);
    }

    /**
     * The tick is pearl age since the track started, and the displacement comes from
     * ProjectileMotionModel applied to the recorded start velocity.
     */
    public static class_243 getPearlWorldPosition(PearlTrack track, double tick) {
        return track.startPos().method_1019(ProjectileMotionModel.displacementAfterTicks(track.startVelocity(), tick));
    }

    /**
     * f = |pearl(t) - head - V_p·s| - 1.5·s, with s = t - age; for example, with zero velocity and
     * the pearl 6 blocks away after 4 ticks of flight, f = 6 - 6 = 0, a root. A negative f means
     * the charge could already reach beyond the pearl.
     */
    private static double encounterFunction(
            PearlTrack track,
            class_243 headCenter,
            class_243 inheritedPlayerVelocity,
            double effectivePearlAgeTick,
            double encounterTick) {
        if (encounterTick <= effectivePearlAgeTick) {
            return Double.NaN;
        }
        double windFlightTick = encounterTick - effectivePearlAgeTick;
        class_243 pearlPos = getPearlWorldPosition(track, encounterTick);
        class_243 directionalDisplacement = pearlPos.method_1020(headCenter)
                .method_1020(inheritedPlayerVelocity.method_1021(windFlightTick));
        double requiredDirectionalDistance = directionalDisplacement.method_1033();
        double windDirectionalReach = WIND_CHARGE_SPEED * windFlightTick;
        return requiredDirectionalDistance - windDirectionalReach;
    }

    /**
     * The bracket keeps opposite signs at its ends; the method returns early when a midpoint lands
     * within tolerance, and otherwise returns the midpoint of the final bracket.
     */
    private static double bisectRoot(
            PearlTrack track,
            class_243 headCenter,
            class_243 inheritedPlayerVelocity,
            double effectivePearlAgeTick,
            double low,
            double high) {
        double fLow = encounterFunction(track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, low);
        double fHigh = encounterFunction(track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, high);
        if (!Double.isFinite(fLow) || !Double.isFinite(fHigh)) {
            return Double.NaN;
        }

        for (int i = 0; i < ROOT_BISECTION_ITERATIONS; i++) {
            double mid = (low + high) * 0.5D;
            double fMid = encounterFunction(track, headCenter, inheritedPlayerVelocity, effectivePearlAgeTick, mid);
            if (!Double.isFinite(fMid)) {
                return Double.NaN;
            }
            if (Math.abs(fMid) <= ROOT_DISTANCE_TOLERANCE) {
                return mid;
            }
            if (Math.signum(fLow) == Math.signum(fMid)) {
                low = mid;
                fLow = fMid;
            } else {
                high = mid;
                fHigh = fMid;
            }
        }
        return (low + high) * 0.5D;
    }

    private static FixedPointSolution buildAndValidateSolution(
            class_310 client,
            PearlTrack track,
            class_243 headCenter,
            class_243 inheritedPlayerVelocity,
            double effectivePearlAgeTick,
            double encounterTick) {
        double windFlightTick = encounterTick - effectivePearlAgeTick;
        class_243 encounterPos = getPearlWorldPosition(track, encounterTick);
        class_243 aimVector = encounterPos.method_1020(headCenter).method_1020(inheritedPlayerVelocity.method_1021(windFlightTick));
        double horizontal = Math.sqrt(aimVector.field_1352 * aimVector.field_1352 + aimVector.field_1350 * aimVector.field_1350);
        // A zero-length aim vector has no direction, so it gives NO_SOLUTION before any angle is
        // taken.
        if (aimVector.method_1027() < EPSILON) {
            return FixedPointSolution.invalid(FixedPointSolution.Status.NO_SOLUTION);
        }

        // Beta is elevation with positive up; a purely vertical vector gives ±90.
        double betaDeg = Math.toDegrees(Math.atan2(aimVector.field_1351, horizontal));
        double targetWorldYawDeg = AngleCalculator.getYawToHorizontalVectorDeg(aimVector);
        double signedYawDeltaDeg = class_3532.method_15338(targetWorldYawDeg - client.field_1724.method_36454());
        // The local angle is atan2(z, x) in the track's own coordinate frame, unlike the world yaw
        // above.
        class_243 localAim = track.coordinateFrame().toLocalVector(aimVector);
        double localGammaDeg = Math.toDegrees(Math.atan2(localAim.field_1350, localAim.field_1352));

        FixedPointSolution preliminary = new FixedPointSolution(
                FixedPointSolution.Status.VALID,
                betaDeg,
                localGammaDeg,
                targetWorldYawDeg,
                signedYawDeltaDeg,
                encounterTick,
                windFlightTick,
                encounterPos);

        // The preliminary solution is returned only when the path checks report VALID; otherwise
        // all fields are replaced by an invalid result that carries the failing status.
        FixedPointSolution.Status environmentStatus = validateEnvironmentAndPath(
                client, track, headCenter, effectivePearlAgeTick, preliminary);
        return environmentStatus == FixedPointSolution.Status.VALID
                ? preliminary
                : FixedPointSolution.invalid(environmentStatus);
    }

    private static FixedPointSolution.Status validateEnvironmentAndPath(
            class_310 client,
            PearlTrack track,
            class_243 headCenter,
            double effectivePearlAgeTick,
            FixedPointSolution solution) {
        class_638 world = client.field_1687;
        // Both endpoints must be free of fluid before either path is walked.
        if (!isAirAt(world, headCenter) || !isAirAt(world, solution.encounterWorldPos())) {
            return FixedPointSolution.Status.NON_AIR_PATH;
        }

        // The pearl's path from its current age to the encounter is checked segment by segment in
        // 0.25-tick steps, and Math.min makes the last step land exactly on encounterTick.
        class_243 previousPearlPos = getPearlWorldPosition(track, effectivePearlAgeTick);
        double pearlTick = effectivePearlAgeTick;
        while (pearlTick < solution.encounterTick() - EPSILON) {
            double nextTick = Math.min(pearlTick + PATH_SAMPLE_SPACING_BLOCK, solution.encounterTick());
            class_243 nextPearlPos = getPearlWorldPosition(track, nextTick);
            if (!isAirAlongSegment(world, previousPearlPos, nextPearlPos)) {
                return FixedPointSolution.Status.NON_AIR_PATH;
            }
            if (ModConfig.get().validatePathCollisions && hitsBlock(world, client.field_1724, previousPearlPos, nextPearlPos)) {
                return FixedPointSolution.Status.BLOCKED_PATH;
            }
            previousPearlPos = nextPearlPos;
            pearlTick = nextTick;
        }

        // The charge's path is checked as a straight segment from the head center to the encounter
        // point.
        if (!isAirAlongSegment(world, headCenter, solution.encounterWorldPos())) {
            return FixedPointSolution.Status.NON_AIR_PATH;
        }
        if (ModConfig.get().validatePathCollisions && hitsBlock(world, client.field_1724, headCenter, solution.encounterWorldPos())) {
            return FixedPointSolution.Status.BLOCKED_PATH;
        }
        return FixedPointSolution.Status.VALID;
    }

    private static boolean isAirAlongSegment(class_638 world, class_243 start, class_243 end) {
        class_243 delta = end.method_1020(start);
        double distance = delta.method_1033();
        if (distance < EPSILON) {
            return isAirAt(world, start);
        }
        // Samples steps + 1 evenly spaced points including both ends; a 1.1-block segment gives
        // ceil(4.4) = 5 steps, so 6 points 0.22 blocks apart.
        int steps = Math.max(1, (int) Math.ceil(distance / PATH_SAMPLE_SPACING_BLOCK));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 point = start.method_1019(delta.method_1021(t));
            if (!isAirAt(world, point)) {
                return false;
            }
        }
        return true;
    }

    // Only fluids count here; solid blocks are left to the collision raycast.
    private static boolean isAirAt(class_638 world, class_243 point) {
        class_2338 pos = class_2338.method_49637(point.field_1352, point.field_1351, point.field_1350);
        return world.method_8316(pos).method_15769();
    }

    /**
     * Casts a ray from start to end with the player as the context entity, and counts a hit only
     * when the result type is field_1332.
     */
    private static boolean hitsBlock(class_638 world, class_1657 player, class_243 start, class_243 end) {
        class_239 result = world.method_17742(new class_3959(
                start,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player));
        return result.method_17783() == class_239.class_240.field_1332;
    }

    public static double getTheoreticalWindChargeSpeed() {
        return WIND_CHARGE_SPEED;
    }

    /**
     * Drops every cached solution, so the next solve for each track recomputes.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * Holds the inputs that produced a cached solution, which solve compares before reusing it.
     */
    @Environment(EnvType.CLIENT)
    private record CacheEntry(
            double effectiveAgeTick,
            class_243 headCenter,
            class_243 inheritedPlayerVelocity,
            AnalysisMode mode,
            boolean collisionValidation,
            float playerYaw,
            FixedPointSolution solution) {
    }
}
