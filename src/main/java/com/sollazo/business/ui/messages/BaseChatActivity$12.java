/*
 * Text watcher on the chat input that switches the single action button between two modes. When
 * the text is empty or only whitespace, the button becomes square with the other-input background,
 * no label and tag 2. Otherwise it takes the send background, the send label and tag 3, with the
 * width set from recordBarMargin. The tag carries the current mode on the button itself.
 */
package com.sollazo.business.ui.messages;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.sollazo.business.R;

class BaseChatActivity$12 implements TextWatcher {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$12(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text made of only newlines and spaces, such as "\n  ", counts as empty and keeps the
        // non-send mode.
        if (TextUtils.isEmpty(s) || s.toString().matches("[\n\\s]+")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.activity.actionButton.getLayoutParams();
            if (params != null) {
                // Width and height both use recordBarHeight, giving a square button.
                params.width = this.activity.recordBarHeight;
                params.height = this.activity.recordBarHeight;
                this.activity.actionButton.setLayoutParams(params);
            }
            this.activity.actionButton.setBackgroundResource(R.drawable.message_input_other_btn);
            this.activity.actionButton.setText("");
            this.activity.actionButton.setTag(Integer.valueOf(2));
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.activity.actionButton.getLayoutParams();
        if (params != null) {
            // In send mode the width comes from recordBarMargin while the height stays at
            // recordBarHeight.
            params.width = this.activity.recordBarMargin;
            params.height = this.activity.recordBarHeight;
            this.activity.actionButton.setLayoutParams(params);
        }
        this.activity.actionButton.setLayoutParams(params);
        this.activity.actionButton.setBackgroundResource(R.drawable.message_input_send_btn);
        this.activity.actionButton.setText(R.string.chat_send);
        this.activity.actionButton.setTag(Integer.valueOf(3));
    }

    public void afterTextChanged(Editable s) {
    }
}
