package com.sollazo.business.ui.common.photo;

import android.app.Activity;

import com.sollazo.business.AppContext;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;

class MyProgressDialog extends BaseLoadingDialog {

        final LocalImageListActivity activity;

        public MyProgressDialog(LocalImageListActivity activity, Activity context, int tip1, int tip2) {
            super(context, tip1, tip2);
            this.activity = activity;
        }

        /**
         * Runs off the UI thread. The compressed paths are stored through the activity so that
         * returnResult later reads them from ChooserUtil.
         */
        @Override
        public String doInBackground(Void... params) {

            long start = System.currentTimeMillis();
            ArrayList<String> compressedFiles = activity.compressSelectedImages();
            long end = System.currentTimeMillis();
            activity.saveImages(compressedFiles);

            // When the foreground screen is a chat, each compressed path is also sent there as
            // text.
            BaseActivity ac = ((AppContext) UIUtils.getContext()).getCurrentActivity();
            if(ac != null && ac instanceof BaseChatActivity)
            {
                for(int i = 0; i < compressedFiles.size(); i++)
                {
                    ((BaseChatActivity)ac).sendPlainText(compressedFiles.get(i));
                }
            }
            // The empty string reaches onImagesReady, which ignores it and only triggers
            // returnResult.
            return "";
        }

        @Override
        public void onPostExecute3(Object o) {
            onImagesReady((String) o);
        }

        public void onImagesReady(String p) {
            activity.returnResult();
        }
    }
