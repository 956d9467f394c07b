package com.sollazo.business.ui.supercard;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.sollazo.business.widget.MyLinkedView;

class StyledTagsHeightListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final InfoMethod this$0;
  private final MyLinkedView val$view;
  
  StyledTagsHeightListener(InfoMethod infoMethod, MyLinkedView view)
  {
    this.this$0 = infoMethod;
    this.val$view = view;
  }
  
  @Override
  public void onGlobalLayout()
  {
    // Unregisters first, so this runs once per registration.
    this.val$view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    ViewGroup.LayoutParams layoutParams = this.val$view.getLayoutParams();
    // Pins the height to the measured height using LinearLayout params, so the parent must be a
    // LinearLayout.
    layoutParams = new LinearLayout.LayoutParams(layoutParams);
    layoutParams.height = this.val$view.getMeasuredHeight();
    this.val$view.setLayoutParams(layoutParams);
  }
}
