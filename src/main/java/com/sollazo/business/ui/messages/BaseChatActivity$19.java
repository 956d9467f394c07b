/*
 * Camera permission callback. Once granted, it starts the system image-capture activity with
 * request code 0 and the activity's cameraImageUri as the output target. If refused, it shows the
 * permission dialog with the camera label.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;

import com.sollazo.business.ui.main.BaseActivity$PermissionRequestObj;

import java.util.List;

class BaseChatActivity$19 extends BaseActivity$PermissionRequestObj {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$19(BaseChatActivity baseChatActivity, List list) {
        super(list);
        this.this$0 = baseChatActivity;
    }

    public void onResult(boolean isAgreed, List<String> unagreedPermissions, BaseActivity$PermissionRequestObj request) {
        if (isAgreed) {
            Intent photoCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore.EXTRA_OUTPUT key, so the full-size photo is written to
            // that URI rather than returned as a thumbnail in the result intent.
            photoCaptureIntent.putExtra("output", this.this$0.cameraImageUri);
            this.this$0.startActivityForResult(photoCaptureIntent, 0);
            return;
        }
        request.showPermissionDialog(this.this$0, "相机权限");
    }
}
