/*
 * Shows a list of photos as swipeable pages, with a "current / total" counter and a button whose
 * label depends on the page. The list comes as JSON in the "data" extra and is read in
 * loadViewLayout, and findViewById then sizes the pager, attaches MyPagerAdapter and jumps to the
 * "num" page. processLogic then uses the views found there, so the three must run in that order.
 * Each page change goes through onPageSelected, which rewrites the counter and the button.
 */
package com.sollazo.business.ui.supercard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 * 
 */
public class PhotoShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/** fragment管理器 */
	private FragmentManager manager;
	/** 图片对象 */
	private List<SuperCardFirstResult.PhotoInfo> list = new ArrayList<SuperCardFirstResult.PhotoInfo>();
	/** 当前位置 */
	private int num = 0;
	private String uid;
	/** 当前位置文本 */
	private TextView pageNum ;
	/** 设为头像*/
	private TextView set;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search_viewpager);
		if(getIntent()!=null){
			String data = getIntent().getStringExtra("data");
			if(data !=null && !data.equals("")){
				// Only a non-empty "data" extra replaces the empty list and reads "num" and "uid".
				// Otherwise num stays 0 and uid stays null, so processLogic leaves the button
				// alone.
				list = GsonUtils.fromJson(data, new TypeToken<List<SuperCardFirstResult.PhotoInfo>>(){});
				num = getIntent().getIntExtra("num", 0);
				uid = getIntent().getStringExtra("uid");
			}
		}
	}

	@Override
	protected void processLogic() {
		// The button is made visible only when the "uid" extra equals UID. Starting on page 0
		// gives it the "now" label with a transparent background.
		if(uid !=null && uid.equals(UID)){
			set.setVisibility(View.VISIBLE);
			if(num == 0){
				set.setText(getString(R.string.save_img_to_now));
				set.setBackgroundColor(0);
			}
		}
	}

	@Override
	protected void findViewById() {
		pager =(ViewPager)findViewById(R.id.mysearch_viewPager);
		pageNum = (TextView) findViewById(R.id.phote_point_first);
		set = (TextView) findViewById(R.id.llPage_set_img);
		//图片高度固定
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams obj = pager.getLayoutParams();
	    // Makes the pager square: a 1080-pixel-wide screen gives a 1080-pixel-high pager.
	    obj.height = screenWidth;
	    pager.setLayoutParams(obj);//宽度为屏幕宽度，高度等于宽度
		manager = getSupportFragmentManager();
		adapter = new MyPagerAdapter(manager);
		pager.setAdapter(adapter);
		// The listener is attached before jumping to num, so a jump to a later page goes through
		// onPageSelected.
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(num);
		// When the pager starts on page 0, the counter and button for that page are filled in here
		// by a direct call. This is skipped when the list is empty.
		if(pager.getCurrentItem() == 0 && adapter.getCount() > 0){
			onPageSelected(0);
		}
		pageNum.setVisibility(View.VISIBLE);
	}


	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm){
			super(fm);
		}


		@Override
		public Fragment getItem(int num) {
			Fragment fragment = new PhotoShowImage();
			Bundle data = new Bundle();
			data.putInt("page", num);
			data.putString("url", list.get(num).url);
			data.putString("note",list.get(num).note);
			fragment.setArguments(data);
			return fragment;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}


	@Override
	public void onPageSelected(int position) {
		// The index is shown 1-based: position 2 of 5 photos reads "3 / 5".
		pageNum.setText(position+1 +" / "+ list.size());
		//如果是第一张，则是当前头像
		if(position == 0){
			set.setText(getString(R.string.save_img_to_now));
			set.setBackgroundColor(0);
		}else{
			set.setText(getString(R.string.save_img_to_set));
			set.setBackgroundResource(R.drawable.circle_text);
			set.setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
