/*
 * Client entrypoint that loads the settings, registers the mode key and hooks two events. At the
 * end of each client tick it advances the pearl tracker, clears the solver cache while no world is
 * loaded, counts down the mode notice and handles queued key presses. The HUD callback draws each
 * frame and reads the notice through the static getters.
 */
package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class PearlWindChargeAnalysisClient implements ClientModInitializer {
    public static final PearlTracker TRACKER = new PearlTracker();
    /**
     * The mode notice stays for 40 ticks, two seconds.
     */
    private static final int MODE_NOTICE_DURATION_TICKS = 40;

    private static int modeNoticeTicks;
    private static String modeNoticeText = "";

    @Override
    public void onInitializeClient() {
        // Loaded before anything is registered, so the first tick and frame already see the file's
        // values.
        ModConfig.load();
        class_304 modeKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.pearlwind_chargeanalysis.switch_mode",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,
                "category.pearlwind_chargeanalysis"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            TRACKER.tick(client);
            // Leaving the world drops the tracks, so their cached solutions go too.
            if (client.field_1687 == null) {
                FixedPoint3DSolver.clearCache();
            }
            // The countdown runs before presses are handled, so a press sets 40 untouched this
            // tick. After 39 more ticks one remains and the notice still shows; the 40th clears
            // it.
            if (modeNoticeTicks > 0) {
                modeNoticeTicks--;
            }
            // method_1436 reports one queued press per call, so the loop advances the mode once
            // for each press this tick and saves the file each time.
            while (modeKey.method_1436()) {
                AnalysisMode mode = getAnalysisMode().next();
                ModConfig.get().analysisMode = mode;
                ModConfig.save();
                modeNoticeText = mode.displayName();
                modeNoticeTicks = MODE_NOTICE_DURATION_TICKS;
            }
        });
        HudRenderCallback.EVENT.register(HudRenderer::render);
    }

    /**
     * Read through ModConfig on every call, so a reload or a direct change to the live Config
     * shows at once.
     */
    public static AnalysisMode getAnalysisMode() {
        return ModConfig.get().analysisMode;
    }

    public static int getModeNoticeTicks() {
        return modeNoticeTicks;
    }

    public static String getModeNoticeText() {
        return modeNoticeText;
    }
}
