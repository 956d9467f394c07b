/*
 * Click listener that closes the screen it was created with by calling that activity's finish().
 */
package com.sollazo.business.ui.main;

import android.view.View;

class BackFinishListener implements View.OnClickListener
{

    final BaseActivity activity;

    BackFinishListener(BaseActivity baseActivity)
    {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.finish();
    }
}
