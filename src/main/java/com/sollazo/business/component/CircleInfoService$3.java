package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.message.CircleInfo;

import java.util.List;

/**
 * Captures List<CInfoChat03> so Gson keeps the element type at runtime.
 */
class CircleInfoService$3 extends TypeToken<List<CircleInfo.CInfoChat03>> {
    final CircleInfoService service;

    CircleInfoService$3(CircleInfoService service) {
        this.service = service;
    }
}
