package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ShareController$3 extends TypeToken<Map<String, String>> {
    final com.sollazo.business.component.ShareController shareController;

    ShareController$3(com.sollazo.business.component.ShareController shareController1) {
        shareController = shareController1;
    }
}
