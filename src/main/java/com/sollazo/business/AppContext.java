/*
 * Application subclass kept in a static field for global access, holding login state, location and
 * UI references shared across the app. onCreate installs a crash handler that logs the stack
 * trace, hands the restart to AppManager and exits the process. It then sets up the image loaders,
 * hot patches, a content observer and the login state. Login lives in two places: the login and
 * loginUid fields, and a User stored as JSON under the "user.login" config key. saveLoginInfo and
 * cleanLoginInfo update both, while Logout resets only the fields. Several methods start
 * background threads that post to endpoints built from URLs.tempBase, using the stored uid and
 * token.
 */
package com.sollazo.business;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.alipay.euler.andfix.patch.PatchManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.db.observer.DBObserverMsgFailMark;
import com.sollazo.business.task.LWriteErrorLogTask;
import com.sollazo.business.task.UpdateSinaWeiboListinfoTask;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.CheckImageLoaderConfiguration;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.patch.PatchUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	/**
	 * Set in onCreate, so it is null until the platform creates the application.
	 */
	public static AppContext instance;
	/**
	 * Updated as a side effect of isNetworkConnected; null when no network is active.
	 */
	public static String mNetType;
	/**
	 * Time of the last click that isFastDoubleClick accepted; 0 until the first call.
	 */
	private static long lastClickTime;

	public boolean keepRun;
	public boolean inBackground;
	public boolean exitRequested;
	public LocationInfo locationInfo = new LocationInfo();

	/**
	 * Mirrors the stored login user. initLoginInfo and saveLoginInfo set it; Logout and
	 * cleanLoginInfo reset it.
	 */
	private boolean login = false;
	private int loginUid = 0;
	private boolean active;
	private int currentPage;
	private String targetId;
	/**
	 * Filled lazily by getDeviceInfo on first use.
	 */
	private DeviceInfoUtils.PhoneInfo phoneInfo;
	private Handler mainHandler;
	private MainActivity mainActivity;
	private PatchManager patchManager;

	public static class LocationInfo {
		public double longitude;
		public double latitude;
		public String address;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created before the crash handler is installed, because the handler posts to it from
		// non-main threads.
		mainHandler = new Handler(Looper.getMainLooper());
		// Replaces any previous default handler without chaining to it, so every uncaught
		// exception ends here.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The full stack trace is rendered into a string before it is written to the error
				// log.
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				LWriteErrorLogTask.writeErrorLog(sw.toString());
				Runnable restart = new Runnable() {
					@Override
					public void run() {
						// Marked inactive before the process ends at System.exit.
						AppContext.instance.setActive(false);
						AppManager.getInstance().restartApp(AppContext.instance);
						System.exit(0);
					}
				};
				// On the main thread the restart runs at once. From any other thread it is posted
				// to the main looper, so the process keeps running until that message is handled.
				if (thread == Looper.getMainLooper().getThread()) {
					restart.run();
				} else {
					mainHandler.post(restart);
				}
			}
		});
		setActive(true);
		// The image libraries are initialised here, before any activity is created, because the
		// image helpers depend on them.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		Fresco.initialize(this);
		PicassoUtils.initPicasso(this);
		// Patches are tied to the app version: init gets the versionName, saved patches are
		// loaded, and only then is a download of new ones started.
		patchManager = new PatchManager(this);
		patchManager.init(getAppVersion());
		patchManager.loadPatch();
		PatchUtil.downloadPatch();
		// Registered with notifyForDescendants set to true, so the observer also hears changes to
		// any URI below this one.
		getContentResolver().registerContentObserver(Uri.parse("content://com.demai.dbmsgfailmark"), true,
				DBObserverMsgFailMark.getInstance());
		initLoginInfo();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * Device model and OS release, joined by "|".
	 */
	public static String getClientInfo() {
		return Build.MODEL + "|" + Build.VERSION.RELEASE;
	}

	/**
	 * Returns true for a call less than 500 ms after the last accepted one. Rejected calls do not
	 * move lastClickTime, so rapid taps are measured from the first tap. A clock that steps back
	 * gives timeD <= 0, which counts as a new click. Example: a click accepted at 1000 makes a
	 * call at 1400 return true, while a call at 1600 returns false and stores 1600.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		// Also refreshes mNetType as a side effect. A network that is still connecting counts as
		// connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		mNetType = ni != null ? ni.getTypeName() : null;
		return ni != null && ni.isConnectedOrConnecting();
	}

	public DeviceInfoUtils.PhoneInfo getDeviceInfo() {
		// Built on the first call and reused after that.
		if (phoneInfo == null) {
			phoneInfo = DeviceInfoUtils.getPhoneInfo(this);
		}
		return phoneInfo;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public PatchManager getPatchManager() {
		return patchManager;
	}

	/**
	 * Returns an empty string if the package is not found. The result is the version given to the
	 * patch manager.
	 */
	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getTargetId() {
		return targetId;
	}

	/**
	 * 初始化用户登录信息
	 */
	public void initLoginInfo() {
		User loginUser = getLoginInfo();
		// The stored user counts only when its uid parses to a positive integer and remember-me is
		// set. Otherwise Logout resets the fields, but the stored JSON stays.
		if (StringUtils.toInt(loginUser.getUid(), 0) > 0 && loginUser.isRememberMe()) {
			this.loginUid = StringUtils.toInt(loginUser.getUid(), 0);
			this.login = true;
			// The privacy sync runs on a plain thread and reads the stored user again, so it uses
			// whatever login is stored when it runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					User user = AppContext.this.getLoginInfo();
					// Same guard as the location report: the uid must parse to a positive integer.
					if(user != null && StringUtils.toInt(user.getUid(), 0) > 0) {
						RequestVo requestVo = new RequestVo();
						// The endpoint is URLs.tempBase followed by "pointsetups".
						requestVo.requestUrl = (new StringBuilder(String.valueOf(URLs.tempBase))).append("pointsetups").toString();
						HashMap map = new HashMap();
						map.put("uid", AppContext.this.getLoginInfo().getUid());
						map.put("apptoken", AppContext.this.getLoginInfo().getToken());
						map.put("troubleFree", Integer.valueOf(1));
						map.put("client_info", RequestVo.getClientInfos());
						requestVo.requestDataMap = map;
						String response = (String)HttpUtil.postMapDefault(requestVo);

						try {
							// A reply that is not JSON or has no "list" key throws, is caught below and leaves all
							// preferences untouched.
							String list = (new JSONObject(response)).getString("list");
							// An empty list leaves every preference as it is.
							if(list != null && !list.equals("")) {
								// The raw list is also kept under the uid followed by a fixed
								// suffix.
								FileUtils.SharePrefrenceUtil.put(AppContext.instance, (new StringBuilder(String.valueOf(AppContext.this.getLoginInfo().getUid()))).append("pref_point_privacy_list").toString(), list);
								String[] ids = list.split(",");
								// Per-user keys are the uid followed by a fixed suffix; the set defaults to "1"
								// when never stored.
								String privacySet = (String)FileUtils.SharePrefrenceUtil.get(AppContext.instance, (new StringBuilder(String.valueOf(AppContext.this.getLoginInfo().getUid()))).append("pref_mine_privacy_set").toString(), "1");

								// Each id is appended only once, e.g. set "1,3" with list "3,5" gives "1,3,5";
								// every id also gets -1 under its own key.
								for(int i = 0; i < ids.length; ++i) {
									// An empty stored set restarts with the current id as its only
									// entry.
									if(privacySet != null && !privacySet.equals("")) {
										// compare whole comma-separated entries, not substrings
										if(!("," + privacySet + ",").contains("," + ids[i] + ",")) {
											privacySet = (new StringBuilder(String.valueOf(privacySet))).append(",").append(ids[i]).toString();
										}
									} else {
										privacySet = new StringBuilder(String.valueOf(ids[i])).toString();
									}

									// Saved inside the loop, so ids merged before an exception stay stored.
									FileUtils.SharePrefrenceUtil.put(AppContext.instance, (new StringBuilder(String.valueOf(AppContext.this.getLoginInfo().getUid()))).append("pref_mine_privacy_set").toString(), privacySet);
									FileUtils.SharePrefrenceUtil.put(AppContext.instance, (new StringBuilder(String.valueOf(AppContext.this.getLoginInfo().getUid()))).append("pref_mine_privacy_new").append(ids[i]).toString(), Integer.valueOf(-1));
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}).start();
		} else {
			this.Logout();
		}
	}

	/**
	 * 用户是否登录
	 */
	public boolean isLogin() {
		return login;
	}

	public void setLoggedIn(boolean login) {
		this.login = login;
	}

	/**
	 * 获取登录用户id
	 */
	public int getLoginUid() {
		return this.loginUid;
	}

	/**
	 * Read from the stored user on each call. getLoginInfo falls back to an empty User, so this
	 * does not fail when no login is stored; the token is then that empty User's.
	 */
	public String getAppToken() {
		return getLoginInfo().getToken();
	}

	/**
	 * 用户注销
	 */
	public void Logout() {
		// Clears only the in-memory fields. The stored user remains, so the next initLoginInfo
		// logs in again if remember-me is set.
		this.login = false;
		this.loginUid = 0;
	}

	/**
	 * 被踢下线或登录失效：清除登录信息，提示并回到登录入口
	 */
	public void forceLogout(String msg) {
		// The stored login is removed first; then the task stack is cleared and the entry activity
		// opens with the message as an extra.
		cleanLoginInfo();
		Intent i = new Intent(this, GuideLeadActivity.class);
		// NEW_TASK is required to start an activity from the application context. CLEAR_TASK drops
		// every activity left in the task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("message", msg);
		startActivity(i);
	}

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(User user) {
		// A non-numeric uid gives loginUid 0 while login is still set to true.
		this.loginUid = StringUtils.toInt(user.getUid(), 0);
		this.login = true;
		AppConfig.getInstance(this).setConfig("user.login", GsonUtils.toJson(user));
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		this.loginUid = 0;
		this.login = false;
		AppConfig.getInstance(this).removeConfig("user.login");
	}

	/**
	 * 获取登录信息
	 */
	public User getLoginInfo() {
		// A null parse result is replaced by an empty User, so callers never see null.
		User user = GsonUtils.fromJson(AppConfig.getInstance(this).getConfig("user.login"), User.class);
		return user != null ? user : new User();
	}

	public void startReportPoi() {
		// The network call runs off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				(new StringBuilder(String.valueOf(AppContext.this.locationInfo.longitude))).append(",").append(AppContext.this.locationInfo.latitude).append(",").append(AppContext.this.locationInfo.address).toString();
				User user = AppContext.this.getLoginInfo();
				// Reports only for a logged-in user whose uid parses to a positive integer; a missing or
				// non-numeric uid counts as 0 and is skipped.
				if(user != null && StringUtils.toInt(user.getUid(), 0) > 0) {
					RequestVo requestVo = new RequestVo();
					// The endpoint is URLs.tempBase followed by "reportpoi".
					requestVo.requestUrl = (new StringBuilder(String.valueOf(URLs.tempBase))).append("reportpoi").toString();
					// The saved pair is read as longitude at index 0 and latitude at index 1.
					double[] latLng = LocationUtils.getInstance(AppContext.instance).getLocalJingWei();
					HashMap map = new HashMap();
					map.put("uid", AppContext.this.getLoginInfo().getUid());
					map.put("apptoken", AppContext.this.getLoginInfo().getToken());
					map.put("lng", Double.valueOf(latLng[0]));
					map.put("lat", Double.valueOf(latLng[1]));
					map.put("client_info", RequestVo.getClientInfos());
					requestVo.requestDataMap = map;
					// The response is only logged; nothing else depends on it.
					LogUtils.d("AppContext", "startReportPoi resString:" + (String)HttpUtil.postMapDefault(requestVo));
				}

			}
		}).start();
	}

	/**
	 * 提交本地保存的投票，成功后删除本地文件
	 */
	public void uploadVote(final String content, final File file) {
		// The post runs off the calling thread, and nothing is reported back to the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestVo requestVo = new RequestVo();
				requestVo.requestUrl = (new StringBuilder(String.valueOf(URLs.tempBase))).append("addvote").toString();
				String response = HttpUtil.postText(requestVo, content);

				try {
					// The file is deleted only when "success" is 1; any other value or a non-JSON reply keeps
					// it.
					if((new JSONObject(response)).getInt("success") == 1) {
						file.delete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Queued on the shared ThreadPoolQueue instead of on a new thread.
	 */
	public void checkSinaWeiboListinfo() {
		ThreadPoolQueue.execute(new UpdateSinaWeiboListinfoTask(this));
	}

	public void updateCircleState(int state) {
		sendBroadcast(new Intent(Constants.BroadcastType.circleSessionRefreshAction));
	}

	/**
	 * Reads the text that HttpUtil saved under key; setDiskCache writes it.
	 */
	public String getDiskCache(String key) {
		return HttpUtil.readCachedFile(this, key);
	}

	public void setDiskCache(String key, String value) {
		HttpUtil.saveTextFile(key, value);
	}

	/**
	 * 清除app缓存
	 */
	public void clearCache() {
		// Empties both cache directories but keeps the directories themselves.
		deleteDir(getCacheDir());
		deleteDir(new File(Constants.GFile.httpDir));
	}

	public String getCacheText() {
		// The total bytes of both directories, formatted for display.
		return Formatter.formatFileSize(this, dirSize(getCacheDir()) + dirSize(new File(Constants.GFile.httpDir)));
	}

	/**
	 * Recursive total of file lengths. A missing or unreadable directory counts as 0, because
	 * listFiles returns null for it.
	 */
	private static long dirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? dirSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * Depth first: children are deleted before their directory, because File.delete fails on a
	 * non-empty directory. dir itself is kept.
	 */
	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				}
				f.delete();
			}
		}
	}
}
