package com.sollazo.business.ui.messages;

import android.view.KeyEvent;
import android.view.View;

class BirthdayActivity$3 implements View.OnKeyListener {
   final BirthdayActivity activity;

   BirthdayActivity$3(BirthdayActivity activity) {
      this.activity = activity;
   }

   public boolean onKey(View v, int keyCode, KeyEvent event) {
      // 66 and 84 are the Android Enter and Search key codes; other keys are not consumed.
      if(keyCode == 66 || keyCode == 84) {
         // The view tag toggles between events, so the search runs on every other event only.
         if(v.getTag() == null) {
            v.setTag(Integer.valueOf(1));
            activity.searchInput.clearFocus();
            activity.keyword = activity.searchInput.getText().toString();
            activity.offset = 0;
            activity.tips.clear();
            activity.loadBirthdays(false);
         } else {
            v.setTag(null);
         }

         return true;
      } else {
         return false;
      }
   }
}
