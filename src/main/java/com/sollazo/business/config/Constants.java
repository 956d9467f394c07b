package com.sollazo.business.config;

import android.os.Build;

import com.sollazo.business.AppContext;

/**
 * 常量类:定义全局变量
 */
public class Constants {
    public static String clientTag = "11";
    public static String clientVersion = "11";
    public static boolean debugEnabled = false;
    public static final String platformVersion = "android:" + Build.VERSION.RELEASE;

    static {
        // Runs after the field initializers above, so clientTag becomes "11|" followed by the
        // client info.
        clientTag = clientVersion + "|" + AppContext.getClientInfo();
    }
}
