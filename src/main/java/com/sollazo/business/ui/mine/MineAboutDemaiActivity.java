/*
 * Shows the About screen with a visible back arrow, a fixed title and a version line built from
 * appContext.getAppVersion(); tapping back closes the screen.
 */
package com.sollazo.business.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * 关于
 */
public class MineAboutDemaiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initData() {
		// initView looks up views in this layout, so initData must run before initView for those
		// lookups to find anything.
		setContentView(R.layout.activity_mine_about);
	}

	@Override
	protected void initView() {
		findViewById(R.id.baseActivityTopBack).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.baseActivityTopTitle)).setText("关于");
		((TextView) findViewById(R.id.about_version_text)).setText("版本号：" + appContext.getAppVersion());
	}

	@Override
	protected void initListener() {
		findViewById(R.id.baseActivityTopBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.baseActivityTopBack) {
			finish();
		}
	}
}
