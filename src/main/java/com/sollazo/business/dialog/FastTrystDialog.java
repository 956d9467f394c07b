/*
 * A dialog whose entire content is one ImageView stretched to fill the window and showing the
 * bitmap field.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FastTrystDialog extends Dialog {
	private Bitmap bitmap;

	protected FastTrystDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ImageView uses the owner activity as its context. FIT_XY scales the bitmap to both
		// dimensions independently, so the aspect ratio is not kept.
		ImageView view = new ImageView(getOwnerActivity());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(bitmap);
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

}
