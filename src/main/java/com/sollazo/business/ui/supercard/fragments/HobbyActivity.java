/*
 * Shows five tag rows (my tags, books, videos, places wanted, places visited), each built from a
 * pipe-separated string in the card data passed as the "data" argument. fillTags adds one chip per
 * non-blank value plus a trailing add tile. Tapping the add tile opens an editor with the row's
 * position as request code and the current list. onActivityResult joins the returned list with
 * pipes, stores it back into the matching firstResult field, clears the row and refills it with
 * fillTags.
 */
package com.sollazo.business.ui.supercard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.haveveins.HaveveinHobbyActivity;
import com.sollazo.business.ui.haveveins.IndustryPostSeledActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditBookActivity;
import com.sollazo.business.ui.supercard.edit.EditHobbyTagsActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;

/**
 * 兴趣爱好
 */
public class HobbyActivity extends BaseFragment {
	private SuperCardFirstResult firstResult;
	private MyLinkedView mytagView,booklistView, videolistView,travelWantGoView,travelGoView;
	int index = 0;
	private int state = 0;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.activity_hobby, null);
		firstResult = GsonUtils.fromJson(getArguments().getString("data"), SuperCardFirstResult.class );
		return v;
	}

	@Override
	protected void initData() {
		// Without parsed data no row is filled, and the add tiles never appear.
		if(firstResult==null) return ;
		if(firstResult.mytag!=null){
			fillTags(mytagView, infoMethod.splitPipeValues(firstResult.mytag), 0);
		}
		if(firstResult.booklist!=null){
			fillTags(booklistView, infoMethod.splitPipeValues(firstResult.booklist), 1);
		}
		if(firstResult.videolist!=null){
			fillTags(videolistView, infoMethod.splitPipeValues(firstResult.videolist), 2);
		}
		if(firstResult.traveltagwantgo!=null){
			fillTags(travelWantGoView, infoMethod.splitPipeValues(firstResult.traveltagwantgo), 3);
		}
		if(firstResult.traveltaggo!=null){
			fillTags(travelGoView, infoMethod.splitPipeValues(firstResult.traveltaggo), 4);
		}
	}
	@Override
	protected void initViews(View view) {
		mytagView = (MyLinkedView) view.findViewById(R.id.mytag);
		 booklistView = (MyLinkedView) view.findViewById(R.id.booklist);
		 videolistView = (MyLinkedView) view.findViewById(R.id.videolist);
		 travelWantGoView = (MyLinkedView) view.findViewById(R.id.travel_want_go);
		 travelGoView = (MyLinkedView) view.findViewById(R.id.travel_go);
	}
	
	/**
	 * Appends views without clearing, so a rebuild must call removeAllViews first. The loop runs
	 * one past the end: index list.size() becomes the add tile, and blank values get no chip.
	 * Example: ["a", "", "b"] yields chips a and b plus the add tile, 3 views.
	 */
	private void fillTags(final MyLinkedView linkedView,final ArrayList<String> list,final int position) {
		// 12dp vertical and 15dp horizontal spacing between chips.
		final int itemHVmarins =  DeviceInfoUtils.dip2px(context, 12);
		final int itemWVmarins = DeviceInfoUtils.dip2px(context, 15);
		linkedView.topOffset = itemHVmarins;
		linkedView.bottomOffset = itemHVmarins;
		linkedView.setSpacing(itemWVmarins, itemHVmarins);
		for (int i = 0; i <= list.size(); i++) {
			if ((i <list.size()&&InfoMethod.isValidString(list.get(i))) || i == list.size()) {
				View v = LayoutInflater.from(context).inflate(
						R.layout.search_tag_item_layout, null);
				TextView text = (TextView) v.findViewById(R.id.hobbies_text);
				ImageView deletImage = (ImageView) v.findViewById(R.id.delete_image);
				deletImage.setVisibility(View.GONE);
				if(i < list.size()){
					v.setBackgroundResource(R.drawable.chen2_btn_i);
					text.setTextColor(context.getResources().getColor(R.color.text_dark));
					text.setText(list.get(i));
				}else{//添加
					text.setText(context.getString(R.string.hobby_add));
					v.setBackgroundResource(R.drawable.chen2_white_btn_o);
					text.setTextColor(context.getResources().getColor(R.color.hobby_add_text));
					v.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The request code equals the row position, which onActivityResult
							// maps back to a field and view; initData only passes positions 0 to
							// 4.
							switch (position) {
							case 0://我的标签
								startActivityForResult(
										new Intent(context, HaveveinHobbyActivity.class)
										.putExtra("from", 2)
										.putStringArrayListExtra("list", list),position);
								break;
							case 1://最近常读文学
							case 2://最近想看视频
								startActivityForResult(
										new Intent(context, EditBookActivity.class).putExtra("from", position)
										.putStringArrayListExtra("list", list),position);
								break;
							case 3://最近想去
							case 4://最近去过
								startActivityForResult(
										new Intent(context, EditHobbyTagsActivity.class).putExtra("from", position)
										.putStringArrayListExtra("list", list),position);
								break;
							case 5://我的行业职位
								startActivityForResult(
										new Intent(context, IndustryPostSeledActivity.class).putExtra("from", position)
										.putStringArrayListExtra("list", list),position);
								break;
							default:
								break;
							}
						}
					});
				}
				linkedView.addView(v);
			}
		}
		// After the first layout pass, pins the row height to its measured height; the listener
		// removes itself so this runs once per fillTags call.
		linkedView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						linkedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						android.view.ViewGroup.LayoutParams params = linkedView.getLayoutParams();
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(params);
						params2.height =linkedView.getMeasuredHeight() ;
						linkedView.setLayoutParams(params2);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes below 6 are the tag editors; all other results go straight to the
		// superclass.
		if(resultCode == Activity.RESULT_OK&&requestCode<6){
			MyLinkedView linkedView = null;
			if(data!=null){
				// The editors return the full edited list under "data", and it replaces the old
				// value as a pipe-joined string.
				ArrayList<String> list = data.getStringArrayListExtra("data");
				String stringWithSep = infoMethod.joinWithPipe(list);
				
				switch (requestCode) {
				case 0:
					firstResult.mytag = stringWithSep;
					linkedView = mytagView;
					break;
				case 1:
					firstResult.booklist = stringWithSep;
					linkedView = booklistView;
					break;
				case 2:
					firstResult.videolist = stringWithSep;
					linkedView = videolistView;
					break;
				case 3:
					firstResult.traveltagwantgo = stringWithSep;
					linkedView = travelWantGoView;
					break;
				case 4:
					firstResult.traveltaggo = stringWithSep;
					linkedView = travelGoView;
					break;
				default:
					break;
				}
				// Clears the old chips and add tile before refilling, since fillTags only appends.
				linkedView.removeAllViews();
				fillTags(linkedView, list, requestCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
