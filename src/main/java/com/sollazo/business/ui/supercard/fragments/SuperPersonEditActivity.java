/*
 * Fragment that edits the personal part of a card: it parses a SuperCardFirstResult from the
 * "data" argument, shows its person marks and professions as tag rows and its companies and
 * schools in two list views, and opens an editor activity for each. Editors reply through
 * onActivityResult, keyed by request codes 11 (companies), 12 (schools), 6 (person marks) and 5
 * (professions), and each reply replaces the shared lists or firstResult fields before the views
 * refresh. initViews reads firstResult and initData uses the list views found there, so
 * createView, initViews and initData must run in that order. Each resume refetches the privacy
 * settings that the two statement buttons pass on.
 */
package com.sollazo.business.ui.supercard.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.PrivacyStatusResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperCardFirstResult.CompanyInfo;
import com.sollazo.business.bean.SuperCardFirstResult.SchoolInfo;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.haveveins.IndustryPostSeledActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditContacItemActivity;
import com.sollazo.business.ui.supercard.edit.EditHobbyTagsActivity;
import com.sollazo.business.ui.supercard.edit.SuperEditCompanyActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.BadageListView;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuperPersonEditActivity extends BaseFragment implements
		OnClickListener {

	/**
	 * Parsed card data that feeds the lists, the tags and the JSON sent to editors, and that is
	 * updated in place when editors return.
	 */
	SuperCardFirstResult firstResult ;
	private BadageListView schoolListView;
	private BadageListView companyListView;
	/**
	 * Backing lists for the two StudyAdapters; getCount and getView read these fields directly, so
	 * reassigning them changes what the adapters show.
	 */
	List<SuperCardFirstResult.CompanyInfo> companies = new ArrayList<SuperCardFirstResult.CompanyInfo>();
	List<SuperCardFirstResult.SchoolInfo> schools = new ArrayList<SuperCardFirstResult.SchoolInfo>();
	private SuperEditInfo editInfo = new SuperEditInfo();
	private View rootView;
	private StudyAdapter companyAdapter;
	private StudyAdapter schoolAdapter;
	private boolean isLoaded = false;

	InputMethodManager inputMethodManager;

	private MyLinkedView personMarkView;


	private MyLinkedView professionView;


	private TextView companyAddText;

	ArrayList<String> personMarks = new ArrayList<String>();
	ArrayList<String> professions = new ArrayList<String>();

	private List<String> hobbyTags = new ArrayList<String>();

	/**
	 * Stays null until requestPrivacy gets a successful reply, and while it is null the statement
	 * buttons do nothing.
	 */
	PrivacyBean privacy;

	/**
	 * Rebuilds a tag row from items plus one trailing "click add" tag, so n items give n + 1 child
	 * views. Tapping the trailing tag starts an editor with request code from, which
	 * onActivityResult matches to case 5 or 6.
	 */
	private void addTagViews(final MyLinkedView tagsView,
			final ArrayList<String> items, final int from) {
		tagsView.removeAllViews();
		tagsView.topOffset = 24;
		tagsView.bottomOffset = 24;
		tagsView.setSpacing(30, 24);
		// Runs to items.size() inclusive: with items ["a","b"], indices 0 and 1 show the tags and
		// index 2 becomes the add tag.
		for (int i = 0; i <= items.size(); i++) {
			View t = LayoutInflater.from(context).inflate(R.layout.item_tag,
					null);
			TextView tvInfo = (TextView) t.findViewById(R.id.tv_info);
			ImageView iv = (ImageView) t.findViewById(R.id.iv_add);
			iv.setVisibility(View.GONE);
			if (i == items.size()) {
				tvInfo.setText(context.getString(R.string.click_add));
				t.setBackgroundResource(R.drawable.blueframe_white);
				tvInfo.setTextColor(context.getResources().getColor(
						R.color.blue_01aafe));
				t.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Professions (5) go to the industry-post picker with the current list;
						// any other source goes to the hobby tag editor.
						if (from == 5) {

							startActivityForResult(new Intent(context,
									IndustryPostSeledActivity.class).putExtra(
									"from", from).putStringArrayListExtra(
									"list", items), from);
						} else {

							startActivityForResult(new Intent(hostActivity,
									EditHobbyTagsActivity.class).putExtra(
									"from", 5).putExtra("list", items), from);
						}
					}
				});
			} else {
				t.setBackgroundResource(R.drawable.light_gray_shadow_white);
				tvInfo.setTextColor(context.getResources().getColor(
						R.color.font_gray999));
				tvInfo.setText(items.get(i));
			}
			tagsView.addView(t);
		}
		// After the first layout pass the listener removes itself and pins the row's height to its
		// measured height, building LinearLayout params from the old params.
		tagsView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						tagsView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						LayoutParams currentquarantime = tagsView
								.getLayoutParams();

						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
								currentquarantime);
						mLayoutParams.height = tagsView.getMeasuredHeight();
						tagsView.setLayoutParams(mLayoutParams);
					}
				});
	}

	/**
	 * Fetches the privacy options, using the inherited deviceName and deviceId as token and uid.
	 */
	private void requestPrivacy() {
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.tempBase + "generalget";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", deviceName);
		map.put("uid", deviceId);
		map.put("client_info", RequestVo.getClientInfos());

		vo.requestDataMap = map;
		sendRequest(vo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean pubilsh) {
				// Stores the options only when the reply is non-empty, contains "success":1 and
				// has options; on any other reply the previous privacy value stays.
				if (result != null && !result.equals("")
						&& result.contains("\"success\":1") ) {
					PrivacyStatusResult list = GsonUtils.fromJson(result,
							PrivacyStatusResult.class);

					if (list.options != null) {

						privacy = list.options;
					}
				}
			}
		});
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_edit_person, null);
		// Parses the "data" argument here, before initViews reads firstResult.
		firstResult = GsonUtils.fromJson( getArguments().getString("data"),SuperCardFirstResult.class);
		return rootView;
	}

	@Override
	protected void initData() {

	companyAdapter = new StudyAdapter(1);
		schoolAdapter = new StudyAdapter(0);

		schoolListView.setAdapter(schoolAdapter);
		new UserDynamicMtthod().setListViewHeight(schoolListView);

		 companyListView.setAdapter(companyAdapter);
		new UserDynamicMtthod().setListViewHeight(companyListView);

		companyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A company row tap sends the whole company list as JSON with the tapped position;
				// request code 11 routes the reply to the company case.
				startActivityForResult(new Intent(context,
						SuperEditCompanyActivity.class).putExtra("data",
						GsonUtils.toJson(firstResult.companys)).putExtra(
						"from", 1).putExtra("position", position), 11);
			}
		});
		schoolListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A school row tap does the same with the school list and request code 12.
				startActivityForResult(new Intent(context,
						SuperEditCompanyActivity.class).putExtra("data",
						GsonUtils.toJson(firstResult.schools)).putExtra("from",
						0).putExtra("position", position), 12);
			}
		});

	}

	@Override
	protected void initViews(View rootView) {
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		companyListView = (BadageListView) rootView
				.findViewById(R.id.buslistview);
		schoolListView = (BadageListView) rootView
				.findViewById(R.id.edu_experience_lv);
		rootView.findViewById(R.id.edu_experience_addtv)
				.setOnClickListener(this);
		rootView.findViewById(R.id.company_addtv).setOnClickListener(this);
		companyAddText = (TextView) rootView.findViewById(R.id.company_addtv);
		rootView.findViewById(R.id.shengming1).setOnClickListener(this);
		rootView.findViewById(R.id.shengming2).setOnClickListener(this);

		personMarkView = (MyLinkedView) rootView
				.findViewById(R.id.edit_personal_tags);// 个人标签


			professionView = (MyLinkedView) rootView
					.findViewById(R.id.edit_professional_knowledge);// 个人擅长

		// With firstResult present both tag rows are drawn even when empty, so the add tag still
		// appears; codes 6 and 5 tie each row to its onActivityResult case.
		if (firstResult != null) {
			personMarks = infoMethod.splitPipeValues(firstResult.personmark);
			addTagViews(personMarkView, personMarks, 6);
			
			professions = infoMethod.splitPipeValues(firstResult.profession);
			addTagViews(professionView, professions, 5);
		}

		
		if (firstResult != null) {
			// 获得用户教育经历和公司
			companies = firstResult.companys;
			// A null list is replaced by an empty one so the adapters' size calls work. With no
			// entries the list and its tip are hidden; otherwise the add label text is cleared.
			if (companies == null) {
				companies = new ArrayList<SuperCardFirstResult.CompanyInfo>();
			}
			if (companies.size() <= 0) {
				companyListView.setVisibility(View.GONE);
				this.rootView.findViewById(R.id.company_tip).setVisibility(
						View.GONE);
			}else{
				companyAddText.setText("");
			}
			
			schools = firstResult.schools;
		
			// Schools follow the same null and empty handling, but the add label is left as it is.
			if (schools == null) {
				schools = new ArrayList<SuperCardFirstResult.SchoolInfo>();
			}
			if (schools.size() <= 0) {
				schoolListView.setVisibility(View.GONE);
				this.rootView.findViewById(R.id.edu_tip).setVisibility(View.GONE);
			}

		}

	}
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		// Any result other than RESULT_OK is ignored. Each case replaces a list or tag field from
		// the editor's "data" extra, sets visibility, then refreshes the adapter and height.
		if (result == Activity.RESULT_OK) {
			switch (request) {
			case 11:
				// Reassigning companies changes the list the adapter reads, so
				// notifyDataSetChanged below shows the new rows.
				companies = GsonUtils.fromJson(data.getStringExtra("data"),
						new TypeToken<List<CompanyInfo>>() {
						});
				firstResult.companys = companies;
				if (companies != null && companies.size() > 0) {
					companyAddText.setText("");
					companyListView.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.company_tip).setVisibility(
							View.VISIBLE);
				} else {
					companyListView.setVisibility(View.GONE);
					rootView.findViewById(R.id.company_tip).setVisibility(
							View.GONE);
				}
				companyAdapter.notifyDataSetChanged();
				 int position = data.getIntExtra("position", 0);
				 // When the editor returns a negative position, the post of the last company is
				 // appended to personmark with a "|" separator, e.g. "a|b" plus "Manager" gives
				 // "a|b|Manager"; the result is saved through editCardField and the tag row
				 // redrawn.
				 if(position < 0){
						String post = 	companies.get(companies.size()-1).post;
			        	String s = post;
			        	if (InfoMethod.isValidString(firstResult.personmark)) {
			        			s = firstResult.personmark+"|" + s;
						}
			        	infoMethod.editCardField(hostActivity,hostActivity, "personmark", s);
						this.firstResult.personmark = s;
						personMarkView.removeAllViews();
						addTagViews(personMarkView, infoMethod.splitPipeValues(s), 6);
				 }
				  
				// Height is recomputed after the adapter refresh so it matches the new row count.
				new UserDynamicMtthod().setListViewHeight(companyListView);
				break;

			case 12:
				schools = GsonUtils.fromJson(data.getStringExtra("data"),
						new TypeToken<List<SchoolInfo>>() {
						});

				firstResult.schools = schools;
				// The list and its tip are shown only while schools remain.
				if (schools.size() <= 0) {
					schoolListView.setVisibility(View.GONE);
					rootView.findViewById(R.id.edu_tip).setVisibility(
							View.GONE);
				} else {
					schoolListView.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.edu_tip).setVisibility(
							View.VISIBLE);
				}
				schoolAdapter.notifyDataSetChanged();
				new UserDynamicMtthod().setListViewHeight(schoolListView);
				break;
			//修改个人标签
			case 6:
				// The returned tags are joined with "|" into personmark, e.g. ["a","b"] gives
				// "a|b", then the row is rebuilt from the same list.
				ArrayList<String> personTags = data.getStringArrayListExtra("data");
				String result1 = infoMethod.joinWithPipe(personTags);
				this.firstResult.personmark = result1;
				personMarkView.removeAllViews();
				addTagViews(personMarkView, personTags, 6);
				break;
			//这只专业知识
			case 5:
				// Rebuilds the profession row from the list the picker returned.
				ArrayList<String> professionTags = data.getStringArrayListExtra("data");
				professionView.removeAllViews();
				addTagViews(professionView, professionTags, 5);
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The add buttons open the same editor as a row tap but without a position extra. The
		// statement buttons pass the education (99) or career (100) privacy value and need privacy
		// to be loaded.
		switch (v.getId()) {
		case R.id.edu_experience_addtv:
			startActivityForResult(new Intent(context,
					SuperEditCompanyActivity.class).putExtra("data",
					GsonUtils.toJson(firstResult.schools)).putExtra("from", 0),
					12);
			break;
		case R.id.company_addtv:
			startActivityForResult(new Intent(context,
					SuperEditCompanyActivity.class).putExtra("data",
					GsonUtils.toJson(firstResult.companys)).putExtra("from", 1),
					11);
			break;
		case R.id.shengming1:
			
			if (privacy != null)
				startActivity(new Intent(context, EditContacItemActivity.class)
					.putExtra("from", 99)
					.putExtra("privacy", privacy.learning_experience)
					.putExtra("title", getString(R.string.the_edu_background)));
			break;
		case R.id.shengming2:
			if (privacy != null)
				startActivity(new Intent(context, EditContacItemActivity.class)
					.putExtra("from", 100).putExtra("privacy", privacy.career)
					.putExtra("title", getString(R.string.the_job_experience)));
			break;

		}
	}

	/**
	 * Adapter over the shared schools (type 0) or companies (type 1) list; a negative type reports
	 * no rows.
	 */
	class StudyAdapter extends BaseAdapter {
		private int type = -1;

		public StudyAdapter(int type) {
			super();
			this.type = type;
		}

		@Override
		public int getCount() {
			if(type >=0)
			return type == 0 ? schools.size() : companies.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem has no type guard, so any type other than 0 reads companies.
			return type == 0 ? schools.get(position) : companies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_experience, parent, false);
			TextView dataTv = (TextView) view.findViewById(R.id.data_tv);
			TextView companyTv = (TextView) view.findViewById(R.id.company);
			TextView diqu = (TextView) view.findViewById(R.id.diqu);
			TextView post = (TextView) view.findViewById(R.id.post);
			if (type == 0) {
				dataTv.setText(schools.get(position).start + " - "
						+ schools.get(position).end);
				companyTv.setText(schools.get(position).school);
				diqu.setText(schools.get(position).type);
				post.setVisibility(View.GONE);
			} else if (type == 1) {
				dataTv.setText(companies.get(position).start + " - "
						+ companies.get(position).end);
				companyTv.setText(companies.get(position).company);
				post.setText(companies.get(position).post);
				post.setVisibility(View.VISIBLE);
				diqu.setText(companies.get(position).intro);
			}
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
				requestPrivacy();
	}
}
