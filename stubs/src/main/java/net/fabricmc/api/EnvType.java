package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's EnvType, not Fabric.
 */
public enum EnvType {
    /**
     * Fabric's EnvType also has SERVER.
     */
    CLIENT
}
