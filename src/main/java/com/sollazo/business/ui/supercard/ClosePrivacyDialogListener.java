/*
 * Click handler for a dialog's close control, with the same body as the nearby-dialog close
 * listener; the target dialog is fixed at construction.
 */
package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.view.View;

class ClosePrivacyDialogListener
  implements View.OnClickListener
{
  private Dialog dialog;
  
  ClosePrivacyDialogListener(Dialog dialog)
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
