/*
 * Touch listener that closes the given popup on the first touch event of any kind.
 */
package com.sollazo.business.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class ChatAdapterService$14
  implements View.OnTouchListener
{
  private final PopupWindow popupWindow;

  ChatAdapterService$14(PopupWindow paramPopupWindow)
  {
    this.popupWindow = paramPopupWindow;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Focus is dropped before dismiss. Returning true consumes the event, so the view's own touch
    // handling does not run.
    this.popupWindow.setFocusable(false);
    this.popupWindow.dismiss();
    return true;
  }
}
