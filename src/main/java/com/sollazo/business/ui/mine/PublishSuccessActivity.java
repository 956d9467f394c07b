/*
 * Shows the screen that follows a published post and lets the user share the post to WeChat chat,
 * WeChat Moments, Sina Weibo, or in-app contacts and circles. The post id, text and subtype arrive
 * as intent extras in loadViewLayout, and findViewById copies them into one UsersDynamicDeltails
 * object that every share path reads; processLogic adds the stored super-card name to it. Weibo
 * sharing runs as a loop: onWeiboShare starts login when no valid token is stored,
 * onActivityResult forwards the authorization result to SinaWeiboHelper, and
 * onSinaWeiboAuthComplete saves the token in the login info and calls onWeiboShare again. Bitmap,
 * file and network work runs inside BaseLoadingDialog subclasses.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishSuccessActivity extends BaseActivity implements View.OnClickListener ,SinaWeiboHelper.WeiboSinaAuthCallBackLisener,RecommendShareDialog.RecommendListener{

	private String id = "";
	private String text = "";
	private String subtype;
	protected SuperCardFirstResult first;
	/**
	 * Shared share payload, built in findViewById and then changed in place by processLogic,
	 * recDmContacts and recDmMyCirlses, so later shares see the last values written.
	 */
	private PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails=null;
	/**
	 * WeChat client handle, used only to check that the app is installed and which API version it
	 * supports before a share is queued.
	 */
	private IWXAPI _mWxapi;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.publish_success_activity);
		if (getIntent() != null) {
			// getStringExtra returns null for a missing extra, so the "" defaults on the fields
			// only hold when no intent is present at all.
			id = getIntent().getStringExtra("id");
			text = getIntent().getStringExtra("text");
			subtype = getIntent().getStringExtra("subtype");
		}

	}

	@Override
	protected void processLogic() {
		// The super-card info is stored as a JSON string; when it is empty or fails to parse,
		// first stays null and the recommend methods fall back to the plain title.
		String firstSupercardStr = FileUtils.getSuperCardInfo(this);
		if (!TextUtils.isEmpty(firstSupercardStr)) {
			first = GsonUtils.fromJson(firstSupercardStr, SuperCardFirstResult.class);
			if (first != null) {

				// Writes into the object created in findViewById, so that method must have run
				// first.
				usersDynamicDeltails.name=first.name;
			}
		}

	}

	@Override
	protected void findViewById() {
		// Later share paths read text, id and uid from here rather than from the fields, so these
		// copies must be filled before any click can arrive.
		usersDynamicDeltails=new PublicEntityComponent.UsersDynamicDeltails();
		usersDynamicDeltails.content=text;
		usersDynamicDeltails.text=text;
		usersDynamicDeltails.id=id;
		usersDynamicDeltails.uid=UID;
		usersDynamicDeltails.subtype=subtype;
		((TextView) findViewById(R.id.main_head_title_publish)).setText(getString(R.string.mine)+getString(R.string.mine_publish));
		findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_publish).setOnClickListener(this);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		findViewById(R.id.share_publish_friend).setOnClickListener(this);
		findViewById(R.id.share_publish_sina).setOnClickListener(this);
		findViewById(R.id.share_publish_weixin).setOnClickListener(this);
		findViewById(R.id.share_publish_tencent).setOnClickListener(this);
		findViewById(R.id.share_publish_demai).setOnClickListener(this);
		findViewById(R.id.share_publish_circle).setOnClickListener(this);

		// The same app id string is passed to both createWXAPI and registerApp.
		_mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		_mWxapi.registerApp("YOUR_WECHAT_APP_ID");
		WXShareHelper.getApi(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			// Opens the user's own publish list for UID and closes this screen, so Back does not
			// return here.
			startActivity(new Intent(this,MinePeopleListActivity.class).putExtra("tag", 4).putExtra("uid", UID).putExtra("num", 0));
			finish();
			break;

		case R.id.share_publish_friend:
			onWechatMomentsShare();
			break;
		case R.id.share_publish_sina:
			onWeiboShare();
			break;
		case R.id.share_publish_weixin:
			onWechatShare();
			break;
		case R.id.share_publish_demai:
			recDmContacts();
			break;
		case R.id.share_publish_circle:
			recDmMyCirlses();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result, including a cancelled Weibo login, is dropped before it
		// reaches SinaWeiboHelper.
		if(resultCode!=RESULT_OK){
			return;
		}
		switch (requestCode) {
		// Sina Weibo authorization request code
		case 32973:
			LogUtils.i("publish", "weibo onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
			SinaWeiboHelper.onActivityResult(this,requestCode, resultCode, data);
			break;

		default:
		break;
	}
	}

	@Override
	public void onSinaWeiboAuthComplete() {
		// The three map keys written here are the ones onWeiboShare reads back; rename them in
		// both places or the stored token stops parsing.
		Oauth2AccessToken sinaToken=AccessTokenKeeper.readAccessToken(this);
		LogUtils.i("pubsuccess","onSinaWeiboAuthComplete platid:"+sinaToken.getUid());
		try {
			String platId = sinaToken.getUid();
			String platToken = sinaToken.getToken();
			String platExpiresIn = sinaToken.getExpiresTime()+"";
			Map<String, String> jsonData =new HashMap<String, String>();
			jsonData.put("platId", platId);
			jsonData.put("platToken", platToken);
			jsonData.put("platExpiresIn", platExpiresIn);
			User user=appContext.getLoginInfo();
			// Serialized as a flat string map, for example
			// {"platId":"123","platToken":"abc","platExpiresIn":"1700000000"}.
			user.setSinaJson(GsonUtils.toJson(jsonData));
			appContext.saveLoginInfo(user);
			LogUtils.i("pubsuccess","onWeiboShare 调用新浪分享");
			// Re-entering onWeiboShare now takes the stored-token branch, because sinaJson is no
			// longer empty.
			onWeiboShare();
		}catch (Exception e){
			LogUtils.d("pubsuccess",e.getMessage());
		}
	}


	@Override
	public void onWeiboShare() {
		Map<String, String> jsonData =new HashMap<String, String>();
		User user=appContext.getLoginInfo();
		// Both null and "" count as not authorized and start the Weibo login with this activity as
		// the callback.
		if(user.getSinaJson()==null||(user.getSinaJson()!=null&&user.getSinaJson().equals(""))) {
			SinaWeiboHelper.login(this,this);
		}else{
			jsonData=GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {});
			Oauth2AccessToken oauth = new Oauth2AccessToken();
			oauth.setToken(jsonData.get("platToken"));
			// A stored expiry that is not a number makes Long.valueOf throw; when reached from
			// onSinaWeiboAuthComplete, that method's catch logs it.
			oauth.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
			oauth.setUid(jsonData.get("platId"));
			// An expired stored token starts authorization again, as an empty one does.
			if(oauth.isSessionValid()) {
				// The six values go unchanged to ShareUitls.shareToOther on the background thread
				// of WeiboDialog.
				String[] urls = new String[] { jsonData.get("platId"), jsonData.get("platToken"), "1", "2", UID + "", id };
				new WeiboDialog(this, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed).execute(urls);
			}else{
				SinaWeiboHelper.login(this,this);
			}
		}
	}


	/**
	 * 分享到微信到聊天界面，对应的WXSceneSession
	 */
	@Override
	public void onWechatShare() {
		// Without WeChat installed, only a toast is shown and no dialog or request is started.
		if (!_mWxapi.isWXAppInstalled()) {
			UIHelper.showToast(context,getString(R.string.havevein_send_invite_wx_cf_no_install));
			return;
		}
		// This passes false and onWechatMomentsShare passes true; the flag goes unchanged to
		// WXShareHelper.shareWebpage.
		new WXShareDialog(mActivity, R.string.operating_report_process,
				R.string.operating_del_failed).execute(false);
	}

	public void WXTongJiData() {
		com.sollazo.business.common.ThreadPoolQueue.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the shared thread pool with empty platform id and token, unlike the
				// Weibo share, which passes both.
				String[] urls = new String[] { "", "", "4", "2", UID + "", id };
				ShareUitls.shareToOther(urls);
			}
		});
	}

	/**
	 * Runs shareWebpage off the UI thread behind a loading message; the Boolean parameter picks
	 * the WeChat scene and the result is not used.
	 */
	public class WXShareDialog extends
			BaseLoadingDialog<Boolean, Boolean> {
		public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public Boolean doInBackground(Boolean... params) {
			return shareWebpage(params[0]);
		}

		@Override
		public void doStuffWithResult(Boolean result) {
		}
	}

	/**
	 * 分享到朋友圈，对应的WXSceneTimeline
	 */
	@Override
	public void onWechatMomentsShare() {
		if (!_mWxapi.isWXAppInstalled()) {
			UIHelper.showToast(context,getString(R.string.havevein_send_invite_wx_cf_no_install));
			return;
		}
		// When the installed client reports a lower version, the method returns without a toast or
		// any share.
		int wxSdkVersion = _mWxapi.getWXAppSupportAPI();
		// minimum WeChat API version that supports sharing to the timeline
		if (wxSdkVersion >= 553779201) {
			new WXShareDialog(mActivity, R.string.operating_report_process,
					R.string.operating_del_failed).execute(true);
		}

	}

	protected boolean shareWebpage(boolean sendToOne) {
		// Title and description are both this prefix plus the post content, so WeChat shows the
		// same text twice.
		String mShareWechat=getString(R.string.havevein_demaishare)+usersDynamicDeltails.name+getString(R.string.havevein_have_share);
		String detailContent=usersDynamicDeltails.content+getString(R.string.havevein_have_detaillook);
		// The post id is converted through StringUtils.toLong before it is appended to the link.
		String detailUrl="http://share.example/t"+StringUtils.toLong(id);
		String wxshareUrl=context.getString(R.string.wx_invite_demaishare);
		// The last argument joins a fixed 2, the poster's uid and the post id with commas, for
		// example uid 15 and id 88 give "2,15,88".
		return WXShareHelper.shareWebpage(
				context,
				sendToOne,
				detailUrl,
				mShareWechat+detailContent,
				mShareWechat+detailContent,
				null,
				"2,"+usersDynamicDeltails.uid+","+usersDynamicDeltails.id);
	}

	/**
	 * Renders the current screen to an image file, then sends the share request and shows the
	 * server message as a toast.
	 */
	public class WeiboDialog extends BaseLoadingDialog<String, String[]> {
		public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public String[] doInBackground(String... urls) {
			// Holds the single server reply; it stays null when the image file cannot be opened,
			// because the request is then skipped.
			String[] res = new String[1];
			try {
				String fileName = "1234567890abx.png";
				// The fixed file name means each share overwrites the previous image.
				File file = FileUtils.createFile(Constants.GFile.shareImgDir, fileName);
				View v = PublishSuccessActivity.this.getWindow().getDecorView();
				// The bitmap is sized to the full screen and the decor view draws into it, so it
				// captures the whole window.
				Bitmap bmp = Bitmap.createBitmap(
						DeviceInfoUtils.getScreenWidth((Activity) PublishSuccessActivity.this.context),
						DeviceInfoUtils.getScreenHeight((Activity) PublishSuccessActivity.this.context),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				v.draw(canvas);
				FileOutputStream stream = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

				res[0] = ShareUitls.shareToOther(urls);
			} catch (FileNotFoundException e) {
				LogUtils.d("sina", e.getMessage());
			}
			return res;
		}

		@Override
		public void doStuffWithResult(String[] result) {
			try {
				// The reply wraps a second JSON document as a string under "result"; for example
				// {"result":"{\"msg\":\"ok\"}"} shows a toast reading ok.
				JSONObject jobAuth = new JSONObject(result[0]);
				JSONObject job = new JSONObject(jobAuth.getString("result"));
				String code = JSONUtils.getString(job, "code", "");
				String type = JSONUtils.getString(job, "type", "");
				String msg = JSONUtils.getString(job, "msg", "");
				UIHelper.showToast(mActivity,msg);
			} catch (JSONException e) {
				LogUtils.d("sina do stuffwithresult",e.getMessage());
			}
		}
	}

	public void recDmMyFeed() {

	}

	public void recDmContacts() {
		// Sets the chat type and the default title before each recommendation, overwriting values
		// from any earlier click.
		usersDynamicDeltails.chatType="demai-growth";
		usersDynamicDeltails.title=getString(R.string.text_recommend_demai_resource);
		if (first != null) {
			usersDynamicDeltails.name = first.name;
			// Replaces the "@name" marker in the template with the super-card name; for example a
			// template "@name shares" with name "Shop A" gives "Shop A shares".
			String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace("@name", usersDynamicDeltails.name);
			usersDynamicDeltails.title = texttitle;
		}
		// Hands the shared payload to the contact picker, tagged "recommend" and "demai-growth".
		UIHelper.showMoreContact(this,usersDynamicDeltails,"recommend","demai-growth");
	}

	public void recDmMyCirlses() {
		usersDynamicDeltails.chatType="demai-growth";
		usersDynamicDeltails.title=getString(R.string.text_recommend_demai_resource);
		if (first != null) {
			usersDynamicDeltails.name = first.name;
			String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace("@name", usersDynamicDeltails.name);
			usersDynamicDeltails.title = texttitle;
		}
		// Same payload set-up as recDmContacts, but opens the circle picker instead.
		UIHelper.showMoreMyCircle(this,usersDynamicDeltails,"recommend","demai-growth");
	}

	/**
	 * These RecommendListener callbacks have empty bodies, so those share options do nothing on
	 * this screen.
	 */
	@Override
	public void onSmsShare() {
	}

	@Override
	public void onQqShare() {
	}

	@Override
	public void onQzoneShare() {
	}

	@Override
	public void onCopyLink() {
	}
}
