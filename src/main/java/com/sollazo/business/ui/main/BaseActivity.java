/*
 * Gives the app's screens a common base. onCreate registers the screen with AppManager, reads the
 * login uid and token and the device ids, then calls the subclass hooks in a fixed order.
 * requestData and sendRequest wrap a RequestVo in a BaseTask and run it on the thread pool. The
 * task posts Messages to a BaseHandler, which parses the reply and passes it to a DataCallback.
 * Runtime permissions go through PermissionRequestObj: requestPermissions keeps it as
 * pendingPermissionRequest, and onRequestPermissionsResult completes it. The static fields
 * currentActivity, channelId, deviceId and isRequestingPermission are shared by every screen.
 */
package com.sollazo.business.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.task.AppUseLongTimeTask;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.CustomInsetFrameLayout;
import com.sollazo.business.widget.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * 当前处于前台的界面
	 */
	private static BaseActivity currentActivity = null;
	/**
	 * Set to this in onCreate; SaveDataThread writes files through it.
	 */
	public Context context;
	// 登录token，请求中作为 apptoken 发送
	public static String channelId;

	/**
	 * Static, so it holds whatever the last created or resumed screen read; isSuperCardEnabled
	 * depends on it.
	 */
	public static String deviceId;

	/**
	 * Starts as this, but showProgressDialog and showLoadingDialog may permanently replace it with
	 * the parent activity, and dismissProgressDialog then checks isFinishing on that parent.
	 */
	public Activity activity;
	public AppContext appContext;
	protected SharedPreferences preferences;
	public int screenWidth;
	private boolean isInit = true;
	/**
	 * Private and only read in onKeyDown; while it is true, a back press still reaches
	 * super.onKeyDown after keyEventView sees it.
	 */
	private boolean doubleBackToExitPressedOnce = true;
	private boolean isOnLaunchProgress = false;
	public int pageSize = 20;
	public int mode = -1;
	public int state = -1;
	/**
	 * Request waiting for the system permission dialog; requestPermissions sets it when something
	 * must be asked and clears it when nothing must.
	 */
	PermissionRequestObj pendingPermissionRequest;
	public boolean enabled = true;

	/**
	 * When non-null, it receives back key presses before the default handling.
	 */
	private View keyEventView;
	/**
	 * Created lazily and shared by both show methods, so whichever runs first picks the dialog
	 * variant until dismissProgressDialog nulls the field.
	 */
	private CustomProgressDialog progressDialog;

	/**
	 * Shared pool that the instance requestData methods queue tasks on.
	 */
	private ThreadPoolManager newInstance = ThreadPoolManager.getInstance();

	/**
	 * Login uid and token, read when the screen is created.
	 */
	public String UID;
	public String TOKEN;
	public Activity mActivity;
	public Context mContext;
	public int superPro;
	public int superProPer;
	public boolean iscanclick = true;

	protected void initView() {
	}

	protected void initData() {
	}

	protected void initListener() {
	}

	protected void loadViewLayout() {
	}

	protected void findViewById() {
	}

	protected void processLogic() {
	}

	/**
	 * Non-null only between a screen's onResume and its onPause, because onPause clears it.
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
		try {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view there is no window token, so there is nothing to hide.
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

	/**
	 * Hides the keyboard attached to the given field's window; any exception, such as a null
	 * editText, is only printed.
	 */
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

	/**
	 * Subclasses return false to skip initStatusBar and adjustStatusBarPadding in onCreate.
	 */
	protected boolean shouldAdjustStatusBar() {
		return true;
	}

	/**
	 * setUpTitleBar writes this into tv_title_text; the default is an empty title.
	 */
	protected String getTitleText() {
		return "";
	}

	/**
	 * From KitKat on, it makes a visible root_title bar taller by the status bar height and pads
	 * its top by the same amount. Example: a 24 px status bar and a 48 px navigation_h give a
	 * height of 72 and a top padding of 24.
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

	/**
	 * True from the moment the system dialog is requested until onRequestPermissionsResult runs.
	 */
	public static boolean isRequestingPermission = false;

	/**
	 * Both views are optional; the back listener is only attached when rpl is a RelativeLayout.
	 */
	private void setUpTitleBar() {

		String titleText = getTitleText();
		TextView titleView = (TextView) findViewById(R.id.tv_title_text);
		if (titleView != null) {
			titleView.setText(titleText);
		}

		View backBtn = findViewById(R.id.rpl);
		if (backBtn != null && backBtn instanceof RelativeLayout) {
			backBtn.setOnClickListener(new BackFinishListener(this));
		}
	}

	/**
	 * Static form that posts replies through the caller's context. BaseHandler is built with the
	 * default Handler constructor, so it must be called on a thread that has a Looper, normally
	 * the main thread.
	 */
	public static void sendRequest(Context context, RequestVo requestVo,
			DataCallback handler) {
		Handler hand = new BaseHandler(context, handler);
		BaseTask task = new BaseTask(context, requestVo, hand);
		ThreadPoolManager.getInstance().addTask(task);

	}

	/**
	 * Posts through appContext on this screen's pool without caching.
	 */
	public void requestData(RequestVo requestVo, DataCallback handler) {

		Handler hand = new BaseHandler(appContext, handler);
		BaseTask task = new BaseTask(appContext, requestVo, hand);
		newInstance.addTask(task);
	}

	/**
	 * When isNeedCache is true, the task first delivers any cached copy with isCache true, then
	 * the fresh reply.
	 */
	public void requestData(RequestVo requestVo, DataCallback handler,
			boolean isNeedCache) {

		Handler hand = new BaseHandler(appContext, handler);
		BaseTask task = new BaseTask(appContext, requestVo, hand, isNeedCache);
		newInstance.addTask(task);
	}

	/**
	 * From API 23 on, po must be non-null; below that, a null po is skipped and a non-null one is
	 * told that everything is granted.
	 */
	public void requestPermissions(PermissionRequestObj po) {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> requestPermissions = new ArrayList<String>();
			List<String> canceledPermissions = new ArrayList<String>();
			// checkPermission marks granted entries on po and adds ungranted ones to
			// requestPermissions.
			for (int i = 0; i < po.getPermissionCount(); i++) {
				String permission = po.getPermission(i);
				boolean rest = checkPermission(requestPermissions, permission,
						po);
				if (!rest) {
					canceledPermissions.add(permission);
				}
			}

			if (requestPermissions.size() > 0) {
				isRequestingPermission = true;
				pendingPermissionRequest = po;
				// Request code 1 must match the case handled in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
						requestPermissions.toArray(new String[requestPermissions
								.size()]), 1);
				return;
			}
			// Nothing needed asking, so the callback runs at once with all true and a null denied
			// list.
			pendingPermissionRequest = null;
			isRequestingPermission = false;
			try {
				po.onResult(true, null, po);
			} catch (Exception ex) {
				LogUtils.e("PermissionRequest", "Callback Exception", ex);
			}
			return;
		} else {
			if (po != null) {
				po.onResult(true, null, po);
			}
		}
	}

	/**
	 * For an ungranted permission it returns shouldShowRequestPermissionRationale; for a granted
	 * one it marks it on po and returns true.
	 */
	private boolean checkPermission(List<String> requestPermissions,
			String permission, PermissionRequestObj po) {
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

	/**
	 * Example: CAMERA is already granted and STORAGE is asked for; if the user denies it,
	 * checkAllGranted returns false and deniedPermissions is [STORAGE]. CAMERA counts as granted
	 * because checkPermission marked it earlier. Exceptions thrown by the callback are only
	 * logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		isRequestingPermission = false;
		switch (requestCode) {
		case 1: {
			try {
				if (pendingPermissionRequest != null) {
					for (int i = 0; i < permissions.length; i++) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							String permission = permissions[i];
							pendingPermissionRequest
									.setPermissionGranted(permission);
						}
					}
					boolean isall = pendingPermissionRequest.checkAllGranted();
					pendingPermissionRequest.requestCompleted = true;
					pendingPermissionRequest.onResult(isall,
							pendingPermissionRequest.deniedPermissions,
							pendingPermissionRequest);
				}
			} catch (Exception ex) {
				LogUtils.e("PermissionRequest",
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
		// Pixel width taken once at creation; onConfigurationChanged does not refresh it.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		isInit = true;
		AppManager.getInstance().addActivity(this);
		// Must be set before the getLoginInfo calls below.
		appContext = (AppContext) getApplication();

		context = this;
		activity = this;
		mActivity = this;
		mContext = this;
		UID = appContext.getLoginInfo().getUid();
		TOKEN = appContext.getLoginInfo().getToken();
		preferences = getSharedPreferences(AppConfig.spConfigName,
				Context.MODE_PRIVATE);
		channelId = StringUtils.getAppToken(this);
		deviceId = StringUtils.getDeviceId(this);
		// The layout hooks run first so that views exist before processLogic and initData. The
		// title is read after those, and initListener runs last, after the status bar adjustment.
		loadViewLayout();
		findViewById();
		processLogic();
		initData();
		setUpTitleBar();
		initView();
		
		if (shouldAdjustStatusBar()) {
			 UIUtils.initStatusBar(this);
			adjustStatusBarPadding();
		}
		
		initListener();
	}


	/**
	 * Pairs with addActivity in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}

	/**
	 * Back presses go to keyEventView first; if doubleBackToExitPressedOnce is false, it returns
	 * false and skips super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

		currentActivity = null;
		super.onPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	/**
	 * Also queues a usage-time record and rereads the static ids, since another screen may have
	 * overwritten them.
	 */
	@Override
	protected void onResume() {
		currentActivity = this;
		super.onResume();
		// 记录本次进入应用使用时间
		ThreadPoolQueue.execute(new AppUseLongTimeTask.AppUseLongTimeTaskWrite(context,
				"ResumeApp"));
		channelId = StringUtils.getAppToken(this);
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
	 * Returns the external storage root, or an empty string when the storage is not mounted.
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
	 * When hosted inside a parent activity, the dialog is created on the parent; an existing
	 * dialog is reused as is.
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
	 * Same as showProgressDialog but creates the dialog with the extra false argument; a dialog
	 * that already exists keeps its variant.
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
	 * Dismisses and nulls the dialog only when it is showing and activity is not finishing;
	 * otherwise the field stays set and the next show reuses it.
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
			LogUtils.d("stopProgressDialog" + e);
		}
	}

	/**
	 * Overwrites supercardinfo.data on a background thread.
	 */
	public void saveSuperCardInfo(final String data) {
		saveDataAsync(data, "supercardinfo", false);
	}

	// 把传递来的数据保存本地
	public void saveDataAsync(final String data, final String fileName,
			final boolean isAppend) {
		// Each call starts its own thread, so two calls on the same file can finish in either
		// order.
		new SaveDataThread(this, data, fileName, isAppend).start();
	}

	/**
	 * From KitKat on, the layout is inflated into a CustomInsetFrameLayout; setContentView(View)
	 * does not wrap.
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
	 * Only acts when the intent extra backview equals "home". CLEAR_TOP brings an existing
	 * MainActivity forward and finishes the screens above it; otherwise nothing happens.
	 */
	public void backToMain() {
		if ("home".equals(getIntent().getStringExtra("backview"))) {
			Intent intent = new Intent(BaseActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} 
	}

	public boolean canShowDialog() {
		return true;
	}
	
	/**
	 * Depends on the static deviceId having been read in onCreate or onResume.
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

	public DeviceInfoUtils.PhoneInfo getPhoneInfo() {
		return appContext.getDeviceInfo();
	}

	public DeviceInfoUtils.PhoneInfo getDeviceInfo() {
		return appContext.getDeviceInfo();
	}

	public void getDataFromServer(RequestVo requestVo, DataCallback handler) {
		requestData(requestVo, handler);
	}

	public void startProgressDialog() {
		showProgressDialog();
	}

	public void stopProgressDialog() {
		dismissProgressDialog();
	}

	/**
	 * Sends a Baidu StatService event with the label "pass" and a count of 1.
	 */
	public void addWriteLog(String log) {
		StatService.onEvent(this, log, "pass", 1);
	}

	public boolean isLogin() {
		return appContext.isLogin();
	}

	public void backHome() {
		backToMain();
	}

	public void sendBroadCast(String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * Writes fileName + ".data" in the app's private files, where FileUtils.read finds it.
	 */
	public void writeLocal(String data, String fileName, boolean isPrivate) {
		// Unlike saveDataAsync, this runs on the calling thread and always overwrites.
		FileUtils.writeFile(this, data.getBytes(), "", fileName + ".data", false);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 
	 *    数据回调
	 * 
	 */

	public interface DataCallback<T> {
		/**
		 * isCache is true for the cached copy that BaseTask delivers before the fresh reply.
		 */
		default void onResult(T obj, boolean isCache) {
			processData(obj, isCache);
		}

		default void processData(T obj, boolean isCache) {
		}
	}

	/**
	 * 请求回调接口
	 * 
	 * 
	 */
	public static class BaseHandler extends Handler {
		private DataCallback<Object> handler;
		private Context context;

		public BaseHandler(Context parent, DataCallback<Object> meInfoHandler) {
			handler = meInfoHandler;
			context = parent;
		}

		@Override
		public void handleMessage(Message msg) {

			try {
				// Codes: 1 is a reply, where null, "" or "null" give onResult(null, false) and
				// anything else is parsed. 2 means no network and gives a toast plus null. -1 is a
				// cached copy, parsed with isCache true. Other codes are ignored.
				if (msg.what == 1) {
					// 请求正常
					if (msg.obj == null || msg.obj.equals("")
							|| msg.obj.equals("null")) {
						if (handler != null) {
							handler.onResult(null, false);
						}
					} else {
						if (handler != null) {
							handler.onResult(StringUtils.parseResponse(((String) msg.obj)),
									false);
						}
					}
				} else if (msg.what == 2) {
					// 没有网络
					UIUtils.showToast(context.getString(R.string.network_unavilable));
					handler.onResult(null, false);
				}
				// 返回缓存
				else if (msg.what == -1) {
					handler.onResult(StringUtils.parseResponse(((String) msg.obj)),
							true);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * * 任务处理工具类 在子线程中处理数据 将数据存放到Message中以便更新UI 最后将其事件返回到Handler中,处理UI更新。
	 * 
	 * 
	 */
	public static class BaseTask implements Runnable {

		private Context context;
		private RequestVo requestVo;
		private Handler handler;

		private boolean needCache = false;

		/**
		 * The first optional boolean turns caching on; any further values are ignored.
		 */
		public BaseTask(Context context, RequestVo requestVo, Handler handler,
				boolean... params) {
			this.context = context;
			this.requestVo = requestVo;
			this.handler = handler;
			if (params != null && params.length > 0) {
				needCache = params[0];
			}
		}

		@Override
		public void run() {
			boolean delivered = false;
			try {
				String content = null;
				Message msg = new Message();
				String cacheKey = null;
				if (needCache) {
					// The cache key is the request signature, and a cached reply is posted with
					// what -1 before the network call.
					if ((cacheKey = HttpUtil.computeSignature(requestVo)) != null) {
						content = HttpUtil.readCachedFile(context, cacheKey);
						if (content != null) {
							Message cacheMsg = new Message();
							cacheMsg.what = -1;
							cacheMsg.obj = content;
							handler.sendMessage(cacheMsg);
						}
					}
				}
				if (NetUtil.getActiveNetworkInfo2(context) != null) {
					// 访问服务器
					if (requestVo.requestJsonFactory != null) {
						content = (String) HttpUtil.postJsonFactory(requestVo);
					} else {
						content = HttpUtil.postMap(requestVo, 0);
					}
					msg.what = 1;
					msg.obj = content;
					handler.sendMessage(msg);
					delivered = true;
					// Only replies containing "success":1 are saved, under the same key.
					if (needCache && cacheKey != null && content != null
							&& content instanceof String) {
						if ((content.contains("\"success\":1"))) {
							HttpUtil.saveTextFile(cacheKey, content.toString());
						}
					}

				} else {
					// 没有网络
					msg.what = 2;
					msg.obj = null;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// If a failure happens before the reply is posted, the callback still gets what 1
				// with null. A failure after posting, such as while saving the cache, sends no
				// second message.
				if (!delivered) {
					Message errMsg = new Message();
					errMsg.what = 1;
					errMsg.obj = null;
					handler.sendMessage(errMsg);
				}
			}

		}
	}

	/**
	 * Each listed permission starts as DENIED in permissionResults, and setPermissionGranted flips
	 * it. checkAllGranted walks the list, so a permission listed twice and left denied appears
	 * twice in deniedPermissions.
	 */
	public abstract static class PermissionRequestObj {
		List<String> permissions;

		public PermissionRequestObj(List<String> permissions) {
			this.permissions = permissions;
			for (String p : permissions) {
				permissionResults.put(p, PackageManager.PERMISSION_DENIED);
			}
		}

		void setPermissionGranted(String permission) {
			permissionResults.put(permission, PackageManager.PERMISSION_GRANTED);
		}

		/**
		 * Ungranted permissions are appended to deniedPermissions, which is created on first need;
		 * when all are granted, it stays null, so onResult receives null.
		 */
		final boolean checkAllGranted() {
			boolean all = true;
			for (String pm : permissions) {
				// Every listed permission was seeded in the constructor, so get never returns null
				// here.
				if (permissionResults.get(pm) != PackageManager.PERMISSION_GRANTED) {
					if (deniedPermissions == null)
						deniedPermissions = new ArrayList<String>();
					deniedPermissions.add(pm);
					all = false;
					continue;
				}
			}
			return all;
		}

		public abstract void onResult(boolean all, List<String> permissions,
				PermissionRequestObj self);

		List<String> deniedPermissions;
		public boolean requestCompleted = false;
		/**
		 * Field initializers run before the constructor body, so this map exists when the
		 * constructor fills it.
		 */
		Map<String, Integer> permissionResults = new HashMap<String, Integer>();

		public int getPermissionCount() {
			return permissions.size();
		}

		public String getPermission(int index) {
			return permissions.get(index);
		}

		/**
		 * Shows a non-cancelable dialog built from HTML naming the app and content, sized to 75%
		 * of the screen width; for example, 1080 px gives 810. Cancel calls onCancelled, and
		 * confirm opens the app's details settings and then calls onGoToSettings.
		 */
		public void showPermissionDialog(Activity context, String content) {
			String permission = "请在<font color=#ff0000>设置</font>-<font color=#ff0000>应用</font>-<font color=#ff0000>"
					+ AppContext.getInstance().getResources().getString(
							R.string.app_name)
					+ "</font>-<font color=#ff0000>权限</font>中开启"
					+ content + "，否则将无法正常使用。";
			final Dialog dialog = new Dialog(context, R.style.NoBackGroundDialog);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			LinearLayout layout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_view_with_confim, null);
			TextView message = (TextView) layout.findViewById(R.id.dailog_message);
			message.setText(Html.fromHtml(permission));
			TextView cancelEdit = (TextView) layout.findViewById(R.id.cancel_text);
			cancelEdit.setText("取消");
			TextView confirmEdit = (TextView) layout.findViewById(R.id.ok_text);
			confirmEdit.setText("去设置");
			View.OnClickListener lt = new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						switch (view.getId())
						{
							case R.id.cancel:
								dialog.dismiss();
								PermissionRequestObj.this.onCancelled();
								return;
							case R.id.confirm:
								dialog.dismiss();
								context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName())));
								PermissionRequestObj.this.onGoToSettings();
								return;
							default:
								return;
						}
					}
			};
			layout.findViewById(R.id.cancel).setOnClickListener(lt);
			layout.findViewById(R.id.confirm).setOnClickListener(lt);
			dialog.setContentView(layout);
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = (int) (DeviceInfoUtils
					.getScreenWidth(context) * 0.75);
			attributes.gravity = Gravity.CENTER;
			dialog.onWindowAttributesChanged(attributes);
			dialog.show();
		}

		/**
		 * No-op hook; subclasses override it to react after the settings screen is opened.
		 */
		public void onGoToSettings() {
		}

		public void onCancelled() {
		}
	}
}
