/*
 * Fresco image-load hook that resizes a chat picture's container to fit a square of
 * chat_pic_max_size pixels. The resize keeps the aspect ratio, and extreme ratios are clamped. The
 * branches treat paramFloat as width divided by height: wide images take the full width, and tall
 * images take the full height.
 */
package com.sollazo.business.component;

import com.sollazo.business.R;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoConfigConstants;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sollazo.business.AppContext;

class ChatAdapterService$20 extends FrescoConfigConstants.FrescoPreHandleListener
{
  private final RelativeLayout layout;

  ChatAdapterService$20(SimpleDraweeView paramSimpleDraweeView, RelativeLayout paramRelativeLayout)
  {
    super(paramSimpleDraweeView);
    this.layout = paramRelativeLayout;
  }

  @Override
  public void handle(ImageInfo paramImageInfo, boolean paramBoolean, int paramInt1, int paramInt2, float paramFloat)
  {
    // A null ImageInfo leaves the layout untouched.
    if (paramImageInfo != null)
    {
      AppContext localAppContext = AppContext.getInstance();
      int i = localAppContext.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.chat_pic_max_size);
      // Images wider than 3:1 are capped to a 3:1 box. For example, a max of 300 and a ratio of 5
      // give 300x100.
      if (paramFloat > 3.0F)
      {
        ViewGroup.LayoutParams localLayoutParams3 = this.layout.getLayoutParams();
        localLayoutParams3.width = i;
        localLayoutParams3.height = ((int)(i / 3.0F));
        this.layout.setLayoutParams(localLayoutParams3);
        return;
      }
      // Very tall images get a fixed narrow box. For example, a max of 300 gives 99x300, because
      // 0.33 times 300 truncates to 99.
      if (paramFloat < 0.33F)
      {
        ViewGroup.LayoutParams localLayoutParams2 = this.layout.getLayoutParams();
        localLayoutParams2.width = ((int)(0.33F * i));
        localLayoutParams2.height = i;
        this.layout.setLayoutParams(localLayoutParams2);
        return;
      }
      // Wide images fill the width. For example, a ratio of 2 with a max of 300 gives 300x150.
      if (paramFloat > 1.0F)
      {
        ViewGroup.LayoutParams localLayoutParams1 = this.layout.getLayoutParams();
        localLayoutParams1.width = i;
        localLayoutParams1.height = ((int)(i / paramFloat));
        this.layout.setLayoutParams(localLayoutParams1);
        return;
      }
      // Ratios from 0.33 up to 1 fill the height. An exactly square image gets a box of max by
      // max.
      ViewGroup.LayoutParams localLayoutParams = this.layout.getLayoutParams();
      localLayoutParams.width = (int)(i * paramFloat);
      localLayoutParams.height = i;
      this.layout.setLayoutParams(localLayoutParams);
    }
  }
}
