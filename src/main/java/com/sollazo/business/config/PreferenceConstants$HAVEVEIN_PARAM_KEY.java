package com.sollazo.business.config;

public class PreferenceConstants$HAVEVEIN_PARAM_KEY {

    /**
     * These are lookup keys; a changed string no longer matches values saved under the old one.
     */
    public static String myInvitePeopleKey = "myinvitepeople";
    public static String sinaBdKey = "issinabd";
    public static String threeFiveKey = "isthreefive";

    public static String wxShareStatKey = "wxfxtj_kv";
}
