/*
 * Stores one Sina Weibo OAuth token in a private SharedPreferences file, reads it back and clears
 * it. Writes use commit, which finishes synchronously before the method returns.
 */
package com.sollazo.business.ui.signinwith;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存、读取、清除新浪微博授权 token
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token, String uid) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", uid);
        editor.putString("access_token", token.getToken());
        // The expiry time from getExpiresTime is stored under the "expires_in" key, and
        // readAccessToken reads it back from that same key.
        editor.putLong("expires_in", token.getExpiresTime());
        editor.commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A new token is always returned. Keys that were never written fall back to the defaults
        // given here, so the expiry comes back as 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }

    public static void clear(Context context) {
        // The whole preferences file is wiped, not only the three token keys.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
