package net.minecraft.client.main;

import com.example.pearlwindchargeanalysis.AimTargetProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;

/**
 * Stand-in host, not the game: starts the client entrypoint that fabric.mod.json names, then reads
 * one command a line against the stand-in client and world and prints what the mod draws.
 */
public final class Main {
    private static final Pattern CLIENT_ENTRYPOINT = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"");

    private final class_310 client = class_310.method_1551();
    private final PrintStream out;

    public Main(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Main host = new Main(System.out);
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
    }

    public void start() throws IOException, ReflectiveOperationException {
        String modJson;
        try (InputStream in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            modJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher entrypoint = CLIENT_ENTRYPOINT.matcher(modJson);
        if (!entrypoint.find()) {
            throw new IllegalStateException("fabric.mod.json names no client entrypoint");
        }
        ((ClientModInitializer) Class.forName(entrypoint.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
    }

    public void run(String line) {
        String[] args = line.trim().split("\\s+");
        try {
            switch (args[0]) {
                case "player" -> {
                    if (this.client.field_1724 == null) {
                        this.client.field_1724 = new class_746();
                        this.client.field_1687 = new class_638();
                        this.client.networkHandler = new class_634();
                    }
                    class_746 player = this.client.field_1724;
                    player.pos = vector(args, 1);
                    player.yaw = Float.parseFloat(args[4]);
                    player.pitch = Float.parseFloat(args[5]);
                    this.client.field_1773.method_19418().yaw = player.yaw;
                    this.client.field_1773.method_19418().pitch = player.pitch;
                }
                case "velocity" -> {
                    player().velocity = vector(args, 1);
                    player().onGround = Boolean.parseBoolean(args[4]);
                }
                case "hold" -> player().mainHand = new class_1799(item(args[1]));
                case "pearl" -> {
                    class_1684 pearl = new class_1684(player());
                    pearl.pos = vector(args, 1);
                    pearl.velocity = vector(args, 4);
                    world().entities.add(pearl);
                }
                case "land" -> {
                    class_1297 pearl = world().entities.stream().filter(entity -> entity instanceof class_1684)
                            .findFirst().orElseThrow(() -> new IllegalStateException("no pearl in the world"));
                    pearl.removed = true;
                    world().entities.remove(pearl);
                }
                case "block" -> world().solidBlocks.add(blockPos(args));
                case "water" -> world().waterBlocks.add(blockPos(args));
                case "latency" -> this.client.networkHandler.playerList.put(player().method_5667(), new class_640(Integer.parseInt(args[1])));
                case "leave" -> {
                    this.client.field_1724 = null;
                    this.client.field_1687 = null;
                    this.client.networkHandler = null;
                }
                case "key" -> KeyBindingHelper.REGISTERED.getFirst().press();
                case "tick" -> {
                    for (int i = Integer.parseInt(args[1]); i > 0; i--) {
                        if (this.client.field_1687 != null) {
                            this.client.field_1687.time++;
                        }
                        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this.client);
                    }
                }
                case "render" -> {
                    this.client.tickDelta = args.length > 1 ? Float.parseFloat(args[1]) : 0.0F;
                    class_332 context = new class_332(854, 480);
                    HudRenderCallback.EVENT.invoker().onHudRender(context, this.client.method_61966());
                    context.drawn.forEach(this.out::println);
                }
                case "aim" -> {
                    double[] aim = AimTargetProvider.resolve(Integer.parseInt(args[1]));
                    this.out.println(aim == null ? "aim null" : String.format("aim yaw %.4f pitch %.4f", aim[0], aim[1]));
                }
                default -> throw new IllegalArgumentException("unknown command");
            }
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            this.out.println("? " + line + " (" + e.getMessage() + ")");
        }
    }

    private class_746 player() {
        if (this.client.field_1724 == null) {
            throw new IllegalStateException("no player: start with player X Y Z YAW PITCH");
        }
        return this.client.field_1724;
    }

    private class_638 world() {
        player();
        return this.client.field_1687;
    }

    private static class_243 vector(String[] args, int from) {
        return new class_243(Double.parseDouble(args[from]), Double.parseDouble(args[from + 1]), Double.parseDouble(args[from + 2]));
    }

    private static class_2338 blockPos(String[] args) {
        return new class_2338(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
    }

    private static class_1792 item(String name) {
        return switch (name) {
            case "ender_pearl" -> class_1802.field_8634;
            case "wind_charge" -> class_1802.field_49098;
            case "none" -> null;
            default -> throw new IllegalArgumentException("unknown item " + name);
        };
    }
}
