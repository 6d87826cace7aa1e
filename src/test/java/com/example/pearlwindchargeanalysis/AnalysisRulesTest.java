/*
 * Checks the rules behind the HUD jobs by driving the test host with text commands and matching
 * the drawn lines against regular expressions. Each test starts from TestHost.reset, which points
 * the host at a new temporary game folder, reloads default settings and leaves the world, so one
 * test's setting changes don't reach the next. Settings are changed by assigning fields on the
 * live ModConfig object between renders.
 */
package com.example.pearlwindchargeanalysis;

import static com.example.pearlwindchargeanalysis.TestHost.UPWARD_PEARL;
import static com.example.pearlwindchargeanalysis.TestHost.assertDrawn;
import static com.example.pearlwindchargeanalysis.TestHost.assertNotDrawn;
import static com.example.pearlwindchargeanalysis.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules and error paths that the jobs rest on.
 */
class AnalysisRulesTest {
    /**
     * JUnit gives each test its own temporary folder, which reset makes the game folder.
     */
    @TempDir
    Path gameDir;

    @BeforeEach
    void reset() {
        TestHost.reset(this.gameDir);
    }

    @Test
    void unsolvedStatusesShowTheirMessages() {
        // A pearl flying away at 2 blocks a tick, and then falling faster than the charge, is out
        // of reach.
        run("player 0 64 0 0 0", "pearl 0 65.5 0.5 0 0 2", "tick 2", "hold wind_charge");
        assertDrawn(run("render"), "FFFF5555 P1：超出解析范围");

        // Water on the way can't be thrown through.
        run("leave");
        run(UPWARD_PEARL);
        assertDrawn(run("water 0 67 0", "render"), "FFFF5555 P1：无法解析");

        // A solid block only counts while validatePathCollisions is on.
        run("leave");
        run(UPWARD_PEARL);
        assertDrawn(run("block 0 67 0", "render"), "FFFF5555 P1：无法解析");
        ModConfig.get().validatePathCollisions = false;
        // Solved now, but looking level it is far outside the 30° aim window.
        List<String> drawn = run("render");
        assertDrawn(drawn, "FFFF5555 P1：超出投掷角范围");
        // Worked number: the solution's β is 74.10° and the player looks level at pitch 0, so Δβ
        // is 74.10°, above the default verticalAimMax of 30. Δγ is 0 because yaw 0 already faces
        // the pearl.
        assertDrawn(drawn, "FFFF5555 Δβ：74\\.10°  Δγ：0\\.00°");
    }

    @Test
    void throwerDriftIsRefusedOnlyInFixedPointMode() {
        run(UPWARD_PEARL);
        // The thrower stands 0.9 blocks along x from where the track recorded them, with yaw 0 and
        // pitch -74.
        run("player 0.9 64 0 0 -74");
        assertDrawn(run("render"), "FFFF5555 P1：超出投掷点范围");
        assertNull(AimTargetProvider.resolve(1));

        ModConfig.get().analysisMode = AnalysisMode.MOVING_POINT;
        assertNotDrawn(run("render"), "超出投掷点范围");
        assertNotNull(AimTargetProvider.resolve(1));
    }

    @Test
    void resolveServesOnlyTracksOneAndTwo() {
        // All three pearls are tracked, yet resolve answers only for index 2 here. Index 0 is
        // below the 1-based range, and index 3 gets null although a third track exists.
        run("player 0 64 0 0 0", "pearl 0 65.5 0.5 0 1.4 0.3", "pearl 0 65.5 0.5 0 1.4 0.3", "pearl 0 65.5 0.5 0 1.4 0.3", "tick 2");
        assertNull(AimTargetProvider.resolve(0));
        assertNotNull(AimTargetProvider.resolve(2));
        assertNull(AimTargetProvider.resolve(3));
    }

    @Test
    void betaOutsideBestRangeFallsBackToPearlReadout() {
        run(UPWARD_PEARL);
        // 60 is below the solution's β of 74.10°, so no wind aim is offered. The HUD falls back to
        // the pearl readout: the level look as Pearl α and the pearl's launch angle as P1 α.
        ModConfig.get().bestBetaMax = 60.0D;
        List<String> drawn = run("render");
        assertDrawn(drawn, "FFFFFFFF Pearl α: -?0\\.00°");
        assertDrawn(drawn, "FFFFFFFF P1 α=77\\.91°");
        assertNotDrawn(drawn, "W1");
        assertNull(AimTargetProvider.resolve(1));
    }

    @Test
    void movingPointKeepsVerticalVelocityOnlyWhenAirborne() {
        run(UPWARD_PEARL);
        ModConfig.get().analysisMode = AnalysisMode.MOVING_POINT;
        List<String> still = run("aim 1");
        // With the last argument true, the 0.4 upward speed leaves the aim unchanged; with false,
        // it changes it.
        assertEquals(still, run("velocity 0 0.4 0 true", "aim 1"));
        assertNotEquals(still, run("velocity 0 0.4 0 false", "aim 1"));
    }

    @Test
    void leavingTheWorldDropsTheTracks() {
        run(UPWARD_PEARL);
        assertEquals(1, PearlWindChargeAnalysisClient.TRACKER.getFlyingPearls().size());
        // The tick is needed because the tracker drops its tracks only when its tick runs without
        // a world.
        run("leave", "tick 1");
        assertTrue(PearlWindChargeAnalysisClient.TRACKER.getFlyingPearls().isEmpty());
    }

    @Test
    void motionModelAndFrameMatchTheirDefinitions() {
        // The closed form against the tick-by-tick sum.
        class_243 velocity = new class_243(0.4D, 1.2D, -0.7D);
        class_243 position = class_243.field_1353;
        for (int tick = 1; tick <= 60; tick++) {
            position = position.method_1019(velocity);
            // Move first, then drag, then gravity, as in the model, so the closed form for n ticks
            // must match the position after n passes.
            velocity = velocity.method_1021(0.99D).method_1020(new class_243(0.0D, 0.03D, 0.0D));
            class_243 closedForm = ProjectileMotionModel.displacementAfterTicks(new class_243(0.4D, 1.2D, -0.7D), tick);
            assertEquals(0.0D, closedForm.method_1025(position), 1.0E-18D, "tick " + tick);
        }

        // At yaw 90 the thrower looks toward world -x, which is local z, and local x = y × z is
        // world +z.
        class_746 thrower = new class_746();
        // Worked example: at yaw 90, local z is world -x and local x is world +z, so world (-1, 2,
        // 3) has local components (3, 2, 1).
        thrower.yaw = 90.0F;
        class_243 local = CoordinateFrame.fromThrower(thrower).toLocalVector(new class_243(-1.0D, 2.0D, 3.0D));
        assertEquals(0.0D, local.method_1025(new class_243(3.0D, 2.0D, 1.0D)), 1.0E-24D);
    }
}
