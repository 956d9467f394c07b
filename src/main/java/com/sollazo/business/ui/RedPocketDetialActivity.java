/*
 * Shows the details of one red pocket as a list with an inflated header holding the sender name,
 * avatar, message, tip, amount and status. Setup runs in three hooks. The last hook reads the
 * pocket id from the launching intent and posts a request, and ShowDetailCallback parses the JSON
 * result into the header views and the list adapter. The close button on the title bar finishes
 * the activity.
 */
package com.sollazo.business.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RedPocketDetialAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RedPocketDetial;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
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
		// Has to come before setContentView, because the platform rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redpocket_detial);
		// Inflated with no parent and not yet attached, so initView must look its views up on
		// headerView rather than the activity, and initData must have run first.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.redpocket_detial_header, null);
	}

	@Override
	protected void initView() {
		UIHeaderUtil.setHeadMiddleLayout(this, R.string.title_red_pocket);
		this.findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_right).setOnClickListener(new CloseClickListener(this));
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
		// The header is attached before any adapter is set, which older ListView versions require.
		listView.addHeaderView(headerView);
	}

	@Override
	protected void initListener() {
		UIUtils.setStatusBarBackground(this, R.drawable.title_bg_pocket);
		// A missing extra gives id 0, which is still sent in the request.
		pocketId = getIntent().getIntExtra("pocketId", 0);
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.payRedPacketUrl;
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("id", pocketId);
		map.put("client_info",RequestVo.getClientInfos());
		vo.requestDataMap = map;
		requestData(vo, new ShowDetailCallback(this));
	}

	private static class CloseClickListener implements View.OnClickListener {
		final RedPocketDetialActivity activity;
		CloseClickListener(RedPocketDetialActivity activity) {
			this.activity=activity;
		}

		@Override
		public void onClick(View arg0) {
			activity.finish();
		}
	}

	private static class ShowDetailCallback implements DataCallback<String> {
		final RedPocketDetialActivity activity;
		ShowDetailCallback(RedPocketDetialActivity activity) {
			this.activity=activity;
		}

		@Override
		public void onResult(String data,boolean isCache) {
			activity.detail = GsonUtils.fromJson(data, RedPocketDetial.class);
			// Nothing on screen changes unless parsing succeeds, success is 1 and the list is
			// present.
			if(activity.detail!=null && activity.detail.success==1 && activity.detail.list!=null){
				// When state is 1 and this device is the sender, the list is replaced by an empty
				// one, so no rows are shown.
				if(activity.detail.state==1 && RedPocketDetialActivity.deviceId.equals(activity.detail.suid)){
					activity.detail.list = new ArrayList<>();
				}
				activity.adapter = new RedPocketDetialAdapter(activity.context,activity.detail.list);
				activity.listView.setAdapter(activity.adapter);
				String tip = activity.getResources().getString(R.string.tip_redpocket_content1);
				activity.nameView.setText(String.format(tip, activity.detail.sname));
				activity.descView.setText(activity.detail.desc);
				activity.tipView.setText(activity.detail.tip);
				// The avatar is looked up by the sender id turned into a string.
				FrescoImageHelper.getAvatar(URLs.buildFaceUrl(""+activity.detail.suid, "s"), activity.avatarView);
				// A zero amount, or type 2 viewed by its sender, hides the amount area and the
				// status. A positive amount is divided by 100 and shown with two decimals, so 1234
				// becomes "12.34". A negative amount changes the header only when state is 3,
				// showing the expired text without the unit label.
				if(activity.detail.amount==0 || (activity.detail.type==2 && RedPocketDetialActivity.deviceId.equals(activity.detail.suid))){
	                activity.bottomLayout.setVisibility(View.GONE);
	                activity.statusView.setVisibility(View.GONE);
	            }else if(activity.detail.amount>0){
	                DecimalFormat df = new DecimalFormat("0.00");
	                activity.amountView.setText(df.format(activity.detail.amount/100f)+"");
	                activity.amountUnitView.setVisibility(View.VISIBLE);
	            }else{
	                if(activity.detail.state==3){
	                    activity.amountView.setText("红包已过期");
	                    activity.amountUnitView.setVisibility(View.GONE);
	                }
	            }
			}
		}
	}
}
