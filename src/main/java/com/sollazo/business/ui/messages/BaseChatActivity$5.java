/*
 * Emoticon panel callbacks. Clicking an emoticon with a non-empty url sends that url as a picture
 * through sendPicture with false, null and 0; an emoticon without a url sends nothing. onCancel
 * instead opens LocalImageListTableActivity to pick one local image, and request code 23
 * identifies the returned result.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;
import android.text.TextUtils;

import com.sollazo.business.bean.EmoticonListBean$EmoticonData;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;

class BaseChatActivity$5 implements BaseChatActivity$SmiliesItemClickCallback {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$5(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void onClick(EmoticonListBean$EmoticonData data) {
        if (data != null && !TextUtils.isEmpty(data.url)) {
            this.this$0.sendPicture(data.url, false, null, 0);
        }
    }

    public void onCancel() {
        Intent intent = new Intent(this.this$0.activity, LocalImageListTableActivity.class);
        intent.putExtra("extra_selcount", 1);
        intent.putExtra("extra_sel_jump_pages", 1);
        this.this$0.startActivityForResult(intent, 23);
    }
}
