package com.sollazo.business.ui;

import android.view.View;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RedPocketDetialAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RedPocketDetial;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.utils.GsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

class RedPocketDetialActivity$2 implements DataCallback<String> {
	final RedPocketDetialActivity activity;
	RedPocketDetialActivity$2(RedPocketDetialActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onResult(String data,boolean isCache) {
		// Cached and network replies are handled the same way; isCache is not read.
		activity.detail = GsonUtils.fromJson(data, RedPocketDetial.class);
		// A reply that fails to parse, lacks success 1 or has no list leaves the screen unchanged.
		if(activity.detail!=null && activity.detail.success==1 && activity.detail.list!=null){
			// When the sender views a pocket in state 1, an empty list is shown instead of the
			// returned entries.
			if(activity.detail.state==1 && RedPocketDetialActivity.deviceId.equals(activity.detail.suid)){
				activity.detail.list = new ArrayList<>();
			}
			activity.adapter = new RedPocketDetialAdapter(activity.context,activity.detail.list);
			activity.listView.setAdapter(activity.adapter);
			String tip = activity.getResources().getString(R.string.tip_redpocket_content1);
			activity.nameView.setText(String.format(tip, activity.detail.sname));
			activity.descView.setText(activity.detail.desc);
			activity.tipView.setText(activity.detail.tip);
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(""+activity.detail.suid, "s"), activity.avatarView);
			// A zero amount, or a type 2 pocket viewed by its sender, hides both the amount rows
			// and the status text.
			if(activity.detail.amount==0 || (activity.detail.type==2 && RedPocketDetialActivity.deviceId.equals(activity.detail.suid))){
                activity.bottomLayout.setVisibility(View.GONE);
                activity.statusView.setVisibility(View.GONE);
            }else if(activity.detail.amount>0){
                // The amount is in hundredths, so 1234 shows as 12.34.
                DecimalFormat df = new DecimalFormat("0.00");
                activity.amountView.setText(df.format(activity.detail.amount/100f)+"");
                activity.amountUnitView.setVisibility(View.VISIBLE);
            }else{
                // A negative amount shows the expiry text only in state 3; other states leave the
                // header as laid out.
                if(activity.detail.state==3){
                    activity.amountView.setText("红包已过期");
                    activity.amountUnitView.setVisibility(View.GONE);
                }
            }
		}
	}
}
