package com.sollazo.business.ui.tryst;

import android.view.View;

class SkillChooseTimeActivity$1 implements android.view.View.OnClickListener {
    final SkillChooseTimeActivity activity;

    /**
     * Confirm in the title bar. It delivers the selection through onSmsShare.
     */
    SkillChooseTimeActivity$1(SkillChooseTimeActivity skillchoosetimeactivity) {
        activity = skillchoosetimeactivity;
    }

    @Override
    public void onClick(View view) {
        activity.onSmsShare();
    }
}
