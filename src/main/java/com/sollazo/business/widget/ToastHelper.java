/*
 * Keeps one shared CustomToast, created with the first context passed in, and reuses it on every
 * call by resetting its text and duration. A duration of 0 or 1, the values of Toast LENGTH_SHORT
 * and LENGTH_LONG, becomes 2000 or 3500. Other values pass through unchanged.
 */
package com.sollazo.business.widget;

import android.content.Context;

public class ToastHelper {

    /**
     * Lives for the whole process and holds on to the context of the first call.
     */
    private static CustomToast instance = null;

    private static void ensureToast(Context context) {
        if(instance == null) {
            instance = new CustomToast(context);
        }
    }

    public static CustomToast makeToast(final Context context, final int resId, final int duration) {
        ensureToast(context);
        instance.setText(context.getString(resId));

        int tinyDuration = duration;
        // For example, 0 gives 2000, 1 gives 3500, and 5000 stays 5000.
        if(duration == 0) {
            tinyDuration = 2000;
        } else if(duration == 1) {
            tinyDuration = 3500;
        }

        instance.setDuration(tinyDuration);
        return instance;
    }

    public static CustomToast makeToastText(final Context context, final String text, final int duration) {
        ensureToast(context);
        instance.setText(text);

        int tinyDuration = duration;
        if(duration == 0) {
            tinyDuration = 2000;
        } else if(duration == 1) {
            tinyDuration = 3500;
        }

        instance.setDuration(tinyDuration);
        return instance;
    }

}
