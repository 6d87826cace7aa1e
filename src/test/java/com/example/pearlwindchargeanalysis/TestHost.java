package com.example.pearlwindchargeanalysis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/**
 * Starts the mod once, as the stand-in host does, and drives it with the host's commands.
 */
final class TestHost {
    /**
     * A pearl thrown upward in front of a player at (0, 64, 0) looking level along +z, one tick
     * old, with a wind charge held.
     */
    static final String[] UPWARD_PEARL = {
            "player 0 64 0 0 0", "pearl 0 65.5 0.5 0 1.4 0.3", "tick 2", "hold wind_charge"};
    static final Path START_DIR;
    /**
     * All output goes into one buffer, and run empties it first, so each call returns only its own
     * lines.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final Main HOST = new Main(new PrintStream(OUT, true, StandardCharsets.UTF_8));

    static {
        try {
            START_DIR = Files.createTempDirectory("pearlwind-start");
            // The folder must be set before start, so that the first config load writes there.
            System.setProperty("host.gameDir", START_DIR.toString());
            HOST.start();
        } catch (IOException | ReflectiveOperationException e) {
            // A failed start fails every test that touches TestHost.
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestHost() {
    }

    /**
     * A new game folder with the default config, out of the world, with no mode notice left.
     */
    static void reset(Path gameDir) {
        // The new folder has no config yet, so load writes the defaults there.
        System.setProperty("host.gameDir", gameDir.toString());
        ModConfig.load();
        // leave plus 40 ticks clears the world, the tracks and the cache, and lets a full 40-tick
        // mode notice run out.
        run("leave", "tick 40");
    }

    static List<String> run(String... commands) {
        OUT.reset();
        for (String command : commands) {
            HOST.run(command);
        }
        return OUT.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /**
     * Looks where AimTargetProvider.resolve(1) says, from (0, 64, 0).
     */
    static void lookAtSolution(double pitchOffset) {
        double[] aim = AimTargetProvider.resolve(1);
        // Only the pitch is offset; the yaw is used as resolved.
        run("player 0 64 0 " + aim[0] + " " + (aim[1] + pitchOffset));
    }

    static void assertDrawn(List<String> drawn, String regex) {
        // asPredicate uses find, so a pattern matches anywhere in a line unless it is anchored
        // with ^ or $.
        assertTrue(drawn.stream().anyMatch(Pattern.compile(regex).asPredicate()), regex + " in " + drawn);
    }

    static void assertNotDrawn(List<String> drawn, String regex) {
        assertFalse(drawn.stream().anyMatch(Pattern.compile(regex).asPredicate()), regex + " in " + drawn);
    }
}
