/*
 * Gathers UI helpers that work from the application context held by AppContext and post to its
 * main-thread handler. Toasts go through runInMainThread, which runs the work at once on the main
 * looper and otherwise posts it, so they may be called from background threads. Preferences read
 * and write one private SharedPreferences file named by AppConfig. The remaining methods style
 * activity windows, status bars and Fresco drawee views.
 */
package com.sollazo.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;

/**
 * 界面相关的公共方法, 都以应用的Context为准, 可在任意线程调用
 */
public class UIUtils {

	public enum JyToastType {
		NORMAL, SUCCESS, WARNING, ERROR
	}

	public static Context getContext() {
		return AppContext.getInstance();
	}

	public static Handler getHandler() {
		return AppContext.getInstance().getMainHandler();
	}

	/**
	 * Like Handler.post, this returns false when the runnable could not be queued.
	 */
	public static boolean post(Runnable runnable) {
		return getHandler().post(runnable);
	}

	public static boolean postDelayed(Runnable runnable, long delayMillis) {
		return getHandler().postDelayed(runnable, delayMillis);
	}

	private static void runInMainThread(Runnable runnable) {
		// Comparing loopers tells whether the caller is on the main thread. From any other thread
		// the runnable is queued, so it may run after this method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			post(runnable);
		}
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	public static View inflate(int layoutId) {
		// No parent is given, so the layout_ attributes on the layout's root element are ignored.
		return LayoutInflater.from(getContext()).inflate(layoutId, null);
	}

	public static void startActivity(Intent intent) {
		// The application context has no task of its own, so NEW_TASK is needed to start an
		// activity from it; the flag is added to the caller's own intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public static void setVisible(View view, boolean visible) {
		// Hidden views use GONE, so they also give up their layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// ---------------- 当前用户 ----------------

	public static String getUid() {
		return StringUtils.getUid(getContext());
	}

	// ---------------- 判空 ----------------

	/** 不为null, 字符串还须有内容且不是"null" */
	public static boolean isNotNull(Object obj) {
		// Any CharSequence is judged as text by StringUtils.StrTxt, and any other object only has
		// to be non-null; null is not a CharSequence, so it reaches the null check and gives
		// false.
		if (obj instanceof CharSequence) {
			return StringUtils.StrTxt(obj.toString());
		}
		return obj != null;
	}

	// ---------------- toast ----------------

	public static void showToast(final String msg) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(getString(resId));
	}

	/** 图标在文字上方的toast */
	public static void showToastWithIcon(final String msg, final int iconRes) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Context context = getContext();
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				// The 16 dp padding is converted to pixels for the device's density; the
				// background is semi-transparent black behind white text.
				int padding = DeviceInfoUtils.dip2px(context, 16);
				layout.setPadding(padding, padding, padding, padding);
				layout.setBackgroundColor(0xcc000000);
				ImageView icon = new ImageView(context);
				icon.setImageResource(iconRes);
				layout.addView(icon);
				TextView text = new TextView(context);
				text.setTextColor(0xffffffff);
				text.setText(msg);
				layout.addView(text);
				// The toast is built with a custom view and shown centered with no offset.
				Toast toast = new Toast(context);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	// ---------------- 偏好 ----------------

	private static SharedPreferences prefs() {
		// Every preference call opens the same private file, so all keys share one namespace
		// across the app.
		return getContext().getSharedPreferences(AppConfig.spConfigName, Context.MODE_PRIVATE);
	}

	public static void putPreference(String key, String value) {
		// apply() writes to disk asynchronously and reports no failure.
		prefs().edit().putString(key, value).apply();
	}

	public static String getPreference(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	// ---------------- 状态栏与图片 ----------------

	/** 4.4起状态栏透明, 内容延伸到状态栏下 */
	public static void initStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Versions before 4.4 are left unchanged.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void setStatusBarBackground(Activity activity, int drawableRes) {
		initStatusBar(activity);
		activity.getWindow().setBackgroundDrawableResource(drawableRes);
	}

	public static void applyThemeColor(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The translucent flag, which initStatusBar may have set, is cleared because a
			// translucent bar does not show the color from setStatusBarColor.
			// DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar; below 5.0 nothing
			// happens.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	/** 图片居中裁剪, round为true时显示为圆形 */
	public static void setImageStyle(SimpleDraweeView view, boolean round) {
		view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		// Passing null rounding params removes any earlier circle, so a reused view can switch
		// back to a plain image.
		view.getHierarchy().setRoundingParams(round ? RoundingParams.asCircle() : null);
	}

}
