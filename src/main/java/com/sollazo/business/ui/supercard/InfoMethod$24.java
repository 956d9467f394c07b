/*
 * Click listener that takes no action.
 */
package com.sollazo.business.ui.supercard;

import android.view.View;

class InfoMethod$24
  implements View.OnClickListener
{
  @Override
  public void onClick(View view) {}
}
