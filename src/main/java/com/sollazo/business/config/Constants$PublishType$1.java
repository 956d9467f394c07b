package com.sollazo.business.config;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;

import java.util.concurrent.ConcurrentHashMap;

class Constants$PublishType$1 extends ConcurrentHashMap<String, String> {
    private static final long serialVersionUID = 1;

    /**
     * Labels are resolved once here, in the locale current at construction; a later language
     * change is not reflected. Several codes share a label: 1201 and 8008, and 8023 and 10002.
     */
    Constants$PublishType$1() {
        put("1201", AppContext.getInstance().getString(R.string.type_maijia_friend_text));
        put("8008", AppContext.getInstance().getString(R.string.type_maijia_friend_text));
        put("8012", AppContext.getInstance().getString(R.string.type_oneforone_text));
        put("8014", AppContext.getInstance().getString(R.string.type_supply_text));
        put("8013", AppContext.getInstance().getString(R.string.type_big_brand_text));
        put("8004", AppContext.getInstance().getString(R.string.type_banner_notice_text));
        put("8005", AppContext.getInstance().getString(R.string.type_activity_icon_text));
        put("9003", AppContext.getInstance().getString(R.string.type_big_data_text));
        put("8023", AppContext.getInstance().getString(R.string.type_activity_act));
        put("10002", AppContext.getInstance().getString(R.string.type_activity_act));
    }
}
