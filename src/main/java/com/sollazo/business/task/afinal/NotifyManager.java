/*
 * Singleton observer that mirrors a new-version download as one notification with id 10001. Each
 * progress event replaces that notification, and completion cancels it. buildNotification uses a
 * Notification.Builder found by reflection when the API level is at least 14 and the lookup
 * succeeded. Otherwise it uses the legacy constructor and calls setLatestEventInfo reflectively.
 * One builder instance is reused for every build, so settings from earlier calls persist unless
 * overwritten.
 */
package com.sollazo.business.task.afinal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.sollazo.business.R;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.ui.main.MainActivity;

import java.lang.reflect.Method;

/**
 * 通知工具类,用于管理通知的获取、更新、取消
 */
public class NotifyManager implements DownloadNewVersionObserver{
	private Context context;
	private NotificationManager notificationManager;
	private Notification notification;
	private Object builder;
	/**
	 * Method handles are resolved once in the constructor; if any lookup fails, builder becomes
	 * null and the legacy path is used.
	 */
	private Method setLargeIconMethod;

	private Method setContentTitleMethod;

	private Method setWhenMethod;

	private Method setOngoingMethod;

	private Method setAutoCancelMethod;

	private Method setContentTextMethod;

	private Method setSubTextMethod;

	private Method setContentInfoMethod;

	private Method setProgressMethod;

	private Method setContentIntentMethod;

	private Method buildMethod;

	private static NotifyManager instance;

	/**
	 * The first call fixes the context for the singleton's lifetime, and storing the application
	 * context keeps no Activity alive.
	 */
	public static NotifyManager getInstance(Context context) {
		if (instance == null) {
			instance = new NotifyManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Notification.Builder is looked up by reflection; without it buildNotification falls back to
	 * the plain Notification constructor.
	 */
	private NotifyManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			Class<?> c = Class.forName("android.app.Notification$Builder");
			builder = c.getConstructor(Context.class).newInstance(context);
			setLargeIconMethod = c.getMethod("setLargeIcon", Bitmap.class);
			setContentTitleMethod = c.getMethod("setContentTitle", CharSequence.class);
			setWhenMethod = c.getMethod("setWhen", long.class);
			setOngoingMethod = c.getMethod("setOngoing", boolean.class);
			setAutoCancelMethod = c.getMethod("setAutoCancel", boolean.class);
			setContentTextMethod = c.getMethod("setContentText", CharSequence.class);
			setSubTextMethod = c.getMethod("setSubText", CharSequence.class);
			setContentInfoMethod = c.getMethod("setContentInfo", CharSequence.class);
			setProgressMethod = c.getMethod("setProgress", int.class, int.class, boolean.class);
			setContentIntentMethod = c.getMethod("setContentIntent", PendingIntent.class);
			buildMethod = c.getMethod("build");
		} catch (Exception e) {
			builder = null;
		}
	}

	/**
	 * 获取通知的构造函数，该方法兼容低版本的Android版本的通知获取
	 * 
	 * @param icon
	 * @param iconImg
	 * @param progress
	 * @param title
	 * @param when
	 * @param defaults
	 * @param deleteIntent
	 * @param context
	 * @param contentInfo
	 * @param contentText
	 * @param subText
	 * @param contentIntent
	 * @return
	 */
	public Notification buildNotification(int icon, Bitmap iconImg, int progress,
			CharSequence title, long when, int defaults, PendingIntent deleteIntent,
			Context context, CharSequence contentInfo, CharSequence contentText,
			CharSequence subText, PendingIntent contentIntent) {
		Notification noti = null;
		// The builder path ignores deleteIntent and the context argument, while the legacy path
		// ignores iconImg, defaults and progress.
		if (Build.VERSION.SDK_INT >= 14 && builder != null) {
			// If any reflective call fails before build, the exception is swallowed and null is
			// returned.
			try {
				setLargeIconMethod.invoke(builder, iconImg);
				setContentTitleMethod.invoke(builder, title);
				setWhenMethod.invoke(builder, when);

				// defaults is compared for equality, so only exactly FLAG_AUTO_CANCEL or
				// FLAG_ONGOING_EVENT has an effect; a combined mask sets neither.
				if (defaults == Notification.FLAG_AUTO_CANCEL) {
					setAutoCancelMethod.invoke(builder, true);
				} else if (defaults == Notification.FLAG_ONGOING_EVENT) {
					setOngoingMethod.invoke(builder, true);
				}

				setContentTextMethod.invoke(builder, contentText);
				setSubTextMethod.invoke(builder, subText);
				setContentInfoMethod.invoke(builder, contentInfo);
				// A negative progress leaves the bar unset; otherwise the bar shows progress out
				// of 100.
				if (progress >= 0) {
					setProgressMethod.invoke(builder, 100, progress, false);
				}
				setContentIntentMethod.invoke(builder, contentIntent);
				noti = (Notification) buildMethod.invoke(builder);
				// The small icon is set through the public field because no setSmallIcon handle is
				// looked up.
				noti.icon = icon;
			} catch (Exception e) {
			}
		} else {
			noti = new Notification(icon, title, when);
			noti.deleteIntent = deleteIntent;
			try {
				Method setLatestEventInfoMethod = Notification.class.getMethod("setLatestEventInfo", Context.class,
						CharSequence.class, CharSequence.class, PendingIntent.class);
				// The legacy title slot receives contentInfo, and the text slot receives
				// contentText, or subText when contentText is null.
				setLatestEventInfoMethod.invoke(noti, context, contentInfo,
						contentText == null ? subText : contentText, contentIntent);
			} catch (Exception e) {
				noti.contentIntent = contentIntent;
			}

		}
		return noti;
	}

	@Override
	public void onProgress(NewVersionItem obserable) {
		// Adding 1 to the total avoids dividing by zero when the total is 0; for 500 of 999 bytes,
		// 50000 / 1000 gives 50.
		int progress=(int) ((obserable.getCurrentLength()*100)/(obserable.getTotalLength()+1));
		String progressTxt=progress+"%";
		
		Intent intent = new Intent(context, MainActivity.class);
		  intent.putExtra("isUpdate", 0);  
		  // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		  // extras on every progress event.
		  final PendingIntent contextIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		  // The argument order puts the downloading message in contentInfo and the percentage text
		  // in subText, and leaves contentText null.
		  notification=buildNotification(R.drawable.app_icon,BitmapFactory.decodeResource(context.getResources(),
				  R.drawable.app_icon),progress,"晨星更新提示",System.currentTimeMillis(),Notification.FLAG_AUTO_CANCEL,null,context,"晨星新版本正在下载...",null,progressTxt,contextIntent);
		notificationManager.notify(10001, notification);
	}

	@Override
	public void onComplete(NewVersionItem obserable) {
		// Cancels by the same id used in onProgress, which removes the progress notification.
		notificationManager.cancel(10001);
	}
}
