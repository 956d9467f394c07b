package com.sollazo.business.ui.messages;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.message.MessageEntityComponent.ComBirthdayTips.BirthdayTip;

import java.util.List;

/**
 * The subclass keeps List<BirthdayTip> as a runtime generic type, which Gson needs because of type
 * erasure.
 */
class BirthdayActivity$1$1 extends TypeToken<List<BirthdayTip>> {
   final BirthdayActivity$1 callback;

   BirthdayActivity$1$1(BirthdayActivity$1 callback) {
      this.callback = callback;
   }
}
