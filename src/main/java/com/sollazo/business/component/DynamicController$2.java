package com.sollazo.business.component;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// 新浪授权信息的解析类型
class DynamicController$2 extends TypeToken<Map<String, String>> {
    final DynamicController controller;

    DynamicController$2(DynamicController controller) {
        this.controller = controller;
    }
}
