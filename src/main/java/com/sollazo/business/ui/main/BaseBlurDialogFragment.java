/*
 * Dialog fragment that, when first started, snapshots the host window's decor view into a bitmap,
 * blurs it through GaussBlurUtil into an ImageView, and lays that view over the window behind the
 * dialog. Subclasses supply the scale factor, radius and flags read during that step. onDismiss
 * removes the overlay, so the next show builds a fresh one.
 */
package com.sollazo.business.ui.main;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GaussBlurUtil;
import com.sollazo.business.utils.LogUtils;

/**
 * 弹出时以所在界面的模糊截图作为背景的对话框
 */
public abstract class BaseBlurDialogFragment extends DialogFragment {

	private ImageView blurredView;

	protected abstract boolean isDebugEnable();

	protected abstract boolean isDimmingEnable();

	protected abstract boolean isActionBarBlurred();

	protected abstract float getDownScaleFactor();

	protected abstract int getBlurRadius();

	protected abstract boolean isRenderScriptEnable();

	/**
	 * Top margin used when the action bar area is left unblurred; override this to change it.
	 */
	protected int getStatusBarHeight() {
		return DeviceInfoUtils.getStatusBarHeight(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check builds the overlay once per showing even if onStart runs again, for
		// example after a resume.
		if (blurredView == null) {
			long start = System.currentTimeMillis();
			ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
			// The decor view must already be laid out: a zero width or height makes createBitmap
			// throw IllegalArgumentException.
			Bitmap screen = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
			decorView.draw(new Canvas(screen));
			blurredView = new ImageView(getActivity());
			GaussBlurUtil.blur(screen, blurredView, getDownScaleFactor(), getBlurRadius());
			if (isDimmingEnable()) {
				blurredView.setImageDrawable(new ColorDrawable(0x66000000));
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			if (!isActionBarBlurred()) {
				// Moves the overlay down by the status bar height, so that strip is not covered.
				lp.topMargin = getStatusBarHeight();
			}
			decorView.addView(blurredView, lp);
			if (isDebugEnable()) {
				LogUtils.d("BaseBlurDialogFragment", "blur " + (System.currentTimeMillis() - start) + " ms");
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (blurredView != null) {
			((ViewGroup) blurredView.getParent()).removeView(blurredView);
			blurredView = null;
		}
	}
}
