/*
 * Shows the first-category names from the profession XML as a plain string list and opens
 * IndustryAddActivity when the last row is tapped. processLogic starts getXMLDataTask. Its
 * background step parses the XML from the configured directory or from the bundled resource, and
 * its onPostExecute stores the map and asks IPostConver for the first_category list.
 * setIndPostSelAdapter creates the adapter once and later passes new lists to add or update. The
 * header back area simply closes the screen.
 */
package com.sollazo.business.ui.haveveins;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.IndustrySeledAdapter;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.XmlPullParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class IndustrySeledActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "IndustrySeledActivity";
	
	public static final String I_FIRST_CATEGORY = "first_category"; // 一级
	public static final String SUBNEXT = "s%s_sub_%s"; // 子级

	private RelativeLayout _mRelativeLayoutLeft = null;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private TextView _mMain_head_title_text;

	private ListView _mListView;
	private IndustrySeledAdapter _mAdapter;
	public Integer _mIsFormSel = 1;
	public String _mIndustryJobs = "";
	public Integer _mLevels = 0;

	private List<String> _mListData = ListUtils.newArrayList();
	public Map<String, List<String>> _mAllMap = MapUtils.newHashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!appContext.isNetworkConnected())
			UIHelper.showToastRes(this, R.string.network_not_connected);
		initVisibility();
		initOnClickListener();
		initViewData();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevein_industry_post);
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		_mListView = (ListView) findViewById(R.id.xlv_list);
	}

	@Override
	protected void processLogic() {
		// Nothing is listed until parsing finishes and onPostExecute builds the list.
		new getXMLDataTask().execute();
	    
	}

	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}

	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mListView.setOnItemClickListener(this);
	}

	private void initViewData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.h_hb_hy_title04);
	}

	public void getIndPostSelAdapter(String key, boolean addOrModify) {
		_mListData = IPostConver(key);
		setIndPostSelAdapter(addOrModify);
	}

	/**
	 * The adapter is created once over the current list, and later lists are passed to it through
	 * add or update.
	 */
	public void setIndPostSelAdapter(boolean addOrModify) {
		if (_mAdapter == null) {
			_mAdapter = new IndustrySeledAdapter(this, _mListData);
			_mListView.setAdapter(_mAdapter);
		} else {
			if (addOrModify)
				_mAdapter.add(_mListData);
			else
				_mAdapter.update(_mListData);
		}
	}

	/**
	 * Returns the map's own list for the key, not a copy, or null when the key is absent. If the
	 * map itself is null, the lookup throws and the empty list created first is returned.
	 */
	public List<String> IPostConver(String key) {
		List<String> mRList = ListUtils.newArrayList();
		try {
			List<String> mFList = _mAllMap.get(key);
			
				mRList = mFList;
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
		return mRList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the last row opens the add screen, and other taps do nothing. With an empty list
		// the comparison is against -1 and never matches.
		if (position == _mListData.size()-1) {
			UIUtils.startActivity(new Intent(IndustrySeledActivity.this,IndustryAddActivity.class));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			finish();
			break;
		}
	}
	
	private class getXMLDataTask extends AsyncTask<Void, Void, Map<String, List<String>>>{
		
		@Override
		protected Map<String, List<String>> doInBackground(Void... params) {
			// 获取默认的更新文件夹路径
			Map<String, List<String>> resMap=null;
			try {
				// A file in the configured XML directory takes precedence over the bundled
				// config/professionlist.xml.
				File mFile = new File(Constants.GFile.xmlDir,
						"professionlist.xml");
                InputStream is; 
                //判断xml文件是否存在 
                if(mFile.exists())
                {
                    //从SDCard获取文件
                    is = new FileInputStream(mFile);
                    LogUtils.d(TAG, "获取SDcard数据...");
                }else{
                    //获取安装包内指定的资源 
                    is = this.getClass().getClassLoader().getResourceAsStream("config/professionlist.xml"); 
                    LogUtils.d(TAG, "获取安装包里面xml数据...");
                }
                resMap = XmlPullParserUtils.readXML(
                		is,
                    "utf-8");
			} catch (Exception e) {
				// Any failure is logged and leaves resMap null.
				LogUtils.e(TAG, "行业错误选择:"+e.getMessage());
			}
			return resMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<String>> result) {
			// The result is stored even when parsing failed and it is null. IPostConver then
			// returns an empty list, so the screen shows no rows.
			_mAllMap = result;
			
			// 行业或职位
			getIndPostSelAdapter(I_FIRST_CATEGORY, false);
		}
	}

}
