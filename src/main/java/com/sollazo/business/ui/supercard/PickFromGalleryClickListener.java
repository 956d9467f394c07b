package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;

class PickFromGalleryClickListener
  implements View.OnClickListener
{
  final InfoMethod this$0;
  private final Activity val$context;
  private final int val$IMAGE_TRANSITION_STYLE;
  private final int val$MIN_PIC;
  private final Dialog val$mDialog;
  private final int val$from;
  
  PickFromGalleryClickListener(InfoMethod infoMethod, Activity context, int selCount, int requestCode, Dialog dialog, int from)
  {
    this.this$0 = infoMethod;
    this.val$context = context;
    this.val$IMAGE_TRANSITION_STYLE = selCount;
    this.val$MIN_PIC = requestCode;
    this.val$mDialog = dialog;
    this.val$from = from;
  }
  
  @Override
  public void onClick(View view)
  {
    // The gallery result comes back under the passed request code plus one (5 becomes 6), so the
    // receiver must expect the offset. extra_selcount carries val$IMAGE_TRANSITION_STYLE, and "from"
    // picks the picker's answer (0 the picked paths, 1 the zoomed square, 2 or 3 a crop).
    this.val$context.startActivityForResult(new Intent(this.val$context, LocalImageListTableActivity.class).putExtra("extra_selcount", this.val$IMAGE_TRANSITION_STYLE).putExtra("extra_sel_jump_pages", 1).putExtra("from", this.val$from), 1 + this.val$MIN_PIC);
    this.val$mDialog.dismiss();
  }
}
