package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;

import com.sollazo.business.ui.main.BaseActivity;

import java.util.List;

class CameraPermissionCallback
  extends BaseActivity.PermissionRequestObj
{
  final InfoMethod this$0;
  private final Activity val$activity;
  private final int val$requestCode;
  
  CameraPermissionCallback(InfoMethod infoMethod, List permissions, Activity activity, int requestCode)
  {
    super(permissions);
    this.this$0 = infoMethod;
    this.val$activity = activity;
    this.val$requestCode = requestCode;
  }
  
  @Override
  public void onResult(boolean granted, List<String> permissions, BaseActivity.PermissionRequestObj request)
  {
    // If granted, opens the system camera, writing to the location from InfoMethod.access$2800.
    // The result returns under val$requestCode.
    if (granted)
    {
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      intent.putExtra("output", InfoMethod.access$2800(this.this$0, this.val$activity));
      this.val$activity.startActivityForResult(intent, this.val$requestCode);
      return;
    }
    // If denied, shows the permission dialog instead and launches nothing.
    request.showPermissionDialog(this.val$activity, "相机权限");
  }
}
