/*
 * Click handler for a chat popup action that toggles the audio route through the MediaUtils
 * singleton and then closes the adapter's popup window.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.utils.MediaUtils;

class ChatAdapterService$9 implements View.OnClickListener {
    private final ChatAdapter adapter;

    ChatAdapterService$9(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MediaUtils.getInstance().toggleAudioRoute();
        ChatAdapterService.dismissPopupWindow(adapter);
    }
}
