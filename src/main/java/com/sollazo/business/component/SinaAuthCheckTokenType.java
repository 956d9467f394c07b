/*
 * Gson TypeToken subclass that fixes Map<String, String> as the target type, so a JSON object
 * reads as string-to-string pairs.
 */
package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class SinaAuthCheckTokenType extends TypeToken<Map<String, String>> {
    final com.sollazo.business.component.ShareController shareController;

    SinaAuthCheckTokenType(com.sollazo.business.component.ShareController controller) {
        shareController = controller;
    }
}
