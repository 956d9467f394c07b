package com.sollazo.business.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.StringUtils;

/**
 * Handles upload and save broadcasts that carry this activity's action suffix.
 */
class LoginCollectInfoActivity$1 extends BroadcastReceiver {
    final LoginCollectInfoActivity activity;

    LoginCollectInfoActivity$1(LoginCollectInfoActivity param) {
        activity = param;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                Constants.BroadcastType.changePhotoAction + StringUtils.getActionSuffix(activity))) {
            // The uploaded value replaces the local path. If submit started the upload, saving
            // continues at once.
            activity.avatarPath = intent.getStringExtra("face");
            if (activity.uploading) {
                activity.onSmsShare();
            } else {
                activity.updateSubmitState();
            }
        }
        if (intent.getAction().equals(Constants.BroadcastType.changeFaceAction + StringUtils.getActionSuffix(activity))) {
            activity.uploadFinished = true;
        }
        if (intent.getAction().equals(Constants.BroadcastType.changeInfoAction + StringUtils.getActionSuffix(activity))) {
            // Profile saved: opens tag selection and closes this screen.
            activity.startActivityForResult(new Intent(activity, LoginAddTagsActivity.class), 11);
            activity.finish();
        }
    }
}
