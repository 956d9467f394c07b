package com.sollazo.business.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.task.AppUseLongTimeTask$AppUseLongTimeTaskWrite;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.DeviceInfoUtils$PhoneInfo;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.CustomInsetFrameLayout;
import com.sollazo.business.widget.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for app screens. onCreate fixes the setup order that subclasses rely on, and every screen
 * registers with AppManager until it is destroyed.
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * 当前处于前台的界面
	 */
	private static BaseActivity currentActivity = null;
	public Context context;
	// 渠道Id
	public static String channelId;

	/**
	 * channelId and deviceId are static and are rewritten on every onCreate and onResume, so they
	 * hold the values read by the screen last created or resumed.
	 */
	public static String deviceId;

	public Activity activity;
	public AppContext appContext;
	protected SharedPreferences preferences;
	public int screenWidth;
	private boolean isInit = true;
	/**
	 * While this stays true, Back still reaches the framework after keyEventView handles it; false
	 * makes onKeyDown swallow Back.
	 */
	private boolean doubleBackToExitPressedOnce = true;
	private boolean isOnLaunchProgress = false;
	public int pageSize = 20;
	public int mode = -1;
	public int state = -1;
	/**
	 * Holds the request between requestPermissions and onRequestPermissionsResult. Only one can be
	 * pending, and a second call replaces the first.
	 */
	BaseActivity$PermissionRequestObj pendingPermissionRequest;
	public boolean enabled = true;

	private View keyEventView;
	private CustomProgressDialog progressDialog;

	private ThreadPoolManager newInstance = ThreadPoolManager.getInstance();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initListener();

	/**
	 * Null whenever no BaseActivity is between onResume and onPause.
	 */
	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public void finish() {
		super.finish();

	}

	// 隐藏软键盘
	public void hideSoftKeyboard(Activity activity) {
		// Uses this activity's input method service but the focus of the given activity. It does
		// nothing when that activity has no focused view or window token, and exceptions are
		// printed and swallowed.
		try {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null
					&& activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideSoftKeyboard(EditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideView(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	protected boolean shouldAdjustStatusBar() {
		return true;
	}

	protected String getTitleText() {
		return "";
	}

	/**
	 * Grows the title bar by the status bar height and pads its top by the same amount, so its
	 * content sits below the status bar. With a 25px status bar and a 48px navigation_h the bar
	 * becomes 73px tall with 25px top padding. Runs only when root_title exists and is visible.
	 */
	protected void adjustStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(this);
			View titleBar = findViewById(R.id.root_title);
			if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
				ViewGroup.LayoutParams layoutParams = titleBar
						.getLayoutParams();
				layoutParams.height = (int) (statusBarHeight + this
						.getResources().getDimension(R.dimen.navigation_h));
				titleBar.setPadding(0, statusBarHeight, 0, 0);
				titleBar.setLayoutParams(layoutParams);
			}
		}
	}

	public static boolean isRequestingPermission = false;

	/**
	 * Fills tv_title_text with getTitleText() and makes rpl finish the screen when it is a
	 * RelativeLayout. Either view may be absent from the layout.
	 */
	private void onSmsShare() {

		String titleText = getTitleText();
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		if (titleView != null) {
			titleView.setText(titleText);
		}

		View backBtn = findViewById(R.id.rpl);
		if (backBtn != null && backBtn instanceof RelativeLayout) {
			backBtn.setOnClickListener(new BaseActivity$1(this));
		}
	}

	/**
	 * For callers without a BaseActivity. The handler binds to the calling thread's Looper, so
	 * call this from the main thread if results must arrive there.
	 */
	public static void sendRequest(Context context, RequestVo requestVo,
			BaseActivity$DataCallback handler) {
		Handler hand = new BaseActivity$BaseHandler(context, handler);
		BaseActivity$BaseTask task = new BaseActivity$BaseTask(context, requestVo, hand);
		ThreadPoolManager.getInstance().addTask(task);

	}

	/**
	 * Uses the application context, not this activity. The shared pool runs the task, and results
	 * arrive on the thread that built the handler.
	 */
	public void requestData(RequestVo requestVo, BaseActivity$DataCallback handler) {

		Handler hand = new BaseActivity$BaseHandler(appContext, handler);
		BaseActivity$BaseTask task = new BaseActivity$BaseTask(appContext, requestVo, hand);
		newInstance.addTask(task);
	}

	/**
	 * With isNeedCache true, a cached reply may reach the callback first with isCache true, before
	 * the network reply.
	 */
	public void requestData(RequestVo requestVo, BaseActivity$DataCallback handler,
			boolean isNeedCache) {

		Handler hand = new BaseActivity$BaseHandler(appContext, handler);
		BaseActivity$BaseTask task = new BaseActivity$BaseTask(appContext, requestVo, hand, isNeedCache);
		newInstance.addTask(task);
	}

	/**
	 * On API 23 and above, asks only for the permissions not yet granted, using request code 1. If
	 * none are missing, or on older versions, onResult(true, null) fires at once.
	 */
	public void requestPermissions(BaseActivity$PermissionRequestObj po) {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> requestPermissions = new ArrayList<String>();
			List<String> canceledPermissions = new ArrayList<String>();
			for (int i = 0; i < po.getPermissionCount(); i++) {
				String permission = po.getPermission(i);
				boolean rest = checkPermission(requestPermissions, permission,
						po);
				if (!rest) {
					canceledPermissions.add(permission);
				}
			}

			// The answer arrives in onRequestPermissionsResult, which reads
			// pendingPermissionRequest, so that field must still refer to this request.
			if (requestPermissions.size() > 0) {
				isRequestingPermission = true;
				pendingPermissionRequest = po;
				ActivityCompat.requestPermissions(this,
						requestPermissions.toArray(new String[requestPermissions
								.size()]), 1);
				return;
			}
			pendingPermissionRequest = null;
			isRequestingPermission = false;
			try {
				po.onResult(true, null, po);
			} catch (Exception ex) {
				LogUtils.logError("PermissionRequest", "Callback Exception", ex);
			}
			return;
		} else {
			if (po != null) {
				po.onResult(true, null, po);
			}
		}
	}

	/**
	 * For a granted permission, marks it granted on po and returns true. For an ungranted one,
	 * adds it to the request list and returns whether the system would show a rationale.
	 */
	private boolean checkPermission(List<String> requestPermissions,
			String permission, BaseActivity$PermissionRequestObj po) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions.add(permission);
			boolean rest = ActivityCompat.shouldShowRequestPermissionRationale(
					this, permission);
			return rest;
		} else {
			po.setPermissionGranted(permission);
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Cleared before anything else, so the flag resets even if the callback throws.
		isRequestingPermission = false;
		switch (requestCode) {
		// Code 1 matches the one used in requestPermissions; any other code goes to the framework.
		case 1: {
			try {
				if (pendingPermissionRequest != null) {
					// grantResults runs parallel to permissions. Only granted entries are marked;
					// the rest keep the DENIED value set at construction, and an empty array
					// leaves them all denied.
					for (int i = 0; i < permissions.length; i++) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							String permission = permissions[i];
							pendingPermissionRequest
									.setPermissionGranted(permission);
						}
					}
					// checkAllGranted also fills deniedPermissions, which is passed to onResult.
					boolean isall = pendingPermissionRequest.checkAllGranted();
					pendingPermissionRequest.requestCompleted = true;
					pendingPermissionRequest.onResult(isall,
							pendingPermissionRequest.deniedPermissions,
							pendingPermissionRequest);
				}
			} catch (Exception ex) {
				LogUtils.logError("PermissionRequest",
						"Callback Exception onRequestPermissionsResult", ex);
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		isInit = true;
		AppManager.getInstance().addActivity(this);
		appContext = (AppContext) getApplication();

		context = this;
		activity = this;
		preferences = getSharedPreferences(AppConfig.spConfigName,
				Context.MODE_PRIVATE);
		channelId=StringUtils.getChannelId(this);
		deviceId = StringUtils.getDeviceId(this);
		// The order matters: data is prepared before views are built, the title bar is set up
		// before initView, and listeners attach last, once views and status bar padding exist.
		initData();
		onSmsShare();
		initView();
		
		if (shouldAdjustStatusBar()) {
			 UIUtils.initStatusBar(this);
			adjustStatusBarPadding();
		}
		
		initListener();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is offered to keyEventView first. Returning false skips the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEventView != null) {
			keyEventView.onKeyDown(keyCode, event);
			if (!doubleBackToExitPressedOnce) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		// Cleared on every pause, so getCurrentActivity reports null between screens.
		currentActivity = null;
		super.onPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Set on every resume; this pairs with the clearing in onPause. Each resume also queues a
		// "ResumeApp" usage record.
		currentActivity = this;
		super.onResume();
		// 记录本次进入应用使用时间
		ThreadPoolQueue.addTask(new AppUseLongTimeTask$AppUseLongTimeTaskWrite(context,
				"ResumeApp"));
		channelId = StringUtils.getChannelId(this);
		deviceId = StringUtils.getDeviceId(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns "" when external storage is not mounted.
	 */
	public String getExternalStoragePath() {
		String str = "";
		File storageDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			storageDir = Environment.getExternalStorageDirectory();
		}

		if (storageDir != null) {
			str = storageDir.toString();
		}

		return str;
	}

	/**
	 * The dialog is created once and reused. Inside a parent activity it attaches to the parent,
	 * and the activity field is replaced by that parent for good.
	 */
	public void showProgressDialog() {
		try {
			if (progressDialog == null) {
				if (activity.getParent() != null) {
					activity = activity.getParent();
				}

				progressDialog = CustomProgressDialog.createDialog(activity);

			}

			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes false to createDialog. Whichever show method runs first decides the dialog that is
	 * kept until it is dismissed.
	 */
	public void showLoadingDialog() {
		try {
			if (progressDialog == null) {
				if (activity.getParent() != null) {
					activity = activity.getParent();
				}

				progressDialog = CustomProgressDialog.createDialog(activity, false);

			}

			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the activity is finishing, the dialog is left showing and still referenced. The
	 * reference is cleared only after a dismiss.
	 */
	public void dismissProgressDialog() {

		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					if (activity.isFinishing()) {
					} else {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			LogUtils.log("stopProgressDialog" + e);
		}
	}

	/**
	 * Writes "supercardinfo.data" and replaces any earlier contents.
	 */
	public void saveSuperCardInfo(final String data) {
		saveDataAsync(data, "supercardinfo", false);
	}

	// 把传递来的数据保存本地
	public void saveDataAsync(final String data, final String fileName,
			final boolean isAppend) {
		// Each call writes on its own new thread, so concurrent writes to the same file have no
		// set order.
		new BaseActivity$2(this, data, fileName, isAppend).start();
	}

	/**
	 * From KitKat on, the layout is inflated into a CustomInsetFrameLayout, so the content root is
	 * that wrapper, not the layout's own root. setContentView(View) does not wrap.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			CustomInsetFrameLayout contentLayout = new CustomInsetFrameLayout(
					this);
			LayoutInflater.from(this).inflate(layoutResID, contentLayout);
			super.setContentView(contentLayout);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	public void showSoftKeyBoard(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showView(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Acts only when the launching intent carries backview "home"; otherwise it does nothing.
	 */
	public void backToMain() {
		if ("home".equals(getIntent().getStringExtra("backview"))) {
			Intent intent = new Intent(BaseActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} 
	}

	public boolean canShowDialog() {
		return true;
	}
	
	/**
	 * Reads the static deviceId, which is refreshed in onCreate and onResume.
	 */
	public Boolean isSuperCardEnabled() {
		if (InfoMethod.isSuperCardEnabled(deviceId)) {
			return true;
		} else {
			return false;
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public DeviceInfoUtils$PhoneInfo getPhoneInfo() {
		return appContext.getPhoneInfo();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
