/*
 * Permission callback for voice recording. When the listed permissions are granted, it starts
 * recording unless the request is already marked completed. When they are refused, it has the
 * request show its permission dialog with the microphone label.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.ui.main.BaseActivity$PermissionRequestObj;

import java.util.List;

class BaseChatActivity$17 extends BaseActivity$PermissionRequestObj {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$17(BaseChatActivity baseChatActivity, List list) {
        super(list);
        this.this$0 = baseChatActivity;
    }

    public void onResult(boolean isAgreed, List<String> unagreedPermissions, BaseActivity$PermissionRequestObj request) {
        if (isAgreed) {
            if (!request.requestCompleted) {
                this.this$0.startVoiceRecord();
            }
        } else {
            request.showPermissionDialog(this.this$0.activity, "麦克风权限");
        }
    }
}
