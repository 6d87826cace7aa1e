package net.fabricmc.loader.api;

import java.nio.file.Path;

/**
 * Stand-in for Fabric Loader's FabricLoader, not Fabric: the config folder is config/ in the game
 * folder, which is the working directory unless the system property host.gameDir names another.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("host.gameDir", "")).resolve("config");
    }

    Path getConfigDir();
}
