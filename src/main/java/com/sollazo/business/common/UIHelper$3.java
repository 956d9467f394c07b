package com.sollazo.business.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sollazo.business.AppManager;
import com.sollazo.business.R;

class UIHelper$3 implements DialogInterface.OnClickListener {
        private Context context;
        private String text;

        /**
         * Dismisses, opens a chooser for email apps with text as the body, then restarts the app
         * right after launching the chooser. The address and subject come from string resources.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.debug_error_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.debug_error_subject));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.debug_error_send_email)));
            AppManager.getInstance().restartApp(context);
        }
    }
