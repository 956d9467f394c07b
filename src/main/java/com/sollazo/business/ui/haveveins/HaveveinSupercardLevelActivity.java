/*
 * Shows a checklist of four card details (name, photo, contact and company), each marked done when
 * the current user's super card already has it. Every onResume starts getSuperCardDataTask, which
 * reads the card off the UI thread, builds a title row plus four detail rows, and hands them to
 * setIndPostSelAdapter on the UI thread. Tapping a row whose detail is still missing opens the
 * editor for that detail. On return, onResume rebuilds the list so the marks reflect the edit.
 */
package com.sollazo.business.ui.haveveins;

import com.sollazo.business.component.SuperCardController;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveSupercardLevelAdapter;
import com.sollazo.business.bean.PublicEntityComponent.IndustryPost;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.ui.supercard.SuperEditContactActivity;
import com.sollazo.business.ui.supercard.SuperEditPhotoActivity;
import com.sollazo.business.ui.supercard.SuperPersonEditActivity;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

/**
 * 如何提升名片可信度,各项资料设置的列表
 */
public class HaveveinSupercardLevelActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final java.lang.String TAG = "HaveveinSupercardLevelActivity";
	private RelativeLayout _mRelativeLayoutLeft = null;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private TextView _mMain_head_title_text;
	/**
	 * Replaced as a whole by each task result; the adapter is created around whatever list this
	 * holds at its first refresh.
	 */
	private List<IndustryPost> _mListData = ListUtils.newArrayList();
	private HaveSupercardLevelAdapter _mAdapter = null;
	private ListView _mListView;
	
	/**
	 * Row type keys: the task assigns them to the rows it builds, and onItemClick compares a
	 * tapped row's type against them to choose the editor.
	 */
	public static final java.lang.String NAME = "name";
	public static final java.lang.String PHOTOS = "photos";
	public static final java.lang.String MOBILE = "mobile";
	public static final java.lang.String INDUSTRY = "industry";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init calls below use view fields that findViewById fills in, so they must run after
		// that lookup has happened.
		super.onCreate(savedInstanceState);
		initVisibility();
		initOnEventListener();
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
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so coming back from an editor reloads the card
		// and refreshes which rows are marked done.
		new getSuperCardDataTask().execute();
	}

	private void initViewData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.h_hb_supercard_level_title05);
	}

	private void initOnEventListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mListView.setOnItemClickListener(this);
	}

	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The branches are checked in order; a row with an empty type, like the title row, matches
		// none of them and the tap does nothing. Within a match, isShowSel true means the detail
		// is already present, so only missing details open an editor.
		IndustryPost bean = (IndustryPost) _mAdapter.getItem(position);
		java.lang.String type = bean.type;
		if(StringUtils.StrTxt(type) && type.equals(NAME)) {
			if(!bean.isShowSel) {
				startActivity(new Intent(HaveveinSupercardLevelActivity.this, SuperCardActivity.class).putExtra("uid", UID));
			}
		} else if(StringUtils.StrTxt(type) && type.equals(PHOTOS)) {
			if(!bean.isShowSel) {
				startActivity(new Intent(HaveveinSupercardLevelActivity.this, SuperEditPhotoActivity.class));
			}
		} else if(StringUtils.StrTxt(type) && type.equals(MOBILE)) {
			if(!bean.isShowSel) {
				startActivity(new Intent(HaveveinSupercardLevelActivity.this, SuperEditContactActivity.class));
			}
		} else if(StringUtils.StrTxt(type) && type.equals(INDUSTRY)) {
			if(!bean.isShowSel) {
				// The company row opens the person editor with which=0 and show=true as extras;
				// the name row passes only uid, and the photo and contact rows pass nothing.
				Intent mIntent = new Intent(context, SuperPersonEditActivity.class);
				mIntent.putExtra("which", 0);
				mIntent.putExtra("show", true);
				startActivity(mIntent);
			}
		}
	}
	
	/**
	 * The first call creates the adapter around _mListData and attaches it to the list. Later
	 * calls either append (true) or replace (false) the adapter's contents with the current list.
	 * The task always passes false, so each reload replaces the rows rather than stacking a second
	 * copy.
	 */
	public void setIndPostSelAdapter(boolean addOrModify) {
		LogUtils.d("_mListData:" + _mListData.size());
		if (_mAdapter == null) {
			_mAdapter = new HaveSupercardLevelAdapter(this, _mListData);
			_mListView.setAdapter(_mAdapter);
		} else {
			if (addOrModify) {
				_mAdapter.add(_mListData);
			} else {
				_mAdapter.update(_mListData);
			}
		}
	}
	
	/**
	 * Reads the card off the UI thread; onPostExecute then delivers the rows back on the UI
	 * thread.
	 */
	private class getSuperCardDataTask extends AsyncTask<Void, Void, List<IndustryPost>> {
		@Override
		protected List<IndustryPost> doInBackground(Void... params) {
			List<IndustryPost> mRList = ListUtils.newArrayList();
			// Any exception here is logged, and the rows added up to that point are still
			// returned, so a failed read yields a shorter list instead of an error. A failure at
			// the first field check leaves only the title row.
			try {
				SuperCardFirstResult mSCardFirst = SuperCardController.getInstance().readSuperCard(context, StringUtils.getUid(context), true);
				
				// Header row: the adapter gets template "title", and the empty type makes
				// onItemClick ignore taps on it.
				IndustryPost bean = new IndustryPost();
				bean.name = getString(R.string.h_hb_supercard_level_title06);
				bean.order = IndustryPost.O_FIRST;
				bean.template = "title";
				bean.type = "";
				bean.subtype = "";
				bean.isShowSel = false;
				mRList.add(bean);
				
				IndustryPost bean1 = new IndustryPost();
				bean1.name = getString(R.string.h_hb_supercard_level_title07);
				bean1.order = IndustryPost.O_FIRST;
				bean1.template = "selected";
				bean1.type = NAME;
				bean1.subtype = "";
				bean1.isShowSel = false;
				// *姓名mSCardFirst.name
				if (!TextUtils.isEmpty(mSCardFirst.name)) {
					bean1.isShowSel = true;
				}
				mRList.add(bean1);

				IndustryPost bean2 = new IndustryPost();
				bean2.name = getString(R.string.h_hb_supercard_level_title08);
				bean2.order = IndustryPost.O_FIRST;
				bean2.template = "selected";
				bean2.type = PHOTOS;
				bean2.subtype = "";
				bean2.isShowSel = false;
				// *头像mSCardFirst.photos
				if (mSCardFirst.photos != null && mSCardFirst.photos.size() > 0) {
					bean2.isShowSel = true;
				}
				mRList.add(bean2);

				IndustryPost bean3 = new IndustryPost();
				bean3.name = getString(R.string.h_hb_supercard_level_title09);
				bean3.order = IndustryPost.O_FIRST;
				bean3.template = "selected";
				bean3.type = MOBILE;
				bean3.subtype = "";
				bean3.isShowSel = false;
				// *电话最少一个mSCardFirst.mobile、mSCardFirst.tel
				// *或email、cpemail
				if (!TextUtils.isEmpty(mSCardFirst.mobile) || !TextUtils.isEmpty(mSCardFirst.tel)
						|| !TextUtils.isEmpty(mSCardFirst.email) || !TextUtils.isEmpty(mSCardFirst.cpemail)) {
					bean3.isShowSel = true;
				}
				mRList.add(bean3);

				IndustryPost bean4 = new IndustryPost();
				bean4.name = getString(R.string.h_hb_supercard_level_title04);
				bean4.order = IndustryPost.O_FIRST;
				bean4.template = "selected";
				bean4.type = INDUSTRY;
				bean4.subtype = "";
				bean4.isShowSel = false;
				// *职务/公司（有公司就行）mSCardFirst.companys
				if (mSCardFirst.companys != null && mSCardFirst.companys.size() > 0) {
					bean4.isShowSel = true;
				}
				mRList.add(bean4);
				
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}
			return mRList;
		}

		@Override
		protected void onPostExecute(List<IndustryPost> result) {
			// The new list is stored before the refresh because setIndPostSelAdapter reads
			// _mListData rather than taking the list as an argument.
			_mListData = result;
			setIndPostSelAdapter(false);
		}
	}
}
