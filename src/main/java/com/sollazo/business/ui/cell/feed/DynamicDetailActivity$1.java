package com.sollazo.business.ui.cell.feed;

import android.widget.Toast;

import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.ToastHelper;

import java.util.Map;

class DynamicDetailActivity$1 implements BaseActivity.DataCallback<String> {
	DynamicDetailActivity activity;

	DynamicDetailActivity$1(DynamicDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(String result, boolean flag) {
		this.activity.dismissProgressDialog();
		String tmp = null;
		if (result.startsWith("{") && result.endsWith("}")) {
			Map map = GsonUtils.fromJson(result, Map.class);
			if (map != null) {
				map.put("uid", map.get("topic_uid"));
				map.put("hot", map.get("heat") == null ? Integer.valueOf(0) : map.get("heat").toString());
				map.put("comments_num", map.get("comment_num"));
				map.put("repost_num", map.get("reposts_num"));
				map.put("approval_state", map.get("has_approval"));
				map.put("", map.get("cover"));
				map.put("city", map.get("address"));
				map.put("private_", map.get("isprivate"));
				tmp = (map.get("company") == null ? "" : map.get("company")
						.toString())
						+ " "
						+ (map.get("post") == null ? "" : map.get("post")
								.toString());
				map.put("post", tmp);
				this.activity.dynamicInfo = null;
				String str = GsonUtils.toJson(map);
				this.activity.dynamicInfo = GsonUtils.fromJson(str, DynamicInfo.class);
				this.activity.dynamicInfo.id = this.activity.dynamicId;
				if (this.activity.dynamicInfo.success != 1) {
					tmp = "你要查看的动态已删除！";
					if((this.activity.dynamicInfo.error!=null)&&(this.activity.dynamicInfo.error.message!=null))
						tmp=this.activity.dynamicInfo.error.message;
					ToastHelper.makeToastText(this.activity.context,
							tmp, Toast.LENGTH_LONG).show();
					this.activity.finish();
				} else {
					this.activity.refreshDynamicState();
					this.activity.loadComments("");
				}
			} else {
				ToastHelper.makeToastText(this.activity.context, "你要查看的动态已删除！",
						Toast.LENGTH_LONG).show();
				this.activity.finish();
			}
		} else {
			ToastHelper.makeToastText(this.activity.context, "", Toast.LENGTH_LONG)
					.show();
			this.activity.finish();
		}
	}
}
