package com.sollazo.business.ui.cell.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicListAdapter;
import com.sollazo.business.bean.CollectionBean;

import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicDetailActivity extends FeedDetailBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
	private DynamicHeader header;

	// Lets the confirm dialog callback reach the private delete request
	static void requestTopicDelete(DynamicDetailActivity activity, String requestUrl, int dynamicID) {
		activity.deleteTopic(requestUrl, dynamicID);
	}

	private void deleteTopic(String resultCallingURL, final int dynamicID) {
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		requestVo.requestUrl = resultCallingURL;
		params.put("apptoken", this.channelId);
		params.put("uid", StringUtils.getUid(this.context));
		params.put("", dynamicID);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		requestData(requestVo, new DynamicDetailActivity$3(this, dynamicID));

	}

	final void loadTopicInfo() {
		CollectionBean.CollectionData cd = new CollectionBean().new CollectionData();
		cd.from_id = String.valueOf(dynamicInfo.id);
		cd.from_uid = String.valueOf(dynamicInfo.topic_uid);
		cd.type = "20001";
		if(dynamicInfo.is_collection==0){
			CollectionsController.getInstance().uncollect(this,
					cd, new DynamicDetailActivity$4(this));
		}else{
			CollectionsController.getInstance().collect(this, cd,
					new DynamicDetailActivity$5(this));
		}

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_dynamic_detail);
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.tv_app_bar_title)).setText("");
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected View onSmsShare() {
		header = (DynamicHeader) LayoutInflater.from(this).inflate(
				R.layout.dynamic_header, null);
		return header;
	}

	@Override
	protected void refreshDynamicState() {
		super.refreshDynamicState();
		header.bind(dynamicInfo);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.right_img:
			List<Object[]> menu = new ArrayList<Object[]>();
			if (isAuthor) {
				if (DynamicListAdapter.isRepostType(dynamicInfo.type)) {
					menu.add(new Object[] { "", 5 });
					if (dynamicInfo.is_collection == 0)
						menu.add(new Object[] { "", 10,
								R.drawable.ic_action_collections });
					else
						menu.add(new Object[] { "", 10 });
					menu.add(new Object[] { "", 6 });
					menu.add(new Object[] { "", 4 });
				} else {
					menu.add(new Object[] { "", 5 });
					if (dynamicInfo.is_collection == 0)
						menu.add(new Object[] { "", 10,
								R.drawable.ic_action_collections });
					else
						menu.add(new Object[] { "", 10 });
					menu.add(new Object[] { "", 6 });
					menu.add(new Object[] { "", 4 });
				}

			} else {
				menu.add(new Object[] { "", 5 });
				menu.add(new Object[] { "", 8 });
				if (dynamicInfo.is_collection == 0)
					menu.add(new Object[] { "", 10,
							R.drawable.ic_action_collections });
				else
					menu.add(new Object[] { "", 10 });
				menu.add(new Object[] { "", 3 });

			}

			new ActionSheet(this, menu, new DynamicDetailActivity$2(this)).show();
			break;
		case R.id.ll_feed_btn_comment:
			if (dynamicInfo.getJoin_state() == -1 && !isAuthor) {
				int needapply = dynamicInfo.needapply;
			}

			if (isAuthor)
				onCommentClick(view);
			break;
		default:
			break;
		}
	}
}
