/*
 * Full-screen pager over one album's images, with a checkbox to select them. initData loads the
 * album's paths from the shared LocalImages cache using extra_title, the earlier selection from
 * seled_imgs, and the cap from extra_selcount, which defaults to 9. initView builds the pager and
 * jumps to extra_index. The selected list is shared state: toggling changes it, onPageSelected
 * reads it to refresh the title, checkbox and counter, and both back and confirm return it with
 * RESULT_OK.
 */
package com.sollazo.business.ui.common.photo;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.ToastHelper;

import java.util.ArrayList;

/**
 * 相册大图浏览: 左右翻看相册里的图片并勾选. 返回(RESULT_OK)时带回 seled_imgs, 点完成时再带 extra_finish
 */
public class LocalImageBrowseActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> selected;
	private int maxSelectCount;
	private CheckBox checkBox;
	private TextView titleView;
	private TextView confirmView;
	private ViewPager viewPager;

	@Override
	protected void initData() {
		setContentView(R.layout.chooser_image_browse);
		Intent intent = getIntent();
		ArrayList<String> paths = LocalImageListTableActivity.LocalImages.getInstance()
				.getImagePaths(intent.getStringExtra("extra_title"));
		// An unknown album leaves the pager empty.
		if (paths != null) {
			images.addAll(paths);
		}
		selected = intent.getStringArrayListExtra("seled_imgs");
		// With no earlier selection, the screen starts from an empty list.
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		maxSelectCount = intent.getIntExtra("extra_selcount", 9);
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tvtiltle);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		confirmView = (TextView) findViewById(R.id.activity_image_browse_confirm);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		checkBox.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		int index = getIntent().getIntExtra("extra_index", 0);
		viewPager.setCurrentItem(index);
		// setCurrentItem(0) on a new pager fires no page change, so the title, checkbox and
		// counter are refreshed by hand here.
		onPageSelected(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				onBackPressed();
				break;
			case R.id.checkbox:
				toggleCurrent();
				break;
			case R.id.activity_image_browse_confirm:
				// Confirm adds extra_finish set to true. Back returns the same selection without
				// that flag.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("seled_imgs", selected)
						.putExtra("extra_finish", true));
				finish();
				break;
			default:
				break;
		}
	}

	private void toggleCurrent() {
		// With no images, the checkbox does nothing, since there is no current path.
		if (images.isEmpty()) {
			return;
		}
		String path = images.get(viewPager.getCurrentItem());
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxSelectCount) {
			selected.add(path);
		} else {
			ToastHelper.makeToastText(this, "最多选择" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
		}
		// Re-syncs the checkbox with the list. A click has already flipped its checked state, so
		// when the cap refuses an image this sets it back to unchecked.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onBackPressed() {
		// Back also returns RESULT_OK with the current selection, so toggles made here are passed
		// back.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("seled_imgs", selected));
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// The title is 1-based: position 0 of 12 images shows "1/12".
		titleView.setText((position + 1) + "/" + images.size());
		// The bounds check covers an empty album, which shows "1/0" with the box unchecked.
		checkBox.setChecked(position < images.size() && selected.contains(images.get(position)));
		confirmView.setText("完成(" + selected.size() + ")");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(LocalImageBrowseActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			UniversalImageLoadTool.disPlayImg("file://" + images.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops the view of a page the pager no longer keeps.
			container.removeView((View) object);
		}
	}
}
