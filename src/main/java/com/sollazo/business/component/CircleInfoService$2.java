package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.message.CircleInfo;

import java.util.List;

/**
 * Captures List<CInfoChat0102> so Gson keeps the element type at runtime.
 */
class CircleInfoService$2 extends TypeToken<List<CircleInfo.CInfoChat0102>> {
    final CircleInfoService service;

    CircleInfoService$2(CircleInfoService service) {
        this.service = service;
    }
}
