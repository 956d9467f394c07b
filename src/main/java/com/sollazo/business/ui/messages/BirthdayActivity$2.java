package com.sollazo.business.ui.messages;

import android.view.View;

class BirthdayActivity$2 implements View.OnFocusChangeListener {
   final BirthdayActivity activity;

   BirthdayActivity$2(BirthdayActivity activity) {
      this.activity = activity;
   }

   public void onFocusChange(View v, boolean hasFocus) {
      // The soft keyboard follows focus: shown on gain, hidden on loss.
      if(hasFocus) {
         activity.inputMethodManager.showSoftInput(v, 0);
      } else {
         activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }

   }
}
