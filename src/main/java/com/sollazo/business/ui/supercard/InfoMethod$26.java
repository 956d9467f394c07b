/*
 * Date-change listener that writes the picked year and month into a text view, followed by the
 * localized year and month labels.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

class InfoMethod$26
  implements DatePicker.OnDateChangedListener
{
  private TextView dateText;
  private Context context;
  
  InfoMethod$26(TextView dateText, Context context)
  {
    this.dateText = dateText;
    this.context = context;
  }
  
  @Override
  public void onDateChanged(DatePicker picker, int year, int month, int day)
  {
    // DatePicker months are zero-based, so month 2 is shown as 3, and the day is ignored.
    this.dateText.setText(new StringBuilder(String.valueOf(year)).append(this.context.getString(R.string.year)).append(month + 1).append(this.context.getString(R.string.month)).toString());
  }
}
