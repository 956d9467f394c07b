/*
 * Captures the generic type List of appraise beans, so Gson can turn a JSON array into that list.
 */
package com.sollazo.business.ui.supercard;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.SuperCardFirstResult$AppraiseBean;

import java.util.List;

class SuperCardActivity$4 extends TypeToken<List<SuperCardFirstResult$AppraiseBean>> {
    final SuperCardActivity activity;

    SuperCardActivity$4(SuperCardActivity activity) {
        this.activity = activity;
    }
}
