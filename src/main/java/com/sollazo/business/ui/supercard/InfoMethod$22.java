/*
 * One-shot layout listener that fixes the view's height at the height it was measured at.
 */
package com.sollazo.business.ui.supercard;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.sollazo.business.widget.MyLinkedView;

class InfoMethod$22
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  private MyLinkedView view;
  
  InfoMethod$22(MyLinkedView view)
  {
    this.view = view;
  }
  
  @Override
  public void onGlobalLayout()
  {
    // Removing itself first stops the layout that setLayoutParams triggers from running this
    // listener again.
    this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
    layoutParams = new LinearLayout.LayoutParams(layoutParams);
    layoutParams.height = this.view.getMeasuredHeight();
    this.view.setLayoutParams(layoutParams);
  }
}
