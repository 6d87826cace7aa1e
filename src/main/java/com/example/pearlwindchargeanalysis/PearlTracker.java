package com.example.pearlwindchargeanalysis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Tracks the local player's ender pearls in flight, oldest first.
 */
@Environment(EnvType.CLIENT)
public final class PearlTracker {
    /**
     * Insertion order makes index 1 the oldest sighting. Dropping a track keeps the others in
     * order, so later pearls move up one place.
     */
    private final Map<UUID, PearlTrack> tracks = new LinkedHashMap<>();

    /**
     * Run each client tick: a pearl's first sighting starts its track, and a track whose pearl is
     * gone is dropped. Without a world or player every track is dropped.
     */
    public void tick(class_310 client) {
        class_638 world = client.field_1687;
        class_746 player = client.field_1724;
        if (world == null || player == null) {
            this.tracks.clear();
            return;
        }

        Set<UUID> present = new HashSet<>();
        for (class_1297 entity : world.method_18112()) {
            // Ownership is compared by identity with the current player object, so pearls owned by
            // another player are skipped.
            if (entity instanceof class_1684 pearl && !pearl.method_31481() && pearl.method_24921() == player) {
                present.add(pearl.method_5667());
                // computeIfAbsent keeps the values from the first sighting; later ticks never
                // refresh them.
                this.tracks.computeIfAbsent(pearl.method_5667(), uuid -> new PearlTrack(
                        uuid,
                        pearl.method_19538(),
                        pearl.method_18798(),
                        world.method_8510(),
                        player.method_19538(),
                        CoordinateFrame.fromThrower(player)));
            }
        }
        // A track is dropped as soon as its pearl is missing from one tick's entity list.
        this.tracks.keySet().retainAll(present);
    }

    public List<PearlTrack> getFlyingPearls() {
        // This returns a copy, so callers can't alter the tracks; indices are only valid until the
        // next tick.
        return new ArrayList<>(this.tracks.values());
    }

    /**
     * 1-based; null outside the list.
     */
    public PearlTrack getTrackByIndex(int index) {
        List<PearlTrack> pearls = getFlyingPearls();
        // Example: with three tracks, 3 gives the newest, while 0 and 4 give null.
        return index >= 1 && index <= pearls.size() ? pearls.get(index - 1) : null;
    }

    public class_1684 getPearlEntity(class_310 client, PearlTrack track) {
        if (client.field_1687 == null) {
            return null;
        }
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof class_1684 pearl && !pearl.method_31481() && pearl.method_5667().equals(track.uuid())) {
                return pearl;
            }
        }
        return null;
    }

    /**
     * World ticks since the track started plus tickProgress; negative without a world or when the
     * world time is before the start.
     */
    public double getAgeTicks(class_310 client, PearlTrack track, float tickProgress) {
        if (client.field_1687 == null) {
            return -1.0D;
        }
        // Example: started at world tick 100, now 103 with tickProgress 0.5, the age is 3.5 ticks.
        return client.field_1687.method_8510() - track.startWorldTick() + tickProgress;
    }
}
