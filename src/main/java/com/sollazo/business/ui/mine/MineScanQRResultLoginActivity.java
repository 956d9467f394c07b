/*
 * Confirms a login on another device after the user scans that device's QR code. onCreate reads
 * the scanned code, arms a 45-second expiry message and posts a scan notice to the server on a
 * pool thread. Results come back to the UI through handler messages: 2 shows the confirm panel, 3
 * marks login success, and 4 marks an expired code or a failed request. The handler sets
 * actionState, and actionState decides what the action button does: confirm the login, reopen the
 * scanner, or close. Each click that leaves the screen removes any pending expiry message first.
 */
package com.sollazo.business.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.RequestVo.RequestStringFactory;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.HttpUtil;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.brametra.activity.CaptureActivity;

public class MineScanQRResultLoginActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout backLayout;
	
	private ImageView emptyImage;
	
	private TextView emptyText;
	
	TextView tipText, cancelText;

	ImageView qrImage;

	Button actionButton;
	
	RelativeLayout successLayout;

	String qrCode;
	
	/**
	 * Stays 0 until the handler moves it: to 1 after message 4 (expired or failed) and to 2 after
	 * message 3 (success); only the action-button click reads it.
	 */
	int actionState = 0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				successLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				actionButton.setTextColor(getResources().getColor(R.color.link_color));
				actionButton.setBackgroundColor(getResources().getColor(R.color.service_bg_color));
				actionButton.setText("登录成功  点击返回");
				actionState = 2;
				cancelText.setVisibility(View.GONE);
				break;
			// Serves both the 45-second timeout and every failed request: it swaps in the
			// expired-code image, relabels the button to rescan, hides cancel and sets state 1.
			case 4:
				successLayout.setVisibility(View.VISIBLE);
				qrImage.setImageResource(R.drawable.qr_expire);
				tipText.setText("          二维码已失效      \n请刷新网页获取新二维码");
				actionButton.setText("重新扫描");
				actionState = 1;
				cancelText.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tells the server that this code has been scanned. The request carries type 1, a fresh random
	 * id and the scanned code as uuid, along with the logged-in user's token and uid. A success
	 * value of "1" shows the confirm panel through message 2. Any other value, an empty or null
	 * reply, non-JSON text or a missing success key (getString throws) sends message 4.
	 */
	private void sendScanNotice() {
		
		showProgressDialog();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				RequestVo requestVo = new RequestVo();
				String str = URLs.tempBase + "scannotice";//扫描通知
				requestVo.requestUrl = str;
				RequestStringFactory factory = new RequestStringFactory();
				// 登录参数
				User user = AppContext.getInstance().getLoginInfo();
				HashMap<String, Object> para = new HashMap<String, Object>();
				para.put("apptoken", user.getToken());
				para.put("uid", user.getUid());
				para.put("sendtime", System.currentTimeMillis());
				para.put("client_info", RequestVo.getClientInfos());
				para.put("type", 1);
				para.put("id",  UUID.randomUUID().toString());
				para.put("uuid", qrCode);
				factory.setParaMap(para);
				requestVo.requestStringFactory = factory;
				Object retReponse = HttpUtil.postObjectDefault(requestVo);
				dismissProgressDialog();
				// The reply is cast to String both for the emptiness check and for parsing.
				if (retReponse != null && !TextUtils.isEmpty((String)retReponse)) {
					try {
						String strRet = (String)retReponse;
						JSONObject json = new JSONObject(strRet);
						String success = json.getString("success");
						if ("1".equals(success)) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		});
	}
	
	/**
	 * Uses the same request shape as the scan notice, without the type field, but sends it to the
	 * login endpoint. A success value of "1" moves the screen to the success state through message
	 * 3, and every other outcome goes to the expired state through message 4.
	 */
	private void confirmQrLogin() {
		showProgressDialog();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			public void run() {
				RequestVo requestVo = new RequestVo();
				String str = URLs.tempBase + "qrcodelogin";//扫码登录
				requestVo.requestUrl = str;
				RequestStringFactory factory = new RequestStringFactory();
				// 登录参数
				User user = AppContext.getInstance().getLoginInfo();
				HashMap<String, Object> para = new HashMap<String, Object>();
				para.put("apptoken", user.getToken());
				para.put("uid", user.getUid());
				para.put("sendtime", System.currentTimeMillis());
				para.put("client_info", RequestVo.getClientInfos());
				para.put("id", UUID.randomUUID().toString());
				para.put("uuid", qrCode);
				factory.setParaMap(para);
				requestVo.requestStringFactory = factory;
				Object retReponse = HttpUtil.postObjectDefault(requestVo);
				dismissProgressDialog();
				if (retReponse != null && !TextUtils.isEmpty((String)retReponse)) {
					try {
						String strRet = (String)retReponse;
						JSONObject json = new JSONObject(strRet);
						String success = json.getString("success");
						if ("1".equals(success)) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		});
	}

	private void showUserInfo() {
		emptyImage.setImageResource(R.drawable.load_failure);
		emptyText.setText(R.string.account_back);
		// Puts the logged-in user's face picture in the QR image slot and their name in the tip
		// text, so the confirm panel shows which account is being signed in.
		FrescoImageHelper.getImage(URLs.buildFaceUrl(AppContext.getInstance().getLoginInfo().getUid(), "s"), qrImage);
		tipText.setText(AppContext.getInstance().getLoginInfo().getName());
	}

	private void setListeners() {
		backLayout.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_scan_qr_code_login);
	}

	@Override
	protected void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		emptyText = (TextView) findViewById(R.id.empty_text);
		
		tipText = (TextView) findViewById(R.id.tipText);
		qrImage = (ImageView) findViewById(R.id.qrImage);
		cancelText = (TextView) findViewById(R.id.cancelText);
		
		emptyImage.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.VISIBLE);
		
		actionButton = (Button) findViewById(R.id.actionButton);
		
		successLayout = (RelativeLayout) findViewById(R.id.successLayout);
	}

	@Override
	protected void initListener() {
		showUserInfo();
		setListeners();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backLayout:
		case R.id.cancelText:
			handler.removeMessages(4);
			finish();
			break;
		case R.id.actionButton:
			if (actionState == 0) {
				confirmQrLogin();
				// Once confirmation is requested, the expiry timer is cancelled, so from then on
				// only the server reply decides the next state.
				handler.removeMessages(4);
			} else if (actionState == 1) {
				// State 1: opens the scanner again for a fresh code and closes this screen.
				startActivity(new Intent(getApplicationContext(), CaptureActivity.class));
				handler.removeMessages(4);
				finish();
			} else if (actionState == 2) {
				handler.removeMessages(4);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The code is read before sendScanNotice, whose worker thread reads the field for the uuid
		// parameter.
		qrCode = getIntent().getStringExtra("SCAN_QRCODE_HANDLE_RESULT");
		// The expiry is armed before the notice is sent, and only a click removes it, so message 4
		// fires after 45 000 ms even if the notice succeeded and the user has not yet confirmed.
		handler.sendEmptyMessageDelayed(4, 45 * 1000);
		sendScanNotice();
	}
}
