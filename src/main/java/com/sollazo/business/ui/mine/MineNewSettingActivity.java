/*
 * A settings menu in which most rows open another screen, some of them with a "tag", "flag" or
 * "status" extra. The app list and feedback rows open WebViewActivity with a SearchBanner. On each
 * resume the stored server version is compared with "2.18", and the version text is shown only
 * when it is newer. Logout goes through a confirmation dialog whose Sure button closes the current
 * screens, opens GuideLeadActivity and then calls appContext.Logout.
 */
package com.sollazo.business.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.AppConfig;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.bean.SearchFriends.SearchBanner;
import com.sollazo.business.component.ChatAdapterService;
import com.sollazo.business.ui.haveveins.HaveveinEditPwd;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.WebViewActivity;

public class MineNewSettingActivity extends BaseActivity implements View.OnClickListener {
	public static String FEEDBACK_URL = "http://app.example/index.php?r=index/addfeedback&uid="+1+"&app="+1+"&ver=" + 123 + "&device=" + 123 + "&phone_model=" + 123+ "&phone_system=" + 123;
	public static String APP_LIST_URL = "http://www.app.example/about/applist";
	private Dialog logoutDialog;
	/**
	 * flag and status come from the starting intent and are passed on to the account management
	 * and password screens; version is read again on each resume.
	 */
	private String flag,status,version;

	@Override
	protected void initData() {
		setContentView(R.layout.mine_new_setting);
		flag = getIntent().getStringExtra("flag");
		status = getIntent().getStringExtra("status");
	}

	@Override
	protected void initView() {
		findViewById(R.id.baseActivityTopBack).setVisibility(View.VISIBLE);
		findViewById(R.id.baseActivityTopBack).setOnClickListener(this);
		((TextView) findViewById(R.id.baseActivityTopTitle)).setText(getString(R.string.mine_set));
		findViewById(R.id.mine_info_logout).setOnClickListener(this);//注销登录
		findViewById(R.id.mine_info_about).setOnClickListener(this);//关于
		findViewById(R.id.mine_info_point_feedback).setOnClickListener(this);//修改密码
		findViewById(R.id.mine_info_resetPwd).setOnClickListener(this);//账号管理 
		findViewById(R.id.mine_info_message_alert).setOnClickListener(this);//消息提醒
		findViewById(R.id.mine_info_birthday).setOnClickListener(this);//生日设置
		findViewById(R.id.mine_info_message_recommend).setOnClickListener(this);//清除数据
		findViewById(R.id.mine_info_message_birthday).setOnClickListener(this);//隐私设置
		findViewById(R.id.mine_info_share_to_friends).setOnClickListener(this);//图片缓存
		findViewById(R.id.mine_info_bindingThird).setOnClickListener(this);//应用推荐
		findViewById(R.id.mine_info_unbinding).setOnClickListener(this);//意见反馈
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing key yields "2.18", which is not newer, so the text is cleared.
		version = preferences.getString(AppConfig.serverVersionCodeKey, "2.18");
		showVersionHint();
	}
 
	private void showVersionHint() {
		// An empty stored version skips the update, and the text keeps whatever it showed before.
		if(!TextUtils.isEmpty("2.18") && !TextUtils.isEmpty(version)){
			//系统更新
			System.out.println((version.compareTo("2.18")>0)+"    version");
			// The parts are compared as numbers. For example, "2.100" and "10.0" are newer than
			// "2.18", so the text shows; "2.9" is older, so the text is cleared.
			if(MineSettingActivity.compareVersion(version, "2.18")>0){
				((TextView)findViewById(R.id.mine_info_logout_redPower)).setText(version);//红点显示
			}else{
				((TextView)findViewById(R.id.mine_info_logout_redPower)).setText("");//红点消失
			}
		}
	}
	
	/**
	 * The dialog is built once with the first inflated view and cannot be dismissed by touching
	 * outside it; only Sure or Cancel closes it.
	 */
	private void showLogoutDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.account_show_one_dialog, null);
		TextView title = (TextView)dialogView.findViewById(R.id.dialogOneTitle);
		title.setText(getString(R.string.if_login_out));
		dialogView.findViewById(R.id.dialogOneSure).setOnClickListener(this);
		dialogView.findViewById(R.id.dialogOneCancel).setOnClickListener(this);
		if (logoutDialog == null) {
			logoutDialog = new Dialog(this, R.style.bubbleDialog);
			logoutDialog.setCanceledOnTouchOutside(false);
			logoutDialog.setContentView(dialogView);
		}
		logoutDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseActivityTopBack:
			finish();
			break;
		case R.id.mine_info_logout:
			showLogoutDialog();
			break;
		case R.id.mine_info_share_to_friends://图片缓存
			startActivity(new Intent(this, MineNewMsgActivity.class).putExtra("tag", 2));
			break;
		case R.id.mine_info_resetPwd://账号管理
			// Without an SD card a toast is shown and account management does not open.
			if (!FileUtils.hasSdcard()) {
				UIUtils.showToast("储存卡已拔出，个人信息修改部分功能暂不可用！");
				break;
			}
			// flag is converted to an int with 0 as the fallback before it is passed on; status is
			// passed as the raw string.
			startActivity(new Intent(this, MineCountManageActivity.class).putExtra("flag", StringUtils.toInt(flag, 0)).putExtra("status", status));
			break;
		case R.id.mine_info_message_alert:
			startActivity(new Intent(this, MineNewMsgActivity.class).putExtra("tag", 0));//消息提醒
			break;
		case R.id.mine_info_point_feedback:
			startActivity(new Intent(this, HaveveinEditPwd.class).putExtra("flag", StringUtils.toInt(flag, 0)).putExtra("status", status));//修改密码
			break;
		case R.id.mine_info_about:
			startActivity(new Intent(this, MineAboutDemaiActivity.class));//关于
			break;
		case R.id.mine_info_birthday:
			startActivity(new Intent(this, MineBirthdaySetActivity.class));//生日设置
			break;
		case R.id.mine_info_message_birthday:
			startActivity(new Intent(this, MinePrivacyActivity.class).putExtra("tag", 0));//隐私设置
			break;
		case R.id.mine_info_message_recommend:
			startActivity(new Intent(this, MineNewMsgActivity.class).putExtra("tag", 1));//清除数据
			break;
		case R.id.mine_info_bindingThird://应用推荐
			SearchBanner shareBanner = new SearchBanner();
			shareBanner.title = "应用推荐";
			shareBanner.value = APP_LIST_URL;
			shareBanner.url = ChatAdapterService.placeholderThumb;
			WebViewActivity.start(this, "BANER_SHARE", APP_LIST_URL, shareBanner);
			break;
		case R.id.mine_info_unbinding://意见反馈
			SearchBanner shareBanner2 = new SearchBanner();
			shareBanner2.title = getString(R.string.mine_point_feedback);
			// The feedback page address carries the deviceId as the uid parameter.
			shareBanner2.value = "http://kf.app.example?uid="+deviceId;
			shareBanner2.url = ChatAdapterService.placeholderThumb;
			WebViewActivity.start(this, "BANER_SHARE", shareBanner2.value, shareBanner2);
			break;
		// MineActivity01 is finished before GuideLeadActivity starts. The activity tracked as
		// current, and then this one, are finished next, so the back stack does not return to the
		// settings after logout.
		case R.id.dialogOneSure:
			//重新启动走引导页
			AppManager.getInstance().finishActivity(MineActivity01.class);
			startActivity(new Intent(this, GuideLeadActivity.class));
			if (appContext != null && BaseActivity.getCurrentActivity() != null) {
				BaseActivity.getCurrentActivity().finish();
			}
			finish();
			// finish only schedules the teardown, so Logout and the dismiss still run in this
			// call.
			appContext.Logout();//设置用户注销状态
			logoutDialog.dismiss();
			break;
		case R.id.dialogOneCancel:
			logoutDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
