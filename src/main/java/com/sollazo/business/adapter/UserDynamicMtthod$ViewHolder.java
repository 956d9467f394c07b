package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one dynamic item. setBadgeVisibility toggles vipIcon and levelIcon.
 */
class UserDynamicMtthod$ViewHolder {

    ImageView avatarView;

    ImageView vipIcon;

    ImageView genderIcon;

    ImageView levelIcon;

    ImageView photoIcon;

    ImageView arrowIcon;

    TextView nameText;

    TextView timeText;

    TextView contentText;

    TextView commentText;

    LinearLayout commentLayout;

}
