package net.minecraft;

/**
 * Stand-in for Minecraft's class_310 (MinecraftClient), not the game: the one client, whose
 * player, world, network handler and frame's tick delta a host sets.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_634 networkHandler;
    public float tickDelta;
    public final class_757 field_1773 = new class_757();
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_9779 method_61966() {
        return ignoreFreeze -> this.tickDelta;
    }

    public class_634 method_1562() {
        return this.networkHandler;
    }
}
