/*
 * Runs each job of the mod end to end: HUD lines, key presses and aim values come from the host's
 * text commands, and the drawn lines are matched by regular expression. The host starts once for
 * all tests, so the entrypoint's registrations are shared. reset gives each test a fresh game
 * folder and default settings. Tests that need a solution call AimTargetProvider.resolve first and
 * feed its yaw and pitch back as the player's look.
 */
package com.example.pearlwindchargeanalysis;

import static com.example.pearlwindchargeanalysis.TestHost.UPWARD_PEARL;
import static com.example.pearlwindchargeanalysis.TestHost.assertDrawn;
import static com.example.pearlwindchargeanalysis.TestHost.assertNotDrawn;
import static com.example.pearlwindchargeanalysis.TestHost.lookAtSolution;
import static com.example.pearlwindchargeanalysis.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1684;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, through the entrypoint as the host starts it.
 */
class ModJobsTest {
    /**
     * Fresh per test; reset makes it the game folder, so config() reads what this test's saves
     * wrote.
     */
    @TempDir
    Path gameDir;

    @BeforeEach
    void reset() {
        TestHost.reset(this.gameDir);
    }

    private String config() throws IOException {
        return Files.readString(this.gameDir.resolve("config/pearlwind_chargeanalysis.properties"));
    }

    @Test
    void startWritesDefaultConfigAndRegistersCallbacks() throws IOException {
        // The start happened once in TestHost's static block, before any reset. Its default file
        // therefore sits in START_DIR, and exactly one key binding was registered.
        String config = Files.readString(TestHost.START_DIR.resolve("config/pearlwind_chargeanalysis.properties"));
        assertTrue(config.contains("analysisMode=fixed_point") && config.contains("assistLineMode=independent_axes"), config);
        assertEquals(1, KeyBindingHelper.REGISTERED.size());
        // The tick listener starts the track and the HUD callback draws it.
        List<String> drawn = run("player 0 64 0 0 0", "hold ender_pearl", "pearl 0 65.5 0.5 0 1.4 0.3", "tick 1", "render");
        // Worked number: the pearl is first seen on the single tick, which records that world
        // tick, so rendering with no partial tick gives 0.00t and 0.00s. α=77.91° is atan2(1.4,
        // 0.3) in degrees.
        assertDrawn(drawn, "FFFFFFFF P1 α=77\\.91°  0\\.00t / 0\\.00s$");
    }

    @Test
    void pearlReadoutListsTwoPearlsAndDropsLandedOnes() {
        run("player 0 64 0 0 -20", "hold ender_pearl", "pearl 0 65.5 0.5 0 1.4 0.3", "pearl 0 65.5 0.5 0 1 1", "pearl 0 65.5 0.5 0 0 1");
        // Another player's pearl isn't tracked.
        class_310.method_1551().field_1687.entities.add(new class_1684(new class_746()));
        List<String> drawn = run("tick 3", "render 0.5");
        assertDrawn(drawn, "FFFFFFFF Pearl α: 20\\.00°");
        // Worked numbers: the pearls are first seen on the first of the three ticks, so with
        // render 0.5 the age is 2 + 0.5 = 2.50 ticks, and 2.5 / 20 = 0.125 s shows as 0.13s.
        assertDrawn(drawn, "FFFFFFFF P1 α=77\\.91°  2\\.50t / 0\\.13s$");
        // Only two pearls are listed. The third shows only as the +more marker on the yellow P2
        // line.
        assertDrawn(drawn, "FFFFFF55 P2 α=45\\.00°  2\\.50t / 0\\.13s  \\+more$");

        drawn = run("land", "tick 1", "render");
        // The 77.91° pearl lands and the tick drops its track. The remaining pearls renumber from
        // P1, oldest first, one tick older at 3.00t.
        assertDrawn(drawn, "FFFFFFFF P1 α=45\\.00°  3\\.00t");
        assertDrawn(drawn, "FFFFFFFF P2 α=0\\.00°  3\\.00t / 0\\.15s$");
    }

    @Test
    void fixedPointReadoutIsReadyWhenLookingAtTheSolution() {
        run(UPWARD_PEARL);
        // With no offset the look matches the solution exactly, so both errors are 0.00 and the
        // lines turn green with READY.
        lookAtSolution(0.0D);
        List<String> drawn = run("render");
        assertDrawn(drawn, "FF55FF55 W1 β：74\\.10°$");
        assertDrawn(drawn, "FF55FF55 P1 β：74\\.10°$");
        assertDrawn(drawn, "FF55FF55 READY  Δβ：0\\.00°  Δγ：0\\.00°");

        // Between 0.5° and 0.75° off it is yellow and not ready.
        lookAtSolution(0.6D);
        drawn = run("render");
        assertDrawn(drawn, "FFFFFF55 Δβ：0\\.60°");
        assertNotDrawn(drawn, "READY");
    }

    @Test
    void movingPointInheritsPlayerVelocityAndShowsGamma() {
        run(UPWARD_PEARL);
        run("velocity 0.2 0 0 true");
        // Fixed point ignores the player's velocity.
        assertEquals(List.of("aim yaw -0.0000 pitch -74.1030"), run("aim 1"));

        ModConfig.get().analysisMode = AnalysisMode.MOVING_POINT;
        // Drifting toward +x, the charge is aimed toward -x, which is a yaw between 0 and 90.
        double[] aim = AimTargetProvider.resolve(1);
        assertTrue(aim[0] > 1.0D && aim[0] < 90.0D, "yaw " + aim[0]);
        run("player 0 64 0 " + aim[0] + " " + aim[1]);
        // γ is drawn equal to the look yaw, so once the player faces the resolved yaw the readout
        // matches aim[0] to two decimals.
        assertDrawn(run("render"), "FF55FF55 P1 β：\\d+\\.\\d\\d° γ：" + String.format("%.2f", aim[0]));
    }

    @Test
    void modeKeySwitchesModeShowsNoticeAndSavesIt() throws IOException {
        // A single press during one tick switches the default fixed-point mode to moving point,
        // draws the notice and saves the file.
        assertDrawn(run("player 0 64 0 0 0", "key", "tick 1", "render"), "FFFFFFFF 动点解析");
        assertEquals(AnalysisMode.MOVING_POINT, PearlWindChargeAnalysisClient.getAnalysisMode());
        assertTrue(config().contains("analysisMode=moving_point"), config());
        // The notice stays for 40 ticks.
        assertDrawn(run("tick 39", "render"), "动点解析");
        // On the 40th tick the notice runs out, and with no pearl tracked nothing else is drawn.
        assertEquals(List.of(), run("tick 1", "render"));
    }

    @Test
    void aimCuesNeedAssistHudAndMergeWhenClose() {
        run(UPWARD_PEARL);
        lookAtSolution(0.0D);
        List<String> drawn = run("render");
        // The cue's label is drawn as text at pixel coordinates, and the assist HUD adds fill
        // output.
        assertDrawn(drawn, "^text \\d+ \\d+ FF55FF55 P1$");
        assertDrawn(drawn, "^fill ");

        ModConfig.get().showAssistHud = false;
        assertNotDrawn(run("render"), "^fill ");

        // Two pearls on one path put their cues on the same pixel.
        ModConfig.get().showAssistHud = true;
        run("leave", "player 0 64 0 0 0", "pearl 0 65.5 0.5 0 1.4 0.3", "pearl 0 65.5 0.5 0 1.4 0.3", "tick 2", "hold wind_charge");
        lookAtSolution(0.0D);
        drawn = run("render");
        // Both tracks solve to the same aim, so a single label names both pearls.
        assertDrawn(drawn, "FF55FF55 P1/P2$");
        assertNotDrawn(drawn, " P1$");
    }

    @Test
    void handWrittenConfigIsUsed() throws IOException {
        // Spaces and capitals around Perspective still select PERSPECTIVE. abc leaves
        // verticalAimMax at 30, and keys left out keep their defaults.
        Files.writeString(this.gameDir.resolve("config/pearlwind_chargeanalysis.properties"),
                "enabled=false\nassistLineMode= Perspective \nverticalAimMax=abc\nbestBetaMax=60\n");
        ModConfig.load();
        assertEquals(AssistLineMode.PERSPECTIVE, ModConfig.get().assistLineMode);
        assertEquals(30.0D, ModConfig.get().verticalAimMax);
        assertEquals(60.0D, ModConfig.get().bestBetaMax);
        // With enabled=false nothing is drawn, even while a pearl is held.
        assertEquals(List.of(), run("player 0 64 0 0 0", "hold ender_pearl", "render"));
    }

    @Test
    void resolveAimsAtAReachablePearl() {
        // Dropped at head height 3 blocks toward +x: yaw 270 faces +x, and the charge meets it
        // after 2 ticks, 0.03 lower, so the pitch is a little down.
        run("player 0 64 0 0 0", "pearl 3 65.55 0 0 0 0", "tick 1");
        double[] aim = AimTargetProvider.resolve(1);
        // aim[0] is the yaw and aim[1] the pitch, both in degrees.
        assertEquals(270.0D, aim[0], 1.0E-6D);
        assertEquals(Math.toDegrees(Math.atan2(0.03D, 3.0D)), aim[1], 0.01D);
    }

    @Test
    void listedLatencyMakesThePearlOlder() {
        run(UPWARD_PEARL);
        List<String> withoutLatency = run("aim 1");
        // 500 ms of round trip is 10 ticks.
        List<String> withLatency = run("latency 500", "aim 1");
        assertNotEquals(withoutLatency, withLatency);
        // 500 ms / 50 = 10 ticks, so the listed latency must age the pearl exactly as ten real
        // ticks do.
        assertEquals(run("latency 0", "tick 10", "aim 1"), withLatency);
    }
}
