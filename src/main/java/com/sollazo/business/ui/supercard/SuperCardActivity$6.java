/*
 * Click listener bound to one skill; a tap opens the tryst detail screen for that skill's id.
 */
package com.sollazo.business.ui.supercard;

import android.view.View;

import com.sollazo.business.bean.SuperCardFirstResult$SkillDetail;
import com.sollazo.business.utils.NavigationUtil;

class SuperCardActivity$6 implements View.OnClickListener {
    final SuperCardActivity activity;
    /**
     * Held per listener, so each skill row opens its own entry; the skill must be non-null when a
     * click arrives.
     */
    private final SuperCardFirstResult$SkillDetail skill;

    SuperCardActivity$6(SuperCardActivity activity, SuperCardFirstResult$SkillDetail skill) {
        this.activity = activity;
        this.skill = skill;
    }

    @Override
    public void onClick(View view) {
        NavigationUtil.startTrystDetailById(this.activity, this.skill.id);
    }
}
