package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.view.View;

class InfoMethod$31
  implements View.OnClickListener
{
  private Dialog dialog;
  
  InfoMethod$31(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // Only dismisses the dialog.
    this.dialog.dismiss();
  }
}
