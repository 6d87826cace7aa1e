/*
 * Holds the mod's settings in one static Config object that every caller reads through get(), and
 * moves it to and from a Java properties file. load builds a fresh Config from defaults, overlays
 * each key it can parse and then swaps it in, so a Config fetched before a load keeps the old
 * values. save writes whatever the current object holds. Until load runs, get returns plain
 * defaults.
 */
package com.example.pearlwindchargeanalysis;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, kept in pearlwind_chargeanalysis.properties in Fabric's config folder.
 */
@Environment(EnvType.CLIENT)
public final class ModConfig {
    private static final String FILE_NAME = "pearlwind_chargeanalysis.properties";
    /**
     * Replaced as a whole by load, never changed in place by it; other code edits fields on this
     * object directly and then calls save.
     */
    private static Config config = new Config();

    private ModConfig() {
    }

    public static Config get() {
        return config;
    }

    /**
     * A missing file is written with the defaults; a value that doesn't parse keeps its default.
     */
    public static void load() {
        Config loaded = new Config();
        Path path = getPath();
        // The defaults must be assigned first, because save writes the static field rather than a
        // parameter.
        if (!Files.exists(path)) {
            config = loaded;
            save();
            return;
        }

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            System.err.println("[pearlwind_chargeanalysis] Could not read " + path + ": " + e);
        }
        loaded.enabled = readBoolean(properties, "enabled", loaded.enabled);
        loaded.showAssistHud = readBoolean(properties, "showAssistHud", loaded.showAssistHud);
        loaded.validatePathCollisions = readBoolean(properties, "validatePathCollisions", loaded.validatePathCollisions);
        loaded.bestBetaMin = readDouble(properties, "bestBetaMin", loaded.bestBetaMin);
        loaded.bestBetaMax = readDouble(properties, "bestBetaMax", loaded.bestBetaMax);
        loaded.verticalAimMax = readDouble(properties, "verticalAimMax", loaded.verticalAimMax);
        loaded.horizontalAimMax = readDouble(properties, "horizontalAimMax", loaded.horizontalAimMax);
        // Unlike the booleans and doubles, no default is passed here, so an absent key reaches
        // fromConfigValue as null and the result is up to that method.
        loaded.assistLineMode = AssistLineMode.fromConfigValue(properties.getProperty("assistLineMode"));
        loaded.analysisMode = AnalysisMode.fromConfigValue(properties.getProperty("analysisMode"));
        config = loaded;
    }

    public static void save() {
        Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(config.enabled));
        properties.setProperty("showAssistHud", Boolean.toString(config.showAssistHud));
        properties.setProperty("validatePathCollisions", Boolean.toString(config.validatePathCollisions));
        properties.setProperty("bestBetaMin", Double.toString(config.bestBetaMin));
        properties.setProperty("bestBetaMax", Double.toString(config.bestBetaMax));
        properties.setProperty("verticalAimMax", Double.toString(config.verticalAimMax));
        properties.setProperty("horizontalAimMax", Double.toString(config.horizontalAimMax));
        properties.setProperty("assistLineMode", config.assistLineMode.configValue());
        properties.setProperty("analysisMode", config.analysisMode.configValue());

        Path path = getPath();
        try {
            // Creates the config folder on a first run, where newBufferedWriter would otherwise
            // fail.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                properties.store(writer, "Pearl wind charge analysis");
            }
        } catch (IOException e) {
            System.err.println("[pearlwind_chargeanalysis] Could not write " + path + ": " + e);
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    private static boolean readBoolean(Properties properties, String key, boolean fallback) {
        // A missing key reads as an empty string. Only true or false are accepted, in any case and
        // with surrounding spaces. Text such as yes or 1 keeps the fallback instead of becoming
        // false, as Boolean.parseBoolean alone would make it.
        String value = properties.getProperty(key, "").trim();
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        return fallback;
    }

    private static double readDouble(Properties properties, String key, double fallback) {
        try {
            // An absent key gives an empty string, which throws and so keeps the fallback, as text
            // like abc does.
            return Double.parseDouble(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Config {
        public boolean enabled = true;
        public boolean showAssistHud = true;
        public boolean validatePathCollisions = true;
        /**
         * Solutions whose beta lies outside this range are not offered as a wind aim.
         */
        public double bestBetaMin = -90.0D;
        public double bestBetaMax = 90.0D;
        /**
         * Largest beta and yaw errors, in degrees, for which an aim is shown.
         */
        public double verticalAimMax = 30.0D;
        public double horizontalAimMax = 30.0D;
        public AssistLineMode assistLineMode = AssistLineMode.INDEPENDENT_AXES;
        public AnalysisMode analysisMode = AnalysisMode.FIXED_POINT;
    }
}
