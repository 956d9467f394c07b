package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sollazo.business.ui.search.SearchFriendsActivity;

/**
 * Clickable span that runs a user search for con. onClick is overridden, so the URL passed to
 * super is not opened.
 */
class InfoMethod$23
  extends URLSpan
{
  final InfoMethod infoMethod;
  private final Context context;
  private final String con;
  
  InfoMethod$23(InfoMethod infoMethod, String url, Context context, String con)
  {
    super(url);
    this.infoMethod = infoMethod;
    this.context = context;
    this.con = con;
  }
  
  @Override
  public void onClick(View view)
  {
    this.context.startActivity(new Intent(this.context, SearchFriendsActivity.class).putExtra("title", this.con).putExtra("type", "user").putExtra("key", this.con));
  }
  
  @Override
  public void updateDrawState(TextPaint paint)
  {
    paint.setColor(this.context.getResources().getColor(R.color.info_link_text));
    // Colour comes from a resource and the underline is removed.
    paint.setUnderlineText(false);
  }
}
