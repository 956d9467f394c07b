package com.sollazo.business.config;

public class Constants$ENTITY_PARAM {
    /**
     * Not final, so a reassignment changes this value for every later reader.
     */
    public static String blockData = "BlockData";
}
