package com.sollazo.business.ui.supercard.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sollazo.business.R;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.ExifHelper;

class CropNewActivity$2 implements FrescoImageHelper.CloseableImageCallback {
	final CropNewActivity activity;

	CropNewActivity$2(CropNewActivity cropNewActivity) {
		this.activity = cropNewActivity;
	}

	@Override
	public void callback(CloseableImage result, Bitmap source) {
		// A null bitmap leaves crop_done unclickable.
		if (source != null) {
			System.out.println("call back");
			this.activity.findViewById(R.id.crop_done).setClickable(true);
			int orientation = ExifHelper.getRotation(this.activity.imageUri);
			// Rotates by the degree ImageTools reports for imageUri, so the view shows the turned
			// image.
			if (orientation > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate((float) orientation);
				source = Bitmap.createBitmap(source, 0, 0,
						source.getWidth(), source.getHeight(),
						matrix, false);
			}
			this.activity.photoView.setImageBitmap(source);
			// 获取最小适应宽高
			float minW = 0.0f;
			float minH = 0.0f;
			// minW/minH is the source fitted inside the crop box. Example: 2000x1000 into 1080x810
			// gives 1080x540.
			if (source.getWidth() >= source.getHeight()) {
				if (((float) source.getWidth()) / ((float) source.getHeight()) <= ((float) this.activity.cropWidth)
						/ ((float) this.activity.cropHeight)) {
					minH = (float) this.activity.cropHeight;
					minW = (((float) source.getWidth()) * minH) / ((float) source.getHeight());
				} else {
					minW = (float) this.activity.cropWidth;
					minH = (((float) source.getHeight()) * minW) / ((float) source.getWidth());
				}
			}
			if (source.getWidth() < source.getHeight()) {
				if (((float) source.getHeight()) / ((float) source.getWidth()) <= ((float) this.activity.cropHeight)
						/ ((float) this.activity.cropWidth)) {
					minW = (float) this.activity.cropWidth;
					minH = (((float) source.getHeight()) * minW) / ((float) source.getWidth());
				} else {
					minH = (float) this.activity.cropHeight;
					minW = (((float) source.getWidth()) * minH) / ((float) source.getHeight());
				}
			}
			// The smallest scale at which the fitted image covers the whole box: 810 / 540 = 1.5
			// in that example, never below 1.
			float scale = 1.0f;
			if (minW < ((float) this.activity.cropWidth)) {
				scale = Math.max(1.0f, ((float) this.activity.cropWidth) / minW);
			}
			if (minH < ((float) this.activity.cropHeight)) {
				scale = Math.max(scale, ((float) this.activity.cropHeight) / minH);
			}
			// Zoom limits are multiples of the cover scale. The start is 0.01 above minimum,
			// centred on the crop box.
			this.activity.photoView.setMaximumScale(2.5f * scale);
			this.activity.photoView.setMediumScale(1.75f * scale);
			this.activity.photoView.setMinimumScale(scale);
			this.activity.photoView.setScale(0.01f + scale,
					this.activity.cropWidth / 2, this.activity.cropHeight / 2, false);
		}
	}
}
