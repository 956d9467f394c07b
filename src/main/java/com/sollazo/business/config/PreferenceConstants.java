/*
 * Groups four mutable static strings in the nested HAVEVEIN_PARAM_KEY class; the outer class
 * declares nothing else.
 */
package com.sollazo.business.config;

public class PreferenceConstants {

    public static class HAVEVEIN_PARAM_KEY {

        public static String myInvitePeopleKey = "myinvitepeople";
        public static String sinaBdKey = "issinabd";
        public static String threeFiveKey = "isthreefive";

        public static String wxShareStatKey = "wxfxtj_kv";
    }
}
