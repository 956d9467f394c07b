package com.sollazo.business.common;

import android.app.Activity;
import android.view.View;

/**
 * Finishes the activity on any click; activity must be non-null by then.
 */
class UIHelper$1 implements View.OnClickListener {
        private Activity activity;

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
