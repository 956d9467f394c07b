/*
 * Click handler for a dialog button that sends the user on to the privacy settings screen. It uses
 * the activity given at construction to start that screen and closes the dialog it was built with.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.mine.MinePrivacyActivity;

class OpenNearbyPrivacyListener
  implements View.OnClickListener
{
  private Activity activity;
  private Dialog dialog;
  
  OpenNearbyPrivacyListener(Activity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // Opens privacy settings with tag 3, then closes the dialog.
    this.activity.startActivity(new Intent(this.activity, MinePrivacyActivity.class).putExtra("tag", 3));
    this.dialog.dismiss();
  }
}
