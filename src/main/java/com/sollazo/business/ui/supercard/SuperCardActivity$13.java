/*
 * Reads the viewed user's privacy settings from the server reply into the activity. The message
 * limit goes to relationMode and the other-mobile setting to privacyMode.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.PrivacyStatusResult;
import com.sollazo.business.ui.main.BaseActivity$DataCallback;
import com.sollazo.business.utils.GsonUtils;

class SuperCardActivity$13 implements BaseActivity$DataCallback<String> {
    final SuperCardActivity activity;

    SuperCardActivity$13(SuperCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String s, boolean flag) {
        // A reply without "success":1 is ignored, so both modes keep their earlier values.
        if (s != null && s.contains("\"success\":1")) {
            PrivacyStatusResult data = GsonUtils.fromJson(s, PrivacyStatusResult.class);
            // A missing options object also leaves both modes unchanged.
            if (data.options != null) {
                PrivacyBean privacyBean = data.options;
                activity.relationMode = privacyBean.send_msg_limit;
                activity.privacyMode = privacyBean.othermobile;
            }
        }
    }
}
