package com.sollazo.business.ui.cell.feed;

import android.content.Intent;

import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;

class HuoDongDetailActivity$1 implements MyDialog.OnActionSheetSelected {
	final HuoDongDetailActivity activity;

	HuoDongDetailActivity$1(HuoDongDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
			case 8: {
				activity.onShareClick(null);
				break;
			}
			case 3: {
				// Report opens AddDianpingActivity with type 1, and requestCode 11 travels only as
				// an extra because it is started without a result request.
				Intent addPingjia = new Intent(activity, AddDianpingActivity.class);
				addPingjia.putExtra("tid", activity.dynamicId);
				addPingjia.putExtra("type", 1);
				addPingjia.putExtra("requestCode", 11);
				activity.startActivity(addPingjia);
				break;
			}
			case 4: {
				if (activity.isAuthor) {
					MyDialog.getInstance(activity).showSelectDialog(activity.activity, "确定要删除此活动？", "取消", "确定", new HuoDongDetailActivity$1$1(this), activity.screenWidth);
				}
				break;
			}
			case 6: {
				if (activity.isAuthor) {
					NavigationUtil.startOpportunity(activity.context, activity.dynamicInfo);
				}
				break;
			}
			case 7:{
				NavigationUtil.startHuodongManagerType1(activity, activity.dynamicInfo);
				break;
			}
			case 10:{
				activity.loadTopicInfo();
				break;
			}
		}
	}

}
