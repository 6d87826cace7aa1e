package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Minecraft's class_638 (ClientWorld), not the game: the entities, solid and water
 * blocks and time that a host sets. Nothing moves by itself.
 */
public class class_638 {
    public final List<class_1297> entities = new ArrayList<>();
    public final Set<class_2338> solidBlocks = new HashSet<>();
    public final Set<class_2338> waterBlocks = new HashSet<>();
    public long time;

    public Iterable<class_1297> method_18112() {
        return this.entities;
    }

    public long method_8510() {
        return this.time;
    }

    public class_3610 method_8316(class_2338 pos) {
        return new class_3610(!this.waterBlocks.contains(pos));
    }

    // A block hit when the segment passes through any solid block's unit cube, else a miss.
    public class_239 method_17742(class_3959 context) {
        for (class_2338 block : this.solidBlocks) {
            if (crosses(context.start, context.end, block)) {
                return new class_239(class_239.class_240.field_1332);
            }
        }
        return new class_239(class_239.class_240.field_1333);
    }

    // Slab test: the segment's parameter range inside the cube on each axis must overlap.
    private static boolean crosses(class_243 start, class_243 end, class_2338 block) {
        double[] from = {start.field_1352, start.field_1351, start.field_1350};
        double[] delta = {end.field_1352 - from[0], end.field_1351 - from[1], end.field_1350 - from[2]};
        double[] min = {block.x(), block.y(), block.z()};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (from[axis] < min[axis] || from[axis] > min[axis] + 1.0D) {
                    return false;
                }
                continue;
            }
            double a = (min[axis] - from[axis]) / delta[axis];
            double b = (min[axis] + 1.0D - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
            if (enter > exit) {
                return false;
            }
        }
        return true;
    }
}
