/*
 * Permission callback for a camera request, built with the permission list and the request code to
 * use. It either starts the capture intent or, on refusal, asks the request object to show its
 * permission dialog.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;

import com.sollazo.business.ui.main.BaseActivity;

import java.util.List;

class CameraPermissionCallback
  extends BaseActivity.PermissionRequestObj
{
  final InfoMethod infoMethod;
  private final Activity activity;
  private final int requestCode;
  
  CameraPermissionCallback(InfoMethod infoMethod, List permissions, Activity activity, int requestCode)
  {
    super(permissions);
    this.infoMethod = infoMethod;
    this.activity = activity;
    this.requestCode = requestCode;
  }
  
  @Override
  public void onResult(boolean granted, List<String> permissions, BaseActivity.PermissionRequestObj request)
  {
    // If granted, opens the system camera, writing to the location from InfoMethod.createCameraUriFor.
    // The result returns under requestCode.
    if (granted)
    {
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      // The capture app writes the photo to this "output" URI, so the caller reads it from there
      // when the requestCode result arrives.
      intent.putExtra("output", InfoMethod.createCameraUriFor(this.infoMethod, this.activity));
      this.activity.startActivityForResult(intent, this.requestCode);
      return;
    }
    // On refusal the camera is not opened, and the fixed label "相机权限" is passed to the dialog
    // exactly as written.
    request.showPermissionDialog(this.activity, "相机权限");
  }
}
