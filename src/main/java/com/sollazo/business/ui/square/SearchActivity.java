/*
 * Runs the search screen: a radio group of four categories (users, businesses, circles, events)
 * kept in step with a four-page ViewPager, plus a keyword box that opens a results screen.
 * loadViewLayout reads the hint and starting tab from the launching intent. processLogic checks
 * the matching radio, which fires the group listener, and then requests keyword suggestions. When
 * those arrive, the pager adapter is attached and each page's fragment is built from the lists the
 * response filled. Swiping a page checks its radio, and checking a radio sets the pager page, so
 * tag and type always describe the selected category.
 */
package com.sollazo.business.ui.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchPrompt;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.haveveins.RecCircleSearchActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.square.fragment.ActiveFragment;
import com.sollazo.business.ui.square.fragment.UsersFragment;
import com.sollazo.business.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询页面
 * 
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	// 根据条件查询用户信息、商家、热门馆置、活动的接口
	private TextView cancle;
	private EditText key;
	/**
	 * Not read or written anywhere else in this class.
	 */
	private List<SearchPrompt.ProfessionList> data = new ArrayList<SearchPrompt.ProfessionList>();
	private java.lang.String value, search_hint;
	/**
	 * True only while the trimmed input is non-empty; onClick checks it before starting a search.
	 */
	private boolean ser = false;
	/**
	 * Category code sent as the "type" extra; the radio listener sets it to "user", "busi",
	 * "circle" or "active".
	 */
	private java.lang.String type = "user";
	/**
	 * Suggestion lists start empty so the adapter can build pages before or without a server
	 * response; getData replaces only those the response contains.
	 */
	private List<SeachKeyBean.UserSearch> user = new ArrayList<SeachKeyBean.UserSearch>();
	private List<SeachKeyBean.BussSearch> source = new ArrayList<SeachKeyBean.BussSearch>();
	private List<SeachKeyBean.BussSearch> event = new ArrayList<SeachKeyBean.BussSearch>();
	private RadioGroup group;
	private RadioButton btnuser, btnbuss, btncircle, btnactive;
	private ViewPager pager;
	private MyAdapter adapter;
	private FragmentManager manager;
	/**
	 * tag is the selected category index (0 to 3), used as the pager page and for routing
	 * searches; pageScroll holds the last scrolled position and is only printed.
	 */
	private int tag=0,pageScroll=0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search_activity);
		if (getIntent() != null) {
			search_hint = getIntent().getStringExtra("key");
			// "from" picks the starting tab; when it is absent, the users tab (0) is used.
			tag=getIntent().getIntExtra("from", 0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only tag is refreshed here, and no radio is re-checked; the new value is used by the
			// next search or suggestion response.
			tag=intent.getIntExtra("from", 0);
		}
	}
	/**
	 * Needs group and key bound by findViewById. Checking a radio runs the group listener, which
	 * creates the adapter and moves the pager before getData's response attaches the adapter.
	 */
	@Override
	protected void processLogic() {
		if(tag==0){
			group.check(R.id.search_user_radio);
		}else if(tag==1){
			group.check(R.id.search_buss_radio);
		}else if(tag==2){
			group.check(R.id.search_circle_radio);
		}else if(tag==3){
			group.check(R.id.search_active_radio);
		}
		getData();
		key.setHint(search_hint);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.search_sub_viewPager);
		manager = this.getSupportFragmentManager();
		pager.setOnPageChangeListener(this);
		// With four pages, a limit of 3 on each side keeps every page alive once it is created.
		pager.setOffscreenPageLimit(3);
		pager.setFocusable(false);
		group = (RadioGroup) findViewById(R.id.search_group);
		btnuser = (RadioButton) findViewById(R.id.search_user_radio);
		btnbuss = (RadioButton) findViewById(R.id.search_buss_radio);
		btncircle = (RadioButton) findViewById(R.id.search_circle_radio);
		btnactive = (RadioButton) findViewById(R.id.search_active_radio);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The radio id becomes the request type and the page index; for example, the
				// circle radio gives type "circle" and tag 2.
				switch (arg1) {
				case R.id.search_user_radio: // user
					type = "user";
					tag=0;
					break;
				case R.id.search_buss_radio:// buss
					type = "busi";
					tag=1;
					break;
				case R.id.search_circle_radio:// circle
					type = "circle";
					tag=2;
					break;
				case R.id.search_active_radio:// active
					type = "active";
					tag=3;
					break;
				}
				setIcon(tag);
				// The adapter is created lazily here but is only attached to the pager in
				// getData's callback.
				if (adapter == null) {
					adapter = new MyAdapter(manager);
				}
				pager.setCurrentItem(tag);
			}
		});
		cancle = (TextView) findViewById(R.id.choose_or_cancle);
		cancle.setOnClickListener(this);
		key = (EditText) findViewById(R.id.et_search_edit);
		key.setOnClickListener(this);
		key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Each edit re-evaluates the input, so the search button only gets a click
				// listener while there is non-blank text.
				value = key.getText().toString().trim();
				if (!TextUtils.isEmpty(value)) {
					ser = true;
					findViewById(R.id.search_btn_ok).setOnClickListener(
							SearchActivity.this);
				} else {
					findViewById(R.id.search_btn_ok).setOnClickListener(null);
					ser = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts a key-up or a missing event, with actionId 3
				// (EditorInfo.IME_ACTION_SEARCH) or 0 (EditorInfo.IME_ACTION_UNSPECIFIED);
				// returning true consumes these even when the text is blank.
				if (((event == null) || (event.getAction() == KeyEvent.ACTION_UP))
						&& ((actionId == 3) || (actionId == 0))) {
					value = key.getText().toString().trim();
					if (!TextUtils.isEmpty(value)) {
						//圈子
						if(tag==2){
							
							// Circle searches go to a separate screen that takes only "keyword";
							// other categories pass the text as both title and key, plus the
							// category type.
							startActivity(new Intent(context, RecCircleSearchActivity.class)
							.putExtra("keyword", value));
						}else{
							startActivity(new Intent(
									SearchActivity.this,
									SearchFriendsActivity.class)
									.putExtra("title", value)
									.putExtra("type", type)
									.putExtra("key", value));
						}
						// The search screen closes once the results screen starts.
						finish();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Highlights exactly one tab: the matching indicator is shown and its label uses gray1, while
	 * the other three are hidden (INVISIBLE, so layout does not shift) and use gray0. A num
	 * outside 0 to 3 clears all four.
	 */
	private void setIcon(int num) {
		if (num == 0) {
			findViewById(R.id.icon_1).setVisibility(View.VISIBLE);
			btnuser.setTextColor(getResources().getColor(R.color.chen_search_gray1));
		}else{
			btnuser.setTextColor(getResources().getColor(R.color.chen_search_gray0));
			findViewById(R.id.icon_1).setVisibility(View.INVISIBLE);
		}
		if (num == 1) {
			findViewById(R.id.icon_2).setVisibility(View.VISIBLE);
			btnbuss.setTextColor(getResources().getColor(R.color.chen_search_gray1));
		}else{
			btnbuss.setTextColor(getResources().getColor(R.color.chen_search_gray0));
			findViewById(R.id.icon_2).setVisibility(View.INVISIBLE);
		}
		if (num == 2) {
			findViewById(R.id.icon_3).setVisibility(View.VISIBLE);
			btncircle.setTextColor(getResources().getColor(R.color.chen_search_gray1));
		}else{
			btncircle.setTextColor(getResources().getColor(R.color.chen_search_gray0));
			findViewById(R.id.icon_3).setVisibility(View.INVISIBLE);
		}
		if (num == 3) {
			btnactive.setTextColor(getResources().getColor(R.color.chen_search_gray1));
			findViewById(R.id.icon_4).setVisibility(View.VISIBLE);
		}else{
			btnactive.setTextColor(getResources().getColor(R.color.chen_search_gray0));
			findViewById(R.id.icon_4).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn_ok:// search
			// Routing is the same as in the keyboard action handler.
			if (ser) {
				//圈子
				if(tag==2){
					
					startActivity(new Intent(context, RecCircleSearchActivity.class)
					.putExtra("keyword", value));
				}else{
					startActivity(new Intent(SearchActivity.this,
							SearchFriendsActivity.class).putExtra("title", value)
							.putExtra("type", type).putExtra("key", value));
				}
				finish();
			}
			break;
		case R.id.choose_or_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取搜索关键词
	 */
	private void getData() {
		// Requests the keyword lists with the shared parameter set: a version string, app id,
		// device IMEI, platform, token and user id.
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("KeywordsList");
		factory.setParams(new Object[] { "6.0", Constants.APP,
				getDeviceInfo().mIMEI, "android", TOKEN, UID });
		vo.requestJsonFactory = factory;
		getDataFromServer(vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				stopProgressDialog();
				// An empty body or the "no request" marker is treated as no data, which leaves the
				// pager without an adapter.
				if (paramObject != null && !paramObject.equals("")
						&& !paramObject.equals("no request")) {
					FirstRequest fRequest = GsonUtils.fromJson(paramObject,
							FirstRequest.class);
					if (fRequest.result != null) {
						// The generic result is serialized back to JSON and parsed again so it can
						// be read into the typed SeachKeyBean.
						java.lang.String d = GsonUtils.toJson(fRequest.result);
						if (d != null && !d.equals("")) {
							SeachKeyBean bean = GsonUtils.fromJson(d,
									SeachKeyBean.class);
							if (bean != null) {
								if (bean.user != null) {
									user = bean.user;
								}
								if (bean.source != null) {
									source = bean.source;
								}
								if (bean.event != null) {
									event = bean.event;
								}
								// Attaching the adapter here makes the pager build its fragments
								// from the lists just stored, then selects the tab chosen earlier.
								pager.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								pager.setCurrentItem(tag);
							}
						}
					}
				}
			}
		});
	}

	class MyAdapter extends FragmentStatePagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at four pages, matching the four radios and tag values 0 to 3.
			return 4;
		}

		@Override
		public Fragment getItem(int index) {
			System.out.println("getitem=="+index);
			// Each page gets the "item" index plus, except for circles, a "data" list taken from
			// the current suggestion lists.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			switch (index) {
			case 0:
				fragment = new UsersFragment();
				// The whole user list goes in as the single element of the wrapper list.
				ArrayList userList = new ArrayList();
				userList.add(user);
				bundle.putParcelableArrayList("data", userList);
				break;
			case 1:
				fragment = new UsersFragment();
				// Only the first business entry's values are passed; with no entries, the page
				// gets an empty list.
				bundle.putStringArrayList("data", source.isEmpty() ? new ArrayList<java.lang.String>() : source.get(0).value);
				break;
			case 2:
				// The circle page receives only its "item" argument.
				fragment = new DemaiCircleActivity();
				break;
			case 3:
				fragment = new ActiveFragment();
				bundle.putStringArrayList("data", event.isEmpty() ? new ArrayList<java.lang.String>() : event.get(0).value);
				break;
			default:
				break;
			}
			bundle.putInt("item", index);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
	
	/**
	 * Gson target for the suggestion result: user entries carry a name and values, while source
	 * and event entries carry only values.
	 */
	public class SeachKeyBean {
		public List<UserSearch> user;
		public List<BussSearch> source;
		public List<BussSearch> event;

		public class UserSearch implements Serializable {
			public java.lang.String name;
			public ArrayList<java.lang.String> value;
		}

		public class BussSearch {
			public ArrayList<java.lang.String> value;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		pageScroll=position;
	}

	@Override
	public void onPageSelected(int pageNum) {
		// Swiping checks the page's radio, and its listener then updates tag, type and the tab
		// icons.
		System.out.println(pageScroll+" page selecttt=="+pageNum);
		switch(pageNum){
		case 0:
			group.check(R.id.search_user_radio);
			break;
		case 1:
			group.check(R.id.search_buss_radio);
			break;
		case 2:
			group.check(R.id.search_circle_radio);
			break;
		case 3:
			group.check(R.id.search_active_radio);
			break;
		}
		
	}
}
