/*
 * Lets the user pick up to six profession tags from categories read out of XML, then saves the
 * picks to the card and returns them. The background task fills categoryMap and firstCategories
 * and asks for one row per first-level category. Each row but the last shows its second-level
 * tags. The last row shows choiceList, the picked tags not found in any earlier row, plus an add
 * slot. selectedList holds the current picks and is shared by every tag's click handler, the add
 * slot and onActivityResult, while countText shows how many picks remain.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.widget.MyLinkedView;
import com.sollazo.business.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndustryPostSeledActivity extends BaseActivity implements OnClickListener{

	public Map<String, ArrayList<String>> categoryMap = MapUtils.newHashMap();//职业分类map
	ArrayList<String> selectedList = new ArrayList<String>();//已选择职业
	List<String> firstCategories = new ArrayList<String>();//选择一级，即分类
	/**
	 * Starts as a copy of the incoming picks; rows built before the last remove the picks they
	 * display, so when the last row is built it holds only picks outside the XML categories.
	 * Example: picks [A, X] with A under s2_sub_1 leave choiceList as [X].
	 */
	public ArrayList<String> choiceList = new ArrayList<String>();
	Activity thisActivity;
	/**
	 * Content view of the last row, kept so onActivityResult can redraw it after a tag is added.
	 */
	private MyLinkedView lastLinkedView;
	TextView countText;

	/**
	 * Row position p reads key "s2_sub_"+(p+1), so row 0 reads "s2_sub_1"; that key must exist.
	 * Passing size-1 as lastIndex leaves no add-label slot. The last row shows choiceList with
	 * its add slot.
	 */
	private void loadSubCategory(MyLinkedView tagView, int postion, int limitMaxValue) {
		tagView.setMaxLines(limitMaxValue);
		if (postion == firstCategories.size() - 1) {
			fillTagViews(tagView, choiceList, choiceList.size());
			return;
		}
		ArrayList<String> list = categoryMap.get("s2_sub_" + (postion + 1));
		fillTagViews(tagView, list, list.size() - 1);
	}

	//tagView，标签列表
	private void fillTagViews(final MyLinkedView tagView, ArrayList<String> list, int lastIndex) {
		// Each call rebuilds the container from scratch; indexes up to list.size()-1 become tags
		// and an index equal to list.size() becomes the add-label slot, so lastIndex = size gives
		// one trailing add slot.
		tagView.removeAllViews();
		tagView.topOffset = 24;
		tagView.bottomOffset = 24;
		tagView.setSpacing(30, 24);
		
		//LayoutInflater.from,从指定的上下文来加载		
		for ( int index = 0; index <= lastIndex; index++) {
			// 获取每一个tagItemView
			final View itemView = LayoutInflater.from(thisActivity).inflate(R.layout.item_haveveins_bq, null);
			final TextView tagText = (TextView) itemView.findViewById(R.id.iht_bq);
			ImageView delImg = (ImageView) itemView.findViewById(R.id.iht_img);
			delImg.setVisibility(View.GONE);
			
			if (index < list.size()) {
				if (selectedList.contains(list.get(index))) {
					itemView.setBackgroundResource(R.drawable.b4_biaoqian2);
					tagText.setTextColor(thisActivity.getResources().getColor(R.color.white));
					// True only when lastIndex is below the size, as for second-level lists; when
					// choiceList itself is drawn (lastIndex = size) this skips removing from the
					// list being iterated.
					if (lastIndex < list.size()) {
						choiceList.remove(list.get(index));
					}
				} else {
					itemView.setBackgroundResource(R.drawable.b4_biao);
					tagText.setTextColor(thisActivity.getResources().getColor(R.color.haveverin_bq));
				}
				tagText.setText(list.get(index));
				itemView.setTag(tagText);
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v.getTag();
						if (tv != null) {
							String str = tv.getText().toString().trim();
							if (str != null) {
								if (selectedList.contains(str)) {
									selectedList.remove(str);
									tv.setTextColor(thisActivity.getResources().getColor(R.color.haveverin_bq));
									v.setBackgroundResource(R.drawable.b4_biao);
								} else if (selectedList.size() < flag) {
									selectedList.add(str);
									tv.setTextColor(thisActivity.getResources().getColor(R.color.white));
									v.setBackgroundResource(R.drawable.b4_biaoqian2);
								} else {
									ToastHelper.makeToastText(thisActivity, thisActivity.getString(R.string.give_tags), Toast.LENGTH_SHORT).show();
								}
							}
							if (selectedList != null) {
								// Example: with flag 6 and two picks the label shows 4.
								countText.setText(String.format(thisActivity.getString(R.string.can_give_label), flag - selectedList.size() + ""));
							}
						}
					}
				});
			} else {
				tagText.setText(thisActivity.getString(R.string.add_label));
				itemView.setBackgroundResource(R.drawable.b4_w9);
				tagText.setTextColor(thisActivity.getResources().getColor(R.color.haveverin_bq2));
				
				itemView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (selectedList.size() < flag) {
							// Request code 10 comes back through onActivityResult, which reads the
							// extra "text" as the new tag.
							startActivityForResult(new Intent(thisActivity,EditTravelItemActivity.class)
							.putExtra("from", 8)
							.putExtra("list", list),10);
						} else {
							ToastHelper.makeToastText(thisActivity, thisActivity.getString(R.string.give_tags), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			// 将每一个tagItemView添加到父容器view里面
			tagView.addView(itemView);
		}
		// 监听tagView标签页面的高度,, 设置为View执行完add all 信息的高度
		tagView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removed on its first call so the height is fixed once per fill, after the
				// children added above have been measured; the row then keeps that measured
				// height.
				tagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams tagViewParams = new LinearLayout.LayoutParams(tagView.getLayoutParams());
				tagViewParams.height = tagView.getMeasuredHeight();
				tagView.setLayoutParams(tagViewParams);
			}
		});
	}

	public View createCategoryRow(final int position) {
		final View itemLayout = LayoutInflater.from(thisActivity).inflate(R.layout.listitem, null);
		TextView categoryText = (TextView) itemLayout.findViewById(R.id.category_title);
		final MyLinkedView itemContents = (MyLinkedView) itemLayout.findViewById(R.id.item_contents);
		LinearLayout titleLayout = (LinearLayout) itemLayout.findViewById(R.id.category_item_title);
		final ImageView arrowImage = (ImageView) itemLayout.findViewById(R.id.ic_arrow_img);
		categoryText.setText(firstCategories.get(position));
		// Rows are built in index order, so this last row is drawn after all earlier rows have
		// pruned choiceList.
		if (position == firstCategories.size() - 1) {
			// 最后一个分类显示可选标签列表
			lastLinkedView = itemContents;
			fillTagViews(itemContents, choiceList, choiceList.size());
		} else {
			// 1.设置contents的布局方式为折叠
			itemContents.setTag(titleLayout);
			loadSubCategory(itemContents, position, 3);
		}

		// 2.设置标题布局(titleLayout)的点击事件，实现折叠和展开的效果
		titleLayout.setTag(itemContents);
		titleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					MyLinkedView tContents = (MyLinkedView) v.getTag();
					// arrowImage's tag holds the fold state: absent or 0 means folded, 3 means
					// unfolded; each tap flips it and redraws the row with maxLines 0 or 3.
					int arrowTag = 0;
					if (arrowImage.getTag() != null) {
						arrowTag = (Integer) arrowImage.getTag();
					}
					// 默认0折叠状态，这时候设为3，展开
					if (arrowTag == 0) {
						arrowImage.setTag(3);
						loadSubCategory(tContents, position, 0);
						arrowImage.setBackgroundResource(R.drawable.associate_details_iconup);
					} else {
						arrowImage.setTag(0);
						loadSubCategory(tContents, position, 3);
						arrowImage.setBackgroundResource(R.drawable.associate_details_icondw);
					}
				}
			}
		});
		return itemLayout;
	}

	/**
	 * Maximum number of tags that can be picked; also the base of the remaining-count label.
	 */
	int flag = 6;

	@Override
	protected void initData() {
		// A logged-out user only gets a toast; setup continues.
		if(!appContext.isLogin()){
			UIHelper.showToastRes(this, R.string.please_login);
		}
		setContentView(R.layout.activity_industrypostseled);
		if (getIntent() != null) {
			selectedList = getIntent().getStringArrayListExtra("list");//已选择职业
		}
		if (selectedList == null) {
			selectedList = new ArrayList<String>();
		}
		// choiceList is seeded with every incoming pick before any row is built.
		choiceList.addAll(selectedList);
	}

	@Override
	protected void initView() {
		countText = (TextView) findViewById(R.id.can_give_label_count);//剩余可选择标签个数
		countText.setText(String.format(getString(R.string.can_give_label), flag - selectedList.size() + ""));

		findViewById(R.id.title_back_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back_rl).setOnClickListener(this);
		TextView wcBtn = (TextView) findViewById(R.id.add_btn);
		wcBtn.setText(getString(R.string.complete));
		wcBtn.setTextColor(getResources().getColor(R.color.hove_veins_txt_bg));
		wcBtn.setOnClickListener(this);
		wcBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		// Must be set before the task runs, because the rows built in onPostExecute inflate and
		// read resources through thisActivity.
		thisActivity = this;
		new IndustryPostSeledActivity$getXMLDataTask(this).execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is taken as carrying a new tag in "text". A tag already picked is
		// ignored; otherwise it joins selectedList only while fewer than flag are picked, but is
		// always appended to choiceList and shown in the last row.
		if (data != null) {
			String listText = data.getStringExtra("text");
			if (!this.selectedList.contains(listText)) {
				if (selectedList.size() < flag) {
					selectedList.add(listText);
				}
				choiceList.add(listText);//添加为可选标签列表
				fillTagViews(lastLinkedView, choiceList, choiceList.size());//加载可选标签后，刷新界面
				if (selectedList != null) {
					//设置剩余可选择标签个数
					countText.setText(String.format(thisActivity.getString(R.string.can_give_label), flag - selectedList.size() + ""));
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_rl:
				finish();
				break;
			case R.id.add_btn:
					if(selectedList != null ){
						//职业保存
						new InfoMethod().editCardField(this, this, "profession",new InfoMethod().joinWithPipe(selectedList));
						Intent intent = new Intent();
						//加入已选择标签List集合
						intent.putExtra("data", selectedList);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				break;

			default:
				break;
		}
	}
}
