/*
 * Gson type token for a map from string keys to string values, used when parsing stored JSON.
 */
package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class HaveveinService$43$1
        extends TypeToken<Map<String, String>> {
    final HaveveinService$43 owner;

    HaveveinService$43$1(HaveveinService$43 owner) {
        this.owner = owner;
    }
}
