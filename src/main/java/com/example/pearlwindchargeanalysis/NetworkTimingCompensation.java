package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
public final class NetworkTimingCompensation {
    private NetworkTimingCompensation() {
    }

    /**
     * The client sees the pearl half a round trip late, and a charge thrown now reaches the server
     * half a round trip later, so the pearl is a whole round trip (ms / 50 ticks) older. Without a
     * network handler or player list entry the age is unchanged.
     */
    public static double getEffectivePearlAgeTicks(class_310 client, double clientAgeTicks) {
        class_634 networkHandler = client.method_1562();
        if (networkHandler == null || client.field_1724 == null) {
            return clientAgeTicks;
        }
        // The round trip is looked up in the player list under the local player's UUID.
        class_640 entry = networkHandler.method_2871(client.field_1724.method_5667());
        if (entry == null) {
            return clientAgeTicks;
        }
        // Example: a 500 ms round trip adds 10 ticks, so a pearl 20 ticks old counts as 30.
        return clientAgeTicks + entry.method_2959() / 50.0D;
    }
}
