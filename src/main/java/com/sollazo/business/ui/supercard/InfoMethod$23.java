package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sollazo.business.ui.search.SearchFriendsActivity;

/**
 * Clickable span that runs a user search for val$con. onClick is overridden, so the URL passed to
 * super is not opened.
 */
class InfoMethod$23
  extends URLSpan
{
  final InfoMethod this$0;
  private final Context val$context;
  private final String val$con;
  
  InfoMethod$23(InfoMethod infoMethod, String url, Context context, String con)
  {
    super(url);
    this.this$0 = infoMethod;
    this.val$context = context;
    this.val$con = con;
  }
  
  @Override
  public void onClick(View view)
  {
    this.val$context.startActivity(new Intent(this.val$context, SearchFriendsActivity.class).putExtra("title", this.val$con).putExtra("type", "user").putExtra("key", this.val$con));
  }
  
  @Override
  public void updateDrawState(TextPaint paint)
  {
    paint.setColor(this.val$context.getResources().getColor(R.color.info_link_text));
    // Colour comes from a resource and the underline is removed.
    paint.setUnderlineText(false);
  }
}
