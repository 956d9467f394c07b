/*
 * Runs a drill-down picker over profession lists that are parsed from an XML file into a map from
 * key to string list. getXMLDataTask parses the map off the main thread. Its onPostExecute then
 * picks a starting key from the intent extras, and IPostConver turns that key's strings into
 * IndustryPost rows for the adapter. Tapping a first-category row swaps the list to its "s2_sub_N"
 * sublist, and tapping a sublist row opens IndustryAddActivity with the row's name and industry.
 * onBack steps from a sublist back to the first category. Selection state lives in public static
 * fields shared by all instances, and onDestroy resets only the selection list and the previous
 * key.
 */
package com.sollazo.business.ui.haveveins;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.IndustryPostAdapter01;
import com.sollazo.business.bean.PublicEntityComponent.IndustryPost;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.XmlPullParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class IndustryPostActivity01 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "IndustryPostSeledActivity";
	
	public static final String I_FREELANCE = "freelance"; // 自由
	public static final String I_STUDENT = "student"; // 学生
	public static final String I_ROLES = "roles";
	public static final String I_ROLES_JOBS = "roles_jobs";
	public static final String I_FIRST_CATEGORY = "first_category"; // 一级
	/**
	 * Formatted with a level and then a 1-based position; level "2" and position 3 give
	 * "s2_sub_3", the map key for that sublist.
	 */
	public static final String SUBNEXT = "s%s_sub_%s"; // 子级

	public static final String RS_FIRST = "rs_first";
	public static final String RS_ENTRE = "rs_entre";
	public static final String RS_FREED = "rs_freed";
	public static final String RS_STUDENT = "rs_student";
	public static final String RS_UNEMPLOYED = "rs_unemployed";


	public static final String LEVEL = "Level";
	public static final String ISFORMSEL = "IsFormSel";
	public static final String INDUSTRYTEXT = "IndustryText";
	public static final String ISINDUSTRYJOBS = "IndustryOrJob";

	/**
	 * These statics are shared by every instance and outlive finish(). Only _mSelectedBean and
	 * _mPrevious are reset, in onDestroy.
	 */
	public static List<IndustryPost> _mSelectedBean = ListUtils.newArrayList();
	public static IndustryPost _mPSTwoBean = null;
	public static IndustryPost _mPSThirdBean = null;
	public static IndustryPost _mPSFourBean = null;
	public static String _mPrevious = "";
	/**
	 * Position of the last handled tap. onBack flags the row at this position after rebuilding the
	 * list, so it must be a valid position in the rebuilt list.
	 */
	public static int _mPreIndex = 9999;
	public static int _mPageRoseIndex = 0;
	/**
	 * 0-based index of the tapped entry within the first-category list, not counting title or
	 * selected rows. It is used to build the sublist key and to restore the position on back.
	 */
	public static int _mPageFirstIndex = 0;
	public static int _mPageSecondIndex = 0;
	public static int _mPageThirdIndex = 0;
	public static int _mPageFourIndex = 0;
	public static boolean _mPageFive =false;
	public static IndustryPost title01 = null;
	public static IndustryPost title02 = null;
	public static IndustryPost submit = null;

	private RelativeLayout _mRelativeLayoutLeft = null;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private TextView _mMain_head_title_text;

	/**
	 * Stays empty until onPostExecute stores a parsed map, so IPostConver yields empty lists
	 * before then.
	 */
	public Map<String, List<String>> _mAllMap = MapUtils.newHashMap();
	private ListView _mListView;
	private List<IndustryPost> _mListData = ListUtils.newArrayList();
	private IndustryPostAdapter01 _mAdapter = null;
	
	public Integer _mIsFormSel = 1;
	public String _mIndustryJobs = "";
	public Integer _mLevels = 0;
	/**
	 * First-category names, set only when the parsed map has a non-empty first_category list. The
	 * s2 branch of onItemClick indexes into it.
	 */
	private List<String> industry_List;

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
		// 覆盖扩大(左端可返回区域)
		View main_head_title_ll = findViewById(R.id.main_head_title_ll);
		// Widens the header's tappable back area to 220 dp, converted to pixels for this device.
		ViewGroup.LayoutParams layoutParams = main_head_title_ll
				.getLayoutParams();
		layoutParams.width = DeviceInfoUtils.dip2px(context, 220);
		main_head_title_ll.setLayoutParams(layoutParams);
		_mListView = (ListView) findViewById(R.id.xlv_list);
	}

	@Override
	protected void processLogic() {

		Intent intent = getIntent();
		// Each extra replaces its field only when present, and the fallback values match the field
		// initializers.
		if (intent.hasExtra(ISFORMSEL)) {
			_mIsFormSel = intent.getIntExtra(ISFORMSEL, 1);
		}
		if (intent.hasExtra(ISINDUSTRYJOBS)) {
			_mIndustryJobs = intent.getStringExtra(ISINDUSTRYJOBS);
		}
		if (intent.hasExtra(LEVEL)) {
			_mLevels = intent.getIntExtra(LEVEL, 0);
		}
		
		// The list is built only after parsing finishes, in onPostExecute.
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
		_mMain_head_title_text.setText(R.string.h_hb_career_jobs);
	}

	public void getIndPostSelAdapter(String key, boolean addOrModify) {
		_mListData = IPostConver(key);
		setIndPostSelAdapter(addOrModify);
	}

	public void setIndPostSelAdapter(boolean addOrModify) {
		LogUtils.d("_mListData:" + _mListData.size());
		// The first call creates the adapter over the current list. Later calls hand the new list
		// to add or update, so one adapter instance stays bound to the ListView.
		if (_mAdapter == null) {
			_mAdapter = new IndustryPostAdapter01(this, this, _mListData);
			_mListView.setAdapter(_mAdapter);
		} else {
			if (addOrModify)
				_mAdapter.add(_mListData);
			else
				_mAdapter.update(_mListData);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			onBack();
			break;
		}
	}

	public void onBack() {
		// An empty previous key means no drill-down has happened, so back just closes the screen.
		if (_mPrevious.equals("")) {
			finish();
		
		} else {
			// 如果有已选择，回退到选择页面
			LogUtils.d("start_mPreIndex:" + _mPreIndex + ",_mPrevious:" + _mPrevious);
			// When leaving a sublist that has selections, the combined list is rebuilt with the
			// selected rows after the first title. Without selections, the plain first-category
			// list is reloaded and the saved position restored.
			if (_mPrevious.contains("s2")) {
				if (_mSelectedBean.size() > 0) {
					subFourInsertCkItem(1, null);
					_mPrevious = I_FIRST_CATEGORY;
				} else {
					_mListData = IPostConver(I_FIRST_CATEGORY);
					_mPreIndex = _mPageFirstIndex;
					_mPrevious = I_FIRST_CATEGORY;
				}
				LogUtils.d("_mPrevious.contains(s2)");
			}else if (_mPrevious.contains(I_FIRST_CATEGORY)) {
				finish();
				return ;
			}
			LogUtils.d("end_mPreIndex:" + _mPreIndex + ",_mPrevious:" + _mPrevious);
			// Pushes the rebuilt list and flags the row at _mPreIndex so the adapter draws it as
			// selected.
			setIndPostSelAdapter(false);
			IndustryPost bean = (IndustryPost) _mListView
					.getItemAtPosition(_mPreIndex);
			bean.isShowSel = true;
			_mAdapter.notifyDataSetChanged();
			IndustryPostAdapter01.isAdd=false;
		}
	}

	public void backTwo(String subtype) {
		// Both checks run, so a subtype containing both "s4" and "s3" inserts two title rows at
		// position 0, the second landing above the first.
		if (subtype.contains("s4"))
			subTwoInsertCkItem(0, _mPSThirdBean);
		if (subtype.contains("s3"))
			subTwoInsertCkItem(0, _mPSTwoBean);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		ListView listView = (ListView) parent;
		IndustryPost bean = (IndustryPost) listView
				.getItemAtPosition(position);
		// && binds before ||, so a row is handled when its template is null or is neither "title"
		// nor "selected". Header rows and already-selected rows ignore taps.
		if (bean.template == null || !bean.template.equals("title")
				&& !bean.template.equals("selected")) {
			
			IndustryPostAdapter01.isAdd = false;
			_mPreIndex = position;
			LogUtils.d("name:" + bean.name + ",type:" + bean.type
					+ ",subtype:" + bean.subtype + ",position:"
					+ position);
			
			if (bean.type.equals(I_FIRST_CATEGORY)) {
				//点击第一级时
				
				if (_mSelectedBean.size() == 6) {
					// Selections are capped at six, and a further category tap is refused with a
					// toast.
					UIHelper.showToast(context, getString(R.string.h_hb_profession_selcount));
					return;
				}
				
				// In a list built by subFourInsertCkItem, the category rows follow the first
				// title, every selected row and the second title. Example: two selections put
				// title01 at 0, the selections at 1 and 2 and title02 at 3, so a tap at 4 gives 4
				// - 2 - 1 = 1.
				if (isReselect()) {
					_mPageFive = true;
					_mPageFirstIndex = position - _mSelectedBean.size() - 1;
				} else {
					_mPageFirstIndex = position;
				}
				
				// The key uses the 1-based position, so index 1 gives "s2_sub_2".
				String mSub = String.format(SUBNEXT, String.valueOf("2"),
						String.valueOf(_mPageFirstIndex + 1 ));
				_mListData = IPostConver(mSub);
				_mPrevious = mSub;
				
			} 
			else if (bean.type.contains("s2")) {
				//到第二层时,直接跳转(添加)
				if (bean.type.length() > 7) {
					// A type such as "s2_sub_3" has seven characters before the number, so
					// substring(7) gives "3" and industry_List.get(2) supplies that sublist's
					// industry name.
					String index_industry = bean.type.substring(7);
					bean.industry_name = industry_List.get(Integer.parseInt(index_industry)-1);
				}
				UIUtils.startActivity(new Intent(IndustryPostActivity01.this,IndustryAddActivity.class).putExtra("content", bean.name).putExtra("industry", bean.industry_name));
				// finish() only schedules closing, so the adapter update after this branch still
				// runs.
				finish();
			}
			
			// 更新
			setIndPostSelAdapter(false);
		}
	}

	/**
	 * The key is ignored, and the header always shows the same string.
	 */
	public void setTitle(String key) {
		_mMain_head_title_text.setText(R.string.h_hb_hy_title04);
	}

	/**
	 * Records the option as a "selected" row, opens SearchFriendsActivity searching users by the
	 * option's name, and closes this screen.
	 */
	public void ziYouZhiYe(IndustryPost opt) {
		LogUtils.d("opt name :" + opt.name);
		IndustryPost bean = new IndustryPost();
		bean.name = opt.name;
		bean.order = IndustryPost.O_FOUR;
		bean.template = "selected";
		bean.type = "selected";
		bean.subtype = "";
		bean.isShowSel = false;
		_mSelectedBean.add(bean);
		IndustryPostAdapter01.SubMit(2);
		
		//跳转搜索界面
		Intent intent = new Intent(context, SearchFriendsActivity.class);
		intent.putExtra("title", opt.name);
		intent.putExtra("type", "user").
		putExtra("key", opt.name);
		intent.putExtra("from", "super");
		startActivity(intent);
		finish();
		
	}

	/**
	 * Turns the passed bean into a title row and inserts it at index in the current list. The bean
	 * must be non-null.
	 */
	public void subTwoInsertCkItem(Integer index, IndustryPost bean) {
		bean.template = "title";
		bean.type = "";
		_mListData.add(index, bean);
	}

	/**
	 * Prefixes the name with _mPSTwoBean's name and a colon, so _mPSTwoBean must be set before
	 * this is called.
	 */
	public void subThirdInsertCkItem(Integer index, IndustryPost bean) {
		bean.name = _mPSTwoBean.name + ":" + bean.name;
		bean.template = "title";
		bean.type = "";
		_mListData.add(index, bean);
	}

	/**
	 * Rebuilds the whole list: the first title, the second title, the first-category rows minus
	 * their first entry, all selections inserted at index, and a trailing submit row. A non-null
	 * bean is first renamed "third/name" from _mPSThirdBean and appended to the selections. With
	 * index 1 and one selection the order is title01, the selection, title02, the categories, then
	 * submit.
	 */
	public void subFourInsertCkItem(Integer index, IndustryPost bean) {
		if (bean != null) {
			bean.name = _mPSThirdBean.name + "/" + bean.name;
			bean.template = "selected";
			bean.type = "";
			_mSelectedBean.add(bean);
		}

		_mListData.clear();
		title01 = new IndustryPost();
		title01.name = getString(R.string.h_hb_hy_title02);
		title01.order = IndustryPost.O_FIRST;
		title01.template = "title";
		title01.type = "";
		title01.subtype = "";
		title01.isShowSel = false;
		_mListData.add(title01);

		title02 = new IndustryPost();
		title02.name = getString(R.string.h_hb_hy_title03);
		title02.order = IndustryPost.O_FIRST;
		title02.template = "title";
		title02.type = "";
		title02.subtype = "";
		title02.isShowSel = false;
		_mListData.add(title02);

		List<IndustryPost> tmpList = IPostConver(I_FIRST_CATEGORY);
		tmpList.remove(0);
		_mListData.addAll(tmpList);

		_mListData.addAll(index, _mSelectedBean);

		submit = new IndustryPost();
		submit.name = "";
		submit.order = IndustryPost.O_FIVE;
		submit.template = "submit";
		submit.type = "submit";
		submit.subtype = 	"submit";	
		submit.isShowSel = false;
		_mListData.add(submit);
	}
	
	/***
	 * Method Name: isReselect 
	 * Method Description 是否第二次选择
	 * @Return boolean
	 */

	public boolean isReselect() {
		// Returns true as soon as a second "title" row is found, which lists built by
		// subFourInsertCkItem contain. Every row's template must be non-null.
		int count = 0;
		for (IndustryPost item : _mListData) {
			if (item.template.equals("title")) {
				count++;
				if (count == 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Maps each string under the key to a "select" row whose type is the key, so a later tap knows
	 * which level it came from. A missing key makes the loop throw; the exception is caught and
	 * logged, and an empty list is returned.
	 */
	public List<IndustryPost> IPostConver(String key) {
		LogUtils.d("IPostConver:" + key);
		setTitle(key);
		List<IndustryPost> mRList = ListUtils.newArrayList();										
		try {
			int count = 0;
			List<String> mFList = _mAllMap.get(key);
			
			for (String text : mFList) {
				IndustryPost bean = new IndustryPost();
				bean.name = text;
				bean.order = IndustryPost.O_THIRD;
				bean.template = "select";
				bean.type = key;
				bean.subtype = "";
				bean.isShowSel = false;
				// For the roles list the subtype follows the row position: 0-2 get RS_FIRST, 3-4
				// RS_ENTRE, 5 RS_FREED, 6 RS_STUDENT and 7 RS_UNEMPLOYED. Later rows keep an empty
				// subtype.
				if (key.equals(I_ROLES)) {// 按位置划分子类型
					if (count <= 2) {
						bean.subtype = RS_FIRST;
					}
					if (count > 2 && count <= 4) {
						bean.subtype = RS_ENTRE;
					}
					if (count > 4 && count == 5) {
						bean.subtype = RS_FREED;
					}
					if (count > 5 && count <= 6) {
						bean.subtype = RS_STUDENT;
					}
					if (count > 6 && count <= 7) {
						bean.subtype = RS_UNEMPLOYED;
					}
				}
				count++;
				mRList.add(bean);
			}

			if (key.equals(I_FIRST_CATEGORY)) {
				IndustryPost bean = new IndustryPost();
				bean.name = getString(R.string.h_hb_hy_title01);
				bean.order = IndustryPost.O_FIRST;
				bean.template = "title";
				bean.type = key;
				bean.subtype = "";
				bean.isShowSel = false;	
			}
			
			// Sublists and the freelance, student and roles_jobs lists end with an "add" row.
			if (key.contains("sub")||key.equals(I_FREELANCE)
					|| key.equals(I_STUDENT) || key.equals(I_ROLES_JOBS)) {
				IndustryPost bean = new IndustryPost();
				bean.name = getString(R.string.h_hb_hy_title01);
				bean.order = IndustryPost.O_FOUR;
				bean.template = "add";
				bean.type = "add";
				bean.subtype = "";
				bean.isShowSel = false;
				mRList.add(mRList.size(), bean);
			}

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return mRList;
	}

	@Override
	protected void onDestroy() {
		// Without this, the static selection state would carry into the next instance. The other
		// statics keep their values.
		_mSelectedBean.clear();
		_mPrevious = "";
		super.onDestroy();
	}
	
	/**
	 * Reads the profession XML on a background thread and builds the first list on the UI thread.
	 */
	private class getXMLDataTask extends AsyncTask<Void, Void, Map<String, List<String>>>{
		
		@Override
		protected Map<String, List<String>> doInBackground(Void... params) {
			// 获取默认的更新文件夹路径
			Map<String, List<String>> resMap=null;
			try {
				// A file in the configured XML directory takes precedence over the copy bundled as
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
				// Any failure is logged and leaves resMap null, which onPostExecute treats as keep
				// the current map.
				LogUtils.e(TAG, "行业错误选择:"+e.getMessage());
			}
			return resMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<String>> result) {
			if (result != null) {
				_mAllMap = result;
			}
			
			// industry_List is replaced only by a non-empty list. The start list is then chosen:
			// mode 2, or any job key that StringUtils.StrTxt accepts, opens that key's list
			// directly, and otherwise the roles list is shown.
			List<String> list = _mAllMap.get(I_FIRST_CATEGORY);
			if (list != null && list.size() >0 ) {
				industry_List = list;
			}
			
			
			// 行业或职位
			if (_mIsFormSel == 2) {
				getIndPostSelAdapter(_mIndustryJobs, false);
			} else if (StringUtils.StrTxt(_mIndustryJobs)) {
				getIndPostSelAdapter(_mIndustryJobs, false);
			} else {
				getIndPostSelAdapter(I_ROLES, false);
			}
			
		}
	};

}
