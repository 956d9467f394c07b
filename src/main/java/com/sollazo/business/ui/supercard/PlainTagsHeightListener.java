/*
 * Layout listener that, after the first layout pass, pins the view's height to the height it was
 * measured at.
 */
package com.sollazo.business.ui.supercard;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.sollazo.business.widget.MyLinkedView;

class PlainTagsHeightListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final InfoMethod infoMethod;
  private final MyLinkedView view;
  
  PlainTagsHeightListener(InfoMethod infoMethod, MyLinkedView view)
  {
    this.infoMethod = infoMethod;
    this.view = view;
  }
  
  @Override
  public void onGlobalLayout()
  {
    // It unregisters before changing params, because setLayoutParams requests a new layout that
    // would run this listener again.
    this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
    // The params are rebuilt as LinearLayout.LayoutParams, matching a LinearLayout parent.
    layoutParams = new LinearLayout.LayoutParams(layoutParams);
    layoutParams.height = this.view.getMeasuredHeight();
    this.view.setLayoutParams(layoutParams);
  }
}
