package com.sollazo.business.config;

public class Constants$SettingsManager {

    /**
     * Not final, so any caller may change this default at runtime.
     */
    public static float defaultThreshold = 200.0f;

}
