/*
 * Link-styled span, blue and not underlined, whose click does nothing.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.View;

class InfoMethod$32
  extends URLSpan
{
  final InfoMethod infoMethod;
  private final Context context;
  
  InfoMethod$32(InfoMethod infoMethod, String url, Context context)
  {
    super(url);
    this.infoMethod = infoMethod;
    this.context = context;
  }
  
  @Override
  public CharacterStyle getUnderlying()
  {
    // Colour 0 is fully transparent, so the underlying style adds no visible background.
    return new BackgroundColorSpan(0);
  }
  
  @Override
  public void onClick(View view) {}
  
  @Override
  public void updateDrawState(TextPaint paint)
  {
    // The parent's styling runs first, and the two calls after it override its colour and
    // underline.
    super.updateDrawState(paint);
    paint.setColor(this.context.getResources().getColor(R.color.link_blue));
    paint.setUnderlineText(false);
  }
}
