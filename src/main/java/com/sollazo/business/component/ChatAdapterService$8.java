/*
 * Click handler for a chat popup action: it copies the chat's data text to the clipboard, closes
 * the adapter's popup through ChatAdapterService, and then shows a toast.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

class ChatAdapterService$8 implements View.OnClickListener {
    private final DBChat chat;
    private final Context context;
    private final ChatAdapter adapter;

    ChatAdapterService$8(DBChat chat, Context context, ChatAdapter adapter) {
        this.chat = chat;
        this.context = context;
        this.adapter = adapter;
    }

    // Copy string to clipboard
    @Override
    public void onClick(View v) {
        StringUtils.copyToClipboard(chat.getData(), context);
        ChatAdapterService.dismissPopupWindow(adapter);
        // The toast text is passed as a raw string resource id rather than as a string.
        UIUtils.showToast(2131297880);
    }
}
