package com.sollazo.business.ui.messages;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;

class BirthdayActivity$1 implements BaseActivity.DataCallback<String> {
   final BirthdayActivity activity;

   BirthdayActivity$1(BirthdayActivity activity) {
      this.activity = activity;
   }

   public void onResult(String content, boolean isCache) {
      // The list field falls back to an empty string when it is absent.
      content = JSONUtils.getString(content, "list", "");
      // Cached and fresh content alike replace tips and the adapter's contents.
      activity.tips = GsonUtils.fromJson(content, new BirthdayActivity$1$1(this));
      activity.updateAdapter(false);
   }
}
