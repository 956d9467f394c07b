package com.sollazo.business.ui.cell.feed;

import android.content.Intent;

import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;

class DynamicDetailActivity$2 implements MyDialog.OnActionSheetSelected {
	final DynamicDetailActivity activity;

	DynamicDetailActivity$2(DynamicDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 3: {
			Intent i = new Intent(this.activity,
					AddDianpingActivity.class);
			i.putExtra("", this.activity.dynamicId);
			i.putExtra("type", 1);
			i.putExtra("requestCode", 11);
			this.activity.startActivity(i);
		}
			break;
		case 4:
			MyDialog.getInstance(this.activity).showSelectDialog(this.activity.activity,
					"确定要删除此动态?", "", "", new DynamicDetailActivity$2$1(this),
					this.activity.screenWidth);
			break;
		case 5:
			if (this.activity.isAuthor) {
				NavigationUtil.startUserFeedType4(this.activity.context);
			} else {
				NavigationUtil
						.startUserFeed(
								this.activity.context,
								"" + this.activity.dynamicInfo.getTopic_uid(),
								"" + this.activity.dynamicInfo.getName());
			}
			break;
		case 6:
			if (this.activity.isAuthor)
				NavigationUtil.startPublish(this.activity.activity,
						this.activity.dynamicInfo);
			break;
		case 8:
			this.activity.onShareClick(null);
			break;
		case 10:
			this.activity.loadTopicInfo();
			break;
		default:
			break;
		}
	}
}
