/*
 * Two assist-line display modes, each with a lowercase config key; the key also forms the
 * translation key for the mode's display name.
 */
package com.example.pearlwindchargeanalysis;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public enum AssistLineMode {
    INDEPENDENT_AXES("independent_axes"),
    PERSPECTIVE("perspective");

    private final String configValue;

    AssistLineMode(String configValue) {
        this.configValue = configValue;
    }

    public String configValue() {
        return this.configValue;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("option.pearlwind_chargeanalysis.assist_line_mode." + this.configValue);
    }

    /**
     * Input is trimmed and lowercased with Locale.ROOT, so " Perspective " selects PERSPECTIVE;
     * null or any unmatched text falls back to INDEPENDENT_AXES.
     */
    public static AssistLineMode fromConfigValue(String value) {
        if (value == null) {
            return INDEPENDENT_AXES;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (AssistLineMode mode : values()) {
            if (mode.configValue.equals(normalized)) {
                return mode;
            }
        }
        return INDEPENDENT_AXES;
    }
}
