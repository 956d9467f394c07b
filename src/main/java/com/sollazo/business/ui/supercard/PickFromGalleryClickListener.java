package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;

class PickFromGalleryClickListener
  implements View.OnClickListener
{
  final InfoMethod infoMethod;
  private final Activity context;
  private final int selCount;
  private final int requestCode;
  private final Dialog dialog;
  private final int from;
  
  PickFromGalleryClickListener(InfoMethod infoMethod, Activity context, int selCount, int requestCode, Dialog dialog, int from)
  {
    this.infoMethod = infoMethod;
    this.context = context;
    this.selCount = selCount;
    this.requestCode = requestCode;
    this.dialog = dialog;
    this.from = from;
  }
  
  @Override
  public void onClick(View view)
  {
    // The gallery result comes back under the passed request code plus one (5 becomes 6), so the
    // receiver must expect the offset. extra_selcount carries selCount, and "from"
    // picks the picker's answer (0 the picked paths, 1 the zoomed square, 2 or 3 a crop).
    this.context.startActivityForResult(new Intent(this.context, LocalImageListTableActivity.class).putExtra("extra_selcount", this.selCount).putExtra("extra_sel_jump_pages", 1).putExtra("from", this.from), 1 + this.requestCode);
    this.dialog.dismiss();
  }
}
