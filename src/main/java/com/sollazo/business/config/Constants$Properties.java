package com.sollazo.business.config;

public class Constants$Properties {

    /**
     * Not final, so a reassignment changes this value for every later reader.
     */
    public static String chatDraft = "chat_draft";

}
