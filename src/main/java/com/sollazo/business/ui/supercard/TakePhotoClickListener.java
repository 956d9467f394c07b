/*
 * Click handler for the take-photo choice of a photo source dialog. It asks InfoMethod to request
 * the camera permission for the stored activity and request code, then closes the dialog it was
 * built with.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class TakePhotoClickListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final Activity activity;
  private final int requestCode;
  private final Dialog dialog;
  
  TakePhotoClickListener(InfoMethod infoMethod, Activity activity, int requestCode, Dialog dialog)
  {
    this.infoMethod = infoMethod;
    this.activity = activity;
    this.requestCode = requestCode;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // Any exception from requestCameraPermission is printed and swallowed, and the dialog is
    // dismissed either way.
    try
    {
      this.infoMethod.requestCameraPermission(this.activity, this.requestCode);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.dialog.dismiss();
  }
}
