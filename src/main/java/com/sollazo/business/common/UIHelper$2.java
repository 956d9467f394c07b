package com.sollazo.business.common;

import android.content.DialogInterface;

/**
 * Every button index reaches the default branch, so a click takes no action here.
 */
class UIHelper$2 implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
            default:
                break;
            }
        }
    }
