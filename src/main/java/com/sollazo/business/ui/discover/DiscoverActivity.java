/*
 * Fragment for the discover tab. It inflates activity_discover, wires five entries (nearby people,
 * second-degree contacts, one-key opportunities, hot events, face-to-face group creation) and
 * routes each tap through NavigationUtil using the fragment's context field. initData does
 * nothing.
 */
package com.sollazo.business.ui.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.utils.NavigationUtil;

/**
 * 发现: 附近的人, 二度人脉, 一键机遇, 热门活动, 面对面建群的入口
 */
public class DiscoverActivity extends BaseFragment implements View.OnClickListener {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		return inflater.inflate(R.layout.activity_discover, container, false);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews(View view) {
		view.findViewById(R.id.near).setOnClickListener(this);
		view.findViewById(R.id.erdu_renmai).setOnClickListener(this);
		view.findViewById(R.id.one_key_jiyu).setOnClickListener(this);
		view.findViewById(R.id.hot_event).setOnClickListener(this);
		view.findViewById(R.id.face).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other id fall through and do nothing.
		switch (v.getId()) {
		case R.id.near:
			NavigationUtil.startFindGeo(context);
			break;
		case R.id.erdu_renmai:
			NavigationUtil.startFindGeoSecondBlood(context);
			break;
		case R.id.one_key_jiyu:
			NavigationUtil.startOneKeyJiyu(context);
			break;
		case R.id.hot_event:
			NavigationUtil.startEventType1(context);
			break;
		case R.id.face:
			NavigationUtil.startGroupFaceCreate(context);
			break;
		}
	}
}
