/*
 * Holds the views of one system-message row, which `MessageCenterAdapter` keeps as the row's tag
 * so recycled rows skip lookups.
 */
package com.sollazo.business.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class MessageCenterAdapter$ViewHolder {
    final MessageCenterAdapter adapter;
    Button actionButton;
    SimpleDraweeView avatar;
    TextView contentText;
    TextView timeText;
    TextView titleText;

    MessageCenterAdapter$ViewHolder(MessageCenterAdapter messageCenterAdapter) {
        this.adapter = messageCenterAdapter;
    }
}
