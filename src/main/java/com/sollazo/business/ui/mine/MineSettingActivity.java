/*
 * A settings screen that shows the installed version and whether an update is available, clears
 * the cache and chat records, logs out, and opens the secretary chat. Availability compares the
 * fixed clientVersion with a server version cached in preferences. Tapping the version row, when
 * the cached server version is newer, queues run() on the thread pool. run() fetches
 * getNewVersion, fills the version field, stores the server version and posts SHOW_UPDATE_DIALOG
 * to handler. The handler shows the dialog on the UI thread, and its positive button starts
 * DownloadNewVersionTask.
 */
package com.sollazo.business.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.component.MessageCircleService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.task.afinal.DownloadNewVersionTask;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.messages.SecretaryChatActivity;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NetUtil;

import org.json.JSONObject;

/**
 * 我的 设置
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener, Runnable {

	/** 版本号 */
	private TextView mine_verson_info;
	/** 版本更新 */
	private TextView mine_fresh_verson;

	/**
	 * Opened in findViewById and passed together to MessageCircleService when chat records are
	 * cleared.
	 */
	private FinalDBDemai dbDemaiDb1;
	private FinalDBDemai dbDemaiDb4;
	private TextView tv_mine_connect_xiaomishu;

	/**
	 * 客户端版本号
	 */
	private String clientVersion;
	public AppContext ac;
	//新版本
	private NewVersionItem version;
	/** 当前服务器版本号 */
	private String serverVersion;

	private static final String TAG = "AppSplashActivity";
	private static final int SHOW_UPDATE_DIALOG = 11 ;


	/**
	 * Bound to the looper of the thread that builds the activity, so messages sent from run() on a
	 * pool thread are handled where dialogs may be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_UPDATE_DIALOG:
					showUpdateDialog();
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.super_btn_back:
				finish();
				break;

			case R.id.mine_verson_layout:
				// With client "6.0" and server "6.1", compareVersion returns -1 and a new fetch is
				// queued; equal versions show the up-to-date toast.
				if(!TextUtils.isEmpty(clientVersion) && !TextUtils.isEmpty(serverVersion)){
					if(compareVersion(clientVersion, serverVersion)<0){
						executeThread();
					}else{
						Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}else {
					// Reached only when either version string is empty, because serverVersion
					// otherwise falls back to clientVersion.
					Toast.makeText(this, "暂无更新", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_mine_connect_xiaomishu:
				Intent iPoint = new Intent(this,SecretaryChatActivity.class);
				iPoint.putExtra("name", "机遇小秘书");
				iPoint.putExtra("uid", 1374);
				startActivity(iPoint);
				break;

			case R.id.mine_clear_cache://清除缓存
				AppContext.getInstance().clearCache();
				Toast.makeText(this, "清除缓存成功！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.mine_clear_msg://清除聊天记录
				// Local records for UID are cleared under both the "_point" and "_circle" keys,
				// then a broadcast lets listening screens drop what they show.
				MessageCircleService.getInstance(dbDemaiDb1, dbDemaiDb4).clearLocalData(UID, "_point");
				MessageCircleService.getInstance(dbDemaiDb1, dbDemaiDb4).clearLocalData(UID, "_circle");
				Intent i = new Intent();
				i.setAction(Constants.BroadcastType.clearMessageAction);
				sendBroadcast(i);
				Toast.makeText(this, "清除聊天记录成功！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.mine_logout://退出登录
				// Logout runs before LoginActivity starts; the main activity is switched to tab 2
				// so it is ready after the settings screen closes.
				appContext.Logout();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				appContext.getMainActivity().switchTab(2);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mine_setting_activity);
		ac = (AppContext)getApplication();
		/** 客户端版本号 */
		clientVersion = "6.0";
		// Defaulting to clientVersion makes a missing cached value compare equal, so no update is
		// offered until run() stores one.
		serverVersion = preferences.getString(AppConfig.serverVersionCodeKey,clientVersion);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.main_head_title_text)).setText(getString(R.string.mine_set));
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		findViewById(R.id.mine_verson_layout).setOnClickListener(this);
		findViewById(R.id.mine_clear_cache).setOnClickListener(this);
		findViewById(R.id.mine_clear_msg).setOnClickListener(this);
		findViewById(R.id.mine_logout).setOnClickListener(this);

		mine_verson_info = (TextView) findViewById(R.id.mine_verson_info);
		mine_verson_info.setText("v" + AppContext.getInstance().getAppVersion());

		mine_fresh_verson=(TextView)findViewById(R.id.mine_fresh_verson);
		//检查版本
		checkVersion();
		tv_mine_connect_xiaomishu = (TextView) findViewById(R.id.tv_mine_connect_xiaomishu);
		dbDemaiDb1 = new FinalDBDemai(this, "demaiOne.db");
		dbDemaiDb4 = new FinalDBDemai(this, "demaiFour.db");
		tv_mine_connect_xiaomishu.setOnClickListener(this);
	}

	//检查版本
	private void checkVersion() {
		if(!TextUtils.isEmpty(clientVersion) && !TextUtils.isEmpty(serverVersion)){
			if(compareVersion(clientVersion, serverVersion) >= 0){
				mine_fresh_verson.setText("已是最新版本");
			}else{
				mine_fresh_verson.setText("可更新");
			}
		}
	}


	/**
	 * The dialog cannot be cancelled, so the user must choose a button; the negative button only
	 * dismisses it.
	 */
	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提醒").setMessage("有新版本啦").setCancelable(false)
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download is started only when external storage is mounted, since the
						// APK path from run() points there.
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
							new DownloadNewVersionTask(MineSettingActivity.this,version);
						}else{
							Toast.makeText(getApplicationContext(), "没检测到sd卡", Toast.LENGTH_SHORT).show();
						}
					}

				})

				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	@Override
	public void run(){
		//获取服务器版本号
		try {
			// Offline, nothing is requested and no dialog is posted.
			if(AppContext.getInstance().isNetworkConnected()){
				RequestVo vo = new RequestVo();
				RequestVo.context = context;
				vo.requestUrl = "https://api.business-app.example/api";
				RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
				jsonFactory.setMethod("getNewVersion");
				//方法对应的参数
				Object[] params = new Object[]{"6.0", Constants.APP,ac.getDeviceInfo().mIMEI, "android",TOKEN,UID};
				jsonFactory.setParams(params);
				vo.requestJsonFactory = jsonFactory;
				String resString = (String) HttpUtil.postJsonFactory(vo);
				if(!TextUtils.isEmpty(resString)){
					JSONObject obj = new JSONObject(resString);
					String result = JSONUtils.getString(obj,"result","");
					// Skips an empty result and the literal string "null" that JSONUtils can
					// return for a JSON null.
					if(!TextUtils.isEmpty(result) && result != null && !("null").equals(result)){
						JSONObject jj = new JSONObject(result);
						version = new NewVersionItem();
						version.setVersionName(JSONUtils.getString(jj, "version", "6.0"));
						// The version text is parsed as a double, so "6.1" becomes 6.1; a value
						// that does not parse throws and is logged by the catch below.
						version.setVersionCode(Double.parseDouble(JSONUtils.getString(jj, "version", "6.0")));
						version.setDownloadUrl(JSONUtils.getString(jj, "apkurl", ""));
						version.setDownloadUrl(version.getDownloadUrl());
						version.setPath(getExternalStoragePath()+"/demai.apk");
						version.setUpdateLog(JSONUtils.getString(jj, "description", ""));
						// Cached so the next checkVersion and version-row tap compare against this
						// server version.
						preferences.edit().putString(AppConfig.serverVersionCodeKey,JSONUtils.getString(jj, "version", "6.0")).commit();
					}
				}
				// The field can still hold an item from an earlier run when this response carried
				// no result.
				if(version!=null){
					String v = version.getVersionName();
					LogUtils.d(TAG, "获取当前服务器版本号为 ：" + v);
					LogUtils.d(TAG, "当前版本号为 ：" + clientVersion);
					// Compared as doubles rather than with compareVersion: client 6.0 against
					// server 6.5 posts the dialog.
					if (Double.parseDouble(clientVersion) < version.getVersionCode()) {

						Message msg = Message.obtain();
						msg.what = SHOW_UPDATE_DIALOG;
						msg.obj = version;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e);
		}
	}
	/** 按数字逐段比较版本号 */
	static int compareVersion(String a, String b) {
		try {
			String[] x = a.trim().split("\\.");
			String[] y = b.trim().split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
				int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
				if (p != q) {
					return p < q ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/** 开始线程 */
	public void executeThread(){
		// Runs this activity's run() off the UI thread, since it makes a blocking HTTP call.
		ThreadPoolManager.getInstance().addTask(this);
	}
}
