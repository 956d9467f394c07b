/*
 * Captures the generic type List of topic beans, so Gson can turn a JSON array into that list.
 */
package com.sollazo.business.ui.supercard;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.SuperCardFirstResult$TopicBean;

import java.util.List;

class SuperCardActivity$7 extends TypeToken<List<SuperCardFirstResult$TopicBean>> {
    final SuperCardActivity activity;

    SuperCardActivity$7(SuperCardActivity activity) {
        this.activity = activity;
    }
}
