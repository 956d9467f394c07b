/*
 * Shows a user's skill list. It reads the target user and optional pipe-separated tags from the
 * launching intent, builds a SkillListAdapter, and fetches rows from the skillslist endpoint.
 * initView depends on target and tags already set by initData. loadSkills runs from initListener,
 * from EventBus DynamicInfo events, and from the adapter after a delete or a main-skill change.
 * When target equals the current deviceId the screen is the owner's own list, with an add button
 * and a footer; otherwise the adapter adds one tag row.
 */
package com.sollazo.business.ui.mine.skill;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.utils.NavigationUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySkillActivity extends BaseActivity {

	private ListView listView;
	private SkillListAdapter adapter;
	private View emptyView;
	/**
	 * User whose skills are listed. It is compared with deviceId to decide owner mode and is sent
	 * as the target request parameter.
	 */
	private String target;
	/**
	 * Tags from the mytag extra. When non-empty they go to the adapter, which then shows them
	 * without requesting tags itself.
	 */
	private ArrayList<String> tags=new ArrayList<>();;

	/**
	 * Last successfully loaded rows; item clicks read skill ids from here.
	 */
	List<MySkillListBean.SkillListItem> skills = new ArrayList<MySkillListBean.SkillListItem>();

	/**
	 * A null list is ignored, so the rows already shown stay.
	 */
	private void refreshList(List<MySkillListBean.SkillListItem> skills) {
		if (skills != null) {
			adapter.setItems(skills);
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_myskill);
		showProgressDialog();
		target = getIntent().getStringExtra("target");
		Intent intent = getIntent();
		String mytag = intent.getStringExtra("mytag");
		if (InfoMethod.isValidString(mytag)) {
			InfoMethod infoMethod=new InfoMethod();
			tags=infoMethod.splitPipeValues(mytag);
		}
		// Paired with the unregister in onDestroy, so the destroyed activity stops receiving
		// DynamicInfo events.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		findViewById(R.id.skill_add_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NavigationUtil.startMeetingPublish(MySkillActivity.this, null);
					}
				});
		((TextView) findViewById(R.id.common_area_title)).setText("我的技能");
		findViewById(R.id.area_right).setVisibility(View.VISIBLE);
		findViewById(R.id.area_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();

					}
				});

		listView = (ListView) findViewById(R.id.skill_list);

		// The three-argument constructor makes the adapter use these tags directly instead of
		// requesting them from the server.
		if(tags!=null&&tags.size()>0){
			adapter = new SkillListAdapter(this, target,tags);
		}else{
			adapter = new SkillListAdapter(this, target);
		}
		// Owner mode shows the add button, zero-height dividers and a footer row after the skills.
		if (target.equals(deviceId)) {
			findViewById(R.id.skill_add_btn).setVisibility(View.VISIBLE);
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.questiondetail_line)));
			listView.setDividerHeight(0);
			View footerView = LayoutInflater.from(this).inflate(R.layout.item_skill_not_show, null, false);
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);

		// The empty view is added to the list's parent and appears while the adapter count is
		// zero. On other users' lists the extra tag row keeps the count at one or more, so only
		// the owner's list can show it.
		emptyView = LayoutInflater.from(context).inflate(R.layout.empty_webview_loading, null, false);
		((ViewGroup)listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the loaded list, such as the footer or the tag row, open
				// nothing. The double id is cast to int, e.g. 12.0 becomes 12.
				if (position < skills.size()) {
					NavigationUtil.startTrystDetailById(MySkillActivity.this, (int) skills.get(position).id);
				}
			}
		});

	}

	@Override
	protected void initListener() {
		loadSkills();
	}


	/**
	 * Posts apptoken, uid, target and client_info to skillslist. The progress dialog is dismissed
	 * on every response. Rows are replaced only when parsing succeeds and list is non-null;
	 * otherwise the old rows stay.
	 */
	public void loadSkills() {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase+"skillslist";
        HashMap<String, Object> params = new HashMap<>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("target", target);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isSuccess) {
			    dismissProgressDialog();
			    MySkillListBean myskill = DataUtil.parseJson(result, MySkillListBean.class);
			    if (DataUtil.isSuccess(myskill)) {
                    if (myskill.list != null) {
						skills = myskill.list;
                        refreshList(skills);
                    }
                }
            }
        });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(DynamicInfo skill) {
		// A DynamicInfo with a positive id triggers a reload; null or non-positive ids are
		// ignored.
		if (skill != null && skill.id > 0) {
			loadSkills();
		}
	}

	/**
	 * Parse target for the meettag response read by SkillListAdapter; data holds the tag strings.
	 */
	class ChooseTopic implements Serializable {
		public ArrayList<String> data;

		ChooseTopic() {
			data=new ArrayList<String>() ;
		}
	}
}
