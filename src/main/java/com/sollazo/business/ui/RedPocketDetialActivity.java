package com.sollazo.business.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.RedPocketDetialAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RedPocketDetial;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

public class RedPocketDetialActivity extends BaseActivity {

	ListView listView;
	TextView nameView;
	TextView tipView;
	TextView descView;
	TextView amountView;
	ImageView avatarView;
	TextView amountUnitView;
	TextView statusView;
	private LinearLayout headerView;
	LinearLayout bottomLayout;
	private int pocketId;
	RedPocketDetial detail;
	RedPocketDetialAdapter adapter;
	@Override
	protected void initData() {
		// This must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redpocket_detial);
		// The header is inflated here because initView reads its children. With a null parent, the
		// root's layout params come from addHeaderView.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.redpocket_detial_header, null);
	}

	@Override
	protected void initView() {
		UIHeaderUtil.setHeadMiddleLayout(this, R.string.title_red_pocket);
		this.findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_right).setOnClickListener(new RedPocketDetialActivity$1(this));
		listView = (ListView) findViewById(R.id.list_dec);
		nameView = (TextView) headerView.findViewById(R.id.user_name);
		tipView = (TextView) headerView.findViewById(R.id.dec);
		descView = (TextView) headerView.findViewById(R.id.redpocket_desc);
		amountView = (TextView) headerView.findViewById(R.id.amount);
		avatarView = (ImageView) headerView.findViewById(R.id.avatar);
		amountUnitView = (TextView) headerView.findViewById(R.id.amount_desc);
		statusView = (TextView) headerView.findViewById(R.id.status_text);
		bottomLayout = (LinearLayout) headerView.findViewById(R.id.bottom_layout);

		this.findViewById(R.id.navi_view).setBackgroundResource(R.drawable.title_bg_pocket);
		// The header is added before any adapter is set, since older ListView versions reject
		// headers after setAdapter.
		listView.addHeaderView(headerView);
	}

	@Override
	protected void initListener() {
		UIUtils.setStatusBarBackground(this, R.drawable.title_bg_pocket);
		// The id is 0 when the extra is missing, and the request is still sent with that id.
		pocketId = getIntent().getIntExtra("pocketId", 0);
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.payRedPacketUrl;
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("id", pocketId);
		map.put("client_info",RequestVo.getClientInfos());
		vo.requestDataMap = map;
		// The callback fills the header views and sets the adapter, so they must already be found.
		requestData(vo, new RedPocketDetialActivity$2(this));
	}
}
