package net.minecraft;

/**
 * Stand-in for Minecraft's class_640 (PlayerListEntry), not the game: a listed round-trip latency.
 */
public class class_640 {
    private final int latency;

    public class_640(int latency) {
        this.latency = latency;
    }

    public int method_2959() {
        return this.latency;
    }
}
