/*
 * Click handler whose only action is dismissing the dialog passed to its constructor.
 */
package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.view.View;

class CancelPhotoDialogListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final Dialog dialog;
  
  CancelPhotoDialogListener(InfoMethod infoMethod, Dialog dialog)
  {
    this.infoMethod = infoMethod;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
