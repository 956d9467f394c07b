/*
 * Gson TypeToken subclass that fixes the type Map<String, String>, so a JSON object can be read as
 * string pairs.
 */
package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ShareReportTokenType extends TypeToken<Map<String, String>> {
    final com.sollazo.business.component.ShareController shareController;

    ShareReportTokenType(com.sollazo.business.component.ShareController controller) {
        shareController = controller;
    }
}
