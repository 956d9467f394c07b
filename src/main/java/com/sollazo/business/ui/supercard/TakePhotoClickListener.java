package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class TakePhotoClickListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final Activity activity;
  private final int val$MIN_PIC;
  private final Dialog val$mDialog;
  
  TakePhotoClickListener(InfoMethod infoMethod, Activity activity, int requestCode, Dialog dialog)
  {
    this.this$0 = infoMethod;
    this.activity = activity;
    this.val$MIN_PIC = requestCode;
    this.val$mDialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // Any exception from requestCameraPermission is printed and swallowed, and the dialog is
    // dismissed either way.
    try
    {
      this.this$0.requestCameraPermission(this.activity, this.val$MIN_PIC);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.val$mDialog.dismiss();
  }
}
