package com.sollazo.business.ui.tryst;

import android.view.View;

class SkillChooseTimeActivity$2
    implements android.view.View.OnClickListener
{
     final SkillChooseTimeActivity activity;

    /**
     * The bottom button closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    SkillChooseTimeActivity$2(SkillChooseTimeActivity skillchoosetimeactivity)
    {
        activity = skillchoosetimeactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
