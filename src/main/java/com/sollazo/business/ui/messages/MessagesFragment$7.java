package com.sollazo.business.ui.messages;

import android.view.KeyEvent;
import android.view.View;

class MessagesFragment$7 implements View.OnKeyListener {

    final MessagesFragment fragment;

    MessagesFragment$7(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == 4) {
            if (fragment.popupMenu != null && fragment.popupMenu.isShowing()) {
                fragment.popupMenu.dismiss();
            }
            flag = true;
        }
        return flag;
    }

}
