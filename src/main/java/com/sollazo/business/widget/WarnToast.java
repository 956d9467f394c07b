/*
 * Holds a text view added to a window manager; dismiss removes it, ignoring any exception the
 * removal throws.
 */
package com.sollazo.business.widget;

import android.view.WindowManager;
import android.widget.TextView;

public class WarnToast {
    private WindowManager windowManager;
    private TextView view;

    public void dismiss() {
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {

            }
        }
    }
}
