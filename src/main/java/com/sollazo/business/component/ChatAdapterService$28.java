/*
 * Click handler for another user's location message. It reads the HolderOtherLocation stored as
 * the clicked view's tag and opens LocationActivity with its coordinates and place name.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.utils.LogUtils;

class ChatAdapterService$28
  implements View.OnClickListener
{
  private final Context context;

  ChatAdapterService$28(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public void onClick(View paramView)
  {
    // The tag must be a HolderOtherLocation or null; any other tag type throws ClassCastException.
    ChatAdapter.HolderOtherLocation localHolderOtherLocation = (ChatAdapter.HolderOtherLocation)paramView.getTag();
    if (localHolderOtherLocation != null)
    {
      // latLng needs at least two entries: index 0 is logged as latitude and index 1 as longitude.
      // The whole array goes into the lat extra.
      LogUtils.d("chatadapter", "start map  name=" + localHolderOtherLocation.name + " lat=" + localHolderOtherLocation.latLng[0] + " lng=" + localHolderOtherLocation.latLng[1]);
      Intent localIntent = new Intent(this.context, LocationActivity.class);
      // The from extra is fixed at 0, the same value the other location handler uses.
      localIntent.putExtra("from", 0);
      localIntent.putExtra("lat", localHolderOtherLocation.latLng);
      localIntent.putExtra("name", localHolderOtherLocation.name);
      this.context.startActivity(localIntent);
    }
  }
}
