/*
 * Routes the launch: it opens MainActivity when AppContext reports a login and GuideLeadActivity
 * otherwise. It then finishes itself, so Back from the next screen does not return here.
 */
package com.sollazo.business.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollazo.business.AppContext;

/**
 * 启动页：已保存登录信息进入主界面，否则进入引导页
 */
public class EngineStartSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppContext.getInstance().isLogin()) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, GuideLeadActivity.class));
		}
		finish();
	}
}
