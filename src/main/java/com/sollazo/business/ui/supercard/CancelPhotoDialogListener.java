package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.view.View;

class CancelPhotoDialogListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final Dialog val$mDialog;
  
  CancelPhotoDialogListener(InfoMethod infoMethod, Dialog dialog)
  {
    this.this$0 = infoMethod;
    this.val$mDialog = dialog;
  }
  
  /**
   * Cancel action: it only dismisses the dialog and starts nothing.
   */
  @Override
  public void onClick(View view)
  {
    this.val$mDialog.dismiss();
  }
}
