/*
 * Two analysis modes, each with a display label and a lowercase config key; next() toggles between
 * them, and fromConfigValue maps a stored key back to a mode.
 */
package com.example.pearlwindchargeanalysis;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum AnalysisMode {
    FIXED_POINT("定点解析", "fixed_point"),
    MOVING_POINT("动点解析", "moving_point");

    private final String displayName;
    private final String configValue;

    AnalysisMode(String displayName, String configValue) {
        this.displayName = displayName;
        this.configValue = configValue;
    }

    public String displayName() {
        return this.displayName;
    }

    public String configValue() {
        return this.configValue;
    }

    public AnalysisMode next() {
        return this == FIXED_POINT ? MOVING_POINT : FIXED_POINT;
    }

    /**
     * Only "moving_point", in any letter case, selects MOVING_POINT; null, blank or unknown text
     * falls back to FIXED_POINT.
     */
    public static AnalysisMode fromConfigValue(String value) {
        if (MOVING_POINT.configValue.equalsIgnoreCase(value)) {
            return MOVING_POINT;
        }
        return FIXED_POINT;
    }
}
