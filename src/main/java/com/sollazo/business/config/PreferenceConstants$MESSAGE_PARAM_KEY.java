/*
 * Holds three public static String fields that are not final, so any code can reassign them
 * process-wide.
 */
package com.sollazo.business.config;

public class PreferenceConstants$MESSAGE_PARAM_KEY {

    public static String mimeRemindFocusMeKey = "mime_remind_focus_me";
    public static String pcMsgSexKey = "pc_msg_sex";
    public static String qunfaMessageLeftKey = "qunfa_message_left";
}
