package com.sollazo.business.common;

import android.content.Context;
import android.content.DialogInterface;

import com.sollazo.business.AppManager;

class UIHelper$4 implements DialogInterface.OnClickListener {
        private Context context;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            AppManager.getInstance().restartApp(context);
        }
    }
