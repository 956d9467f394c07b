/*
 * Shows the logged-in user's chosen industry tags as a list, adds the tag passed in the launching
 * intent, and posts the whole list to the server. Two parallel lists hold each detail tag and its
 * industry name at the same index. Both are loaded from preferences keyed by login uid, and
 * processLogic appends to them and rewrites the stored pipe-joined strings. The list footer opens
 * IndustryPostActivity01 to pick another tag. The post button sends both lists through
 * SetUserBasic and, on success, opens SearchFriendsActivity for the first tag. processLogic and
 * the click handlers rely on findViewById having built the lists and adapter first.
 */
package com.sollazo.business.ui.haveveins;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.adapter.IndustryAddAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndustryAddActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout _mRelativeLayoutLeft = null;

	private ImageView _mMainHeadSupercard;

	private TextView _mMainHeadTitleSupercard;

	private TextView _mMain_head_title_text;

	/**
	 * Detail tags shown in the list and sent as personmark; the entry at index i pairs with
	 * industry_list at i.
	 */
	private List<String> mList;

	/**
	 * Industry names sent as profession, kept in step with mList.
	 */
	private List<String> industry_list;

	private IndustryAddAdapter adapter;
	private ListView mListView;
	/**
	 * Pipe-joined detail tags as read from preferences; processLogic appends to this stored
	 * string, not to a string rebuilt from mList.
	 */
	private String mytag_deltail_industry;
	private String mytag_industry;
	/**
	 * Cleared once a duplicate is found and never set back to true in this class, so it only
	 * reflects the single check made in processLogic.
	 */
	private  boolean isInsert=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init calls below use view fields assigned in findViewById, so those views must
		// already be bound when this returns.
		super.onCreate(savedInstanceState);
		if (appContext.isNetworkConnected() == false)
			UIHelper.showToastRes(this, R.string.network_not_connected);
		initVisibility(); // 初始化组件显示属性
		initOnClickListener(); // 初始化点击事件监听者
		initViewData(); // 初始化数据
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_industryadd);
	}

	@Override
	protected void processLogic() {
		// The picked tag and its industry name arrive as extras from the launching intent.
		String itemContent = getIntent().getStringExtra("content");
		String industry_name=getIntent().getStringExtra("industry");
		// With tags already stored, the new tag is added only if no split stored detail tag equals
		// it; otherwise lists and preferences stay unchanged.
		if(!TextUtils.isEmpty(mytag_deltail_industry)){
			List<String> splitStr_detail=StringUtils.splitStr(mytag_deltail_industry);
			StringUtils.splitStr(mytag_industry);
			for(int i=0;i<splitStr_detail.size();i++){
				if(splitStr_detail.get(i).equals(itemContent)){
					isInsert=false;
				}
			}
			// Memory lists and both preference strings grow together, e.g. stored "a|b" and
			// content "c" writes "a|b|c", so reopening the screen rebuilds the same pairs.
			if(isInsert){
				mList.add(itemContent);
				industry_list.add(industry_name);
				adapter.notifyDataSetChanged();
				FileUtils.SharePrefrenceUtil.put(context,"mytag_deltail_industry"+AppContext.getInstance().getLoginUid(), mytag_deltail_industry+"|"+itemContent);
				FileUtils.SharePrefrenceUtil.put(context,"mytag_industry"+AppContext.getInstance().getLoginUid(), mytag_industry+"|"+industry_name);
			}
		}else{
			// Nothing stored yet, so the tag becomes the first entry and is written without a
			// leading separator.
			mList.add(itemContent);
			industry_list.add(industry_name);
			adapter.notifyDataSetChanged();
			FileUtils.SharePrefrenceUtil.put(context,"mytag_deltail_industry"+AppContext.getInstance().getLoginUid(), itemContent);
			FileUtils.SharePrefrenceUtil.put(context,"mytag_industry"+AppContext.getInstance().getLoginUid(), industry_name);
		}
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		findViewById(R.id.btn_post).setOnClickListener(this);

		// Created here so processLogic and the adapter below work on these same list objects.
		mList = new ArrayList<String>();
		industry_list=new ArrayList<String>();
		
		mListView=(ListView) findViewById(R.id.xlv_list);
		
		// Nothing stored yet reads as "", so the lists start empty. Keys carry the login uid, so
		// each user keeps a separate list.
		mytag_deltail_industry=(String) FileUtils.SharePrefrenceUtil.get(context,"mytag_deltail_industry"+AppContext.getInstance().getLoginUid(), "");
		mytag_industry=(String) FileUtils.SharePrefrenceUtil.get(context,"mytag_industry"+AppContext.getInstance().getLoginUid(), "");
		if(!TextUtils.isEmpty(mytag_deltail_industry)){
			List<String> splitStr=StringUtils.splitStr(mytag_deltail_industry);
			mList.addAll(splitStr);
		}
		if(!TextUtils.isEmpty(mytag_industry)){
			List<String> splitStr=StringUtils.splitStr(mytag_industry);
			industry_list.addAll(splitStr);
		}
		View footerView = UIUtils.inflate(R.layout.industry_continue_add);
		mListView.addFooterView(footerView);

		
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// More than six entries blocks adding, e.g. a count of 7 shows the limit toast
				// while 6 still proceeds.
				if(adapter.getCount()>6){
					UIHelper.showToast(
							context,
							getString(R.string.h_hb_profession_selcount));
				}else{
					// Static field on IndustryPostActivity01, set to the same first_category value
					// as the IndustryOrJob extra.
					IndustryPostActivity01._mPrevious="first_category";
					UIUtils.startActivity(new Intent(context,IndustryPostActivity01.class).putExtra("IndustryOrJob", "first_category"));
					finish();
				}
			}
		});
	
		// processLogic follows each add to mList and industry_list with notifyDataSetChanged on
		// this adapter.
		adapter = new IndustryAddAdapter(context, mList,industry_list);
		mListView.setAdapter(adapter);
	}

	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}

	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
	}

	private void initViewData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.h_hb_career_jobs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			finish();
			break;
		case R.id.btn_post:
			// Same over-six limit as the footer, checked again before submitting.
			if(adapter.getCount()>6){
				UIHelper.showToast(
						context,
						getString(R.string.h_hb_profession_selcount));
			}else{
				SubMit();
			}
			
			break;
		default:
			break;
		}
	}

	public void SubMit() {
		Map<String, String> jsonData = MapUtils.newHashMap();
		String profession="";
		String personmark="";
		// Each entry is followed by one space, e.g. ["a","b"] builds "a b ", and the substring
		// calls below drop that final space to give "a b".
		for(int i=0;i<mList.size();i++){
			personmark=personmark+ mList.get(i)+" ";
		}
		for(int i=0;i<industry_list.size();i++){
			profession=profession+ industry_list.get(i)+" ";
		}
		jsonData.put("profession", profession.substring(0,profession.length()-1));
		jsonData.put("personmark", personmark.substring(0,personmark.length()-1));
		RequestVo vo = new RequestVo();
		// Assigned through the class name, so it is a static field shared by every RequestVo.
		RequestVo.context = context;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("SetUserBasic");
		// Parameters are positional; the last is the map serialised to JSON, carrying profession
		// and personmark.
		factory.setParams(new Object[] { "6.0", Constants.APP,
				getDeviceInfo().mIMEI, "android", StringUtils.getAppToken(this),
				StringUtils.getUid(this), GsonUtils.toJson(jsonData)});
		vo.requestJsonFactory = factory;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String jsonObject, boolean paramBoolean) {
				try {
					JSONObject json = new JSONObject(jsonObject);
					// A missing result key counts as failure.
					boolean res = JSONUtils.getBoolean(json,"result", false);
					if(res){
					 	UIHelper.showToast(
								context,
								UIUtils.getString(R.string.h_hb_hy_save_suc));
					 	// 启动到超级圈展示
						String	world = mList.get(0);
						Intent intent = new Intent(context, SearchFriendsActivity.class);
						intent.putExtra("title", world);
						intent.putExtra("type", "user")
								.putExtra("key",world);
						intent.putExtra("from", "super");
						context.startActivity(intent);
						finish();
						// Closes IndustryPostActivity01 through AppManager as well as this screen.
						AppManager.getInstance().finishActivity(IndustryPostActivity01.class);
					}else{
						UIHelper.showToast(
								context,
								UIUtils.getString(R.string.h_hb_hy_save_err));
					}
				} catch (Exception e) {
					// Malformed responses are only logged, and no toast is shown.
					LogUtils.e("jsonObject:" + jsonObject + "|" + e.getMessage());
				}
			}
		});
	}

}
