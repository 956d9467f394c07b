/*
 * Edits a list of tags, shown as removable chips followed by an add item, for the kind given by
 * the "from" extra. Tapping a chip removes it and rebuildTags redraws the list; the add item opens
 * EditTravelItemActivity, and onActivityResult adds the returned text. On confirm, kinds 3, 4 and
 * 5 save the whole list as one card field. Kind 6 instead tracks changes: new tags go to
 * addimpression and removed server ids go to deleteimpression after a confirmation dialog, with
 * isOk deciding which request callback closes the screen.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EditHobbyTagsActivity extends BaseActivity implements
		View.OnClickListener {

	MyLinkedView linkedView;

	int fromType = 0;
	/**
	 * Tags currently shown. Its first ids.size() entries are server tags whose ids sit at the same
	 * index in ids, and every insert or removal keeps the two lists in step.
	 */
	ArrayList<String> tagList = new ArrayList<String>();
	/**
	 * Tags added this session and not yet sent; removing a chip that was added here also drops it
	 * from this list.
	 */
	ArrayList<String> adds = new ArrayList<String>();
	/**
	 * Ids of removed server tags, comma-joined for deleteimpression.
	 */
	ArrayList<String> removeList = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	// Texts of removed server tags, index-aligned with removeList.
	ArrayList<String> removeTexts = new ArrayList<String>();

	/**
	 * Texts of every tag removed this session, with or without an id. A non-empty list makes kind
	 * 6 ask for confirmation, and the dialog title shows its size.
	 */
	ArrayList<String> tagstrings = new ArrayList<String>();

	private Dialog selectDialog;
	/**
	 * Set once one step is done: by confirm when there are only additions, or by the first
	 * successful add callback. The add callback finishes the screen only when isOk was already
	 * set.
	 */
	boolean isOk = false;

	@Override
	protected void initData() {
		setContentView(R.layout.edit_hobbytags_act);
		Intent intent = getIntent();
		if (intent != null) {
			fromType = intent.getIntExtra("from", 0);
			tagList = intent.getStringArrayListExtra("list");
			ids = intent.getStringArrayListExtra("ids");
		}
		// Missing lists become empty so later code can call size and index them without null
		// checks.
		if (tagList == null) {
			tagList = new ArrayList<String>();
		}
		if (ids == null) {
			ids = new ArrayList<String>();
		}
	}

	@Override
	protected void initView() {

		findViewById(R.id.header_left_icon).setVisibility(View.GONE);

		linkedView = (MyLinkedView) findViewById(R.id.tags_layout);
		TextView textTitle = (TextView) findViewById(R.id.header_title);

		if (fromType == 3) {
			textTitle.setText(getString(R.string.add_hobby_tags1));
		} else if (fromType == 4) {
			textTitle.setText(getString(R.string.add_hobby_tags2));
		} else if (fromType == 5) {
			textTitle.setText(getString(R.string.edit_own_tag));
		}else if(fromType==6){
			textTitle.setText(getString(R.string.talent_tips));
		}

		TextView textleft = (TextView) findViewById(R.id.header_left_txt);
		textleft.setVisibility(View.VISIBLE);
		textleft.setText(getString(R.string.exit_text));
		textleft.setTextColor(getResources().getColor(R.color.pink1));
		findViewById(R.id.header_left).setOnClickListener(this);
		TextView footer_right = (TextView) findViewById(R.id.footer_right);
		footer_right.setText(getString(R.string.stamp_apply4));
		footer_right.setVisibility(View.VISIBLE);
		footer_right.setTextColor(getResources().getColor(R.color.pink1));

		findViewById(R.id.footer_left).setVisibility(View.VISIBLE);

		footer_right.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		rebuildTags();
	}

	/**
	 * Redraws every chip from tagList. It must run after any change to tagList, because the click
	 * handlers read positions from the view tags set here.
	 */
	final void rebuildTags() {
		linkedView.removeAllViews();
		linkedView.topOffset = 24;
		linkedView.bottomOffset = 24;
		linkedView.setSpacing(30, 24);
		int total = tagList.size();
		// one view per tag plus a trailing "add" item
		for (int i = 0; i <= total; i++) {
			View tempView = LayoutInflater.from(context).inflate(
					R.layout.item_tags, null);
			TextView textView = (TextView) tempView
					.findViewById(R.id.item_text);
			ImageView imageView = (ImageView) tempView
					.findViewById(R.id.item_icon);
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = DeviceInfoUtils.dip2px(this, 12);
			lp.height = lp.width;
			imageView.setLayoutParams(lp);
			if (i < tagList.size()) {
				if(fromType==6){
					tempView.setBackgroundResource(R.drawable.talent_tag_bg);
				}
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.plus_minus_sign);
				imageView.setTag(i);

				// A blank tag still gets a chip with the minus icon, but no text and no click
				// handler.
				if (InfoMethod.isValidString(tagList.get(i))) {
					textView.setText(tagList.get(i));
					tempView.setTag(i);
					tempView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The view tag holds the chip's position at the last redraw, which
							// matches tagList because every change redraws.
							int tag = (Integer) v.getTag();
							tagstrings.add(tagList.get(tag));
							if(adds.contains(tagList.get(tag))){
								adds.remove(tagList.get(tag));
							}
							tagList.remove(tag);
							rebuildTags();
							// Only positions below ids.size() are server tags, so only those
							// record an id; ids is trimmed after the redraw, which does not read
							// it.
							if (ids != null && ids.size() > tag) {
								removeList.add(ids.get(tag));
								removeTexts.add(tagstrings.get(tagstrings.size() - 1));
								ids.remove(tag);

							}
						}
					});
				}
			} else {
				imageView.setVisibility(View.GONE);
				if(fromType==6){
					tempView.setBackgroundResource(R.drawable.talent_tag_bg_add);
				}else{
					tempView.setBackgroundResource(R.drawable.rect_shape9);
				}
				
				textView.setText(getString(R.string.add_text));
				textView.setTextColor(getResources().getColor(
						R.color.orangered4));
				
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens EditTravelItemActivity with the same kind; the new tag comes back
						// in its "text" extra.
						startActivityForResult(
								new Intent(EditHobbyTagsActivity.this,
										EditTravelItemActivity.class).putExtra(
										"from", fromType), 101);
					}
				});
			}

			linkedView.addView(tempView);

		}
		// After the next layout pass this pins the view's height to its measured height; the
		// listener removes itself, so it runs once per redraw.
		ViewTreeObserver vto = linkedView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = linkedView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams linearParams = linkedView.getLayoutParams();
				LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
						linearParams);
				linearParams1.height = linkedView.getMeasuredHeight();
				linkedView.setLayoutParams(linearParams1);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.footer_right:

			String selectString = "";
			if (tagList != null) {
				// Kind 6: removed tags need confirmation first. With only additions, isOk lets the
				// add callback close the screen, and with no changes the screen closes at once.
				// With removals, the add request is sent only after confirmation.
				if (fromType == 6) {
					if(tagstrings!=null&&tagstrings.size()>0){
						showSelectDialog();
					}else if(adds!=null&&adds.size()>0){
						isOk=true;
					}else{
						finish();
					}
					
					// Joins the additions with commas, e.g. [a, b, c] gives "a,b,c".
					if (tagstrings.size() == 0 && adds != null && adds.size() > 0) {
						String talentSelect = adds.get(0);
						for (int i = 1; i < adds.size(); i++) {
							talentSelect += "," + adds.get(i);
						}
						requestAddTags(talentSelect);
					}

				} else {
					// Kinds 3, 4 and 5 map to their card field keys, and any other kind sends an
					// empty key. The whole list replaces the field, and the caller gets the list
					// back under "data".
					if (fromType == 3) {
						selectString = "traveltagwantgo";
					} else if (fromType == 4) {
						selectString = "traveltaggo";
					} else if (fromType == 5) {
						selectString = "personmark";
					}
					new InfoMethod().editCardFields(this ,this,
							Arrays.asList(new String[] { selectString }), Arrays
									.asList(new Object[] { new InfoMethod().joinWithPipe(tagList) }));
					Intent intent = new Intent();
					intent.putExtra("data", tagList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		case R.id.dialog_cancel:
			selectDialog.dismiss();
			// Restored tags are not put back at their old positions: server tags go to the
			// front with their ids, the others are appended at the end.
			for (String text : removeTexts) {
				tagstrings.remove(text);
			}
			tagList.addAll(0, removeTexts);
			ids.addAll(0, removeList);
			tagList.addAll(tagstrings);
			removeTexts.clear();
			removeList.clear();
			tagstrings.clear();
			rebuildTags();
			break;
		case R.id.dialog_share:
			String removeTags = "";
			// Removed ids are comma-joined, e.g. ids 1 and 3 give "1,3". When there are additions,
			// the add request is sent before the delete request.
			for (int i = 0; i < removeList.size(); i++) {
				if (i == 0) {
					removeTags += removeList.get(i);
				} else {
					removeTags += "," + removeList.get(i);
				}
			}
			if (adds.size() > 0) {
				String talentSelect = adds.get(0);
				for (int i = 1; i < adds.size(); i++) {
					talentSelect += "," + adds.get(i);
				}
				requestAddTags(talentSelect);
			}
			requestDeleteTags(removeTags);
			selectDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Any OK result is handled whatever the request code. Re-adding a tag removed in this
			// session cancels that removal instead of counting as new. A re-added server tag goes
			// back to the front with its id; any other tag is appended to the list.
			String flag = data.getStringExtra("text");
			// A null or empty text changes nothing and skips the redraw.
			if (flag != null&&!flag.equals("")) {
				int r = removeTexts.indexOf(flag);
				if (r >= 0) {
					tagstrings.remove(flag);
					removeTexts.remove(r);
					// removeList.remove(r) returns the removed id, so the id goes back to the
					// front beside its text and the alignment with tagList holds.
					ids.add(0, removeList.remove(r));
					tagList.add(0, flag);
				} else if (tagstrings.contains(flag)) {
					tagstrings.remove(flag);
					tagList.add(flag);
				} else {
					adds.add(flag);
					tagList.add(flag);
				}
				
				rebuildTags();
			}
		}

	}

	/**
	 * The Dialog is created on the first call and shown again on later calls; its confirm and
	 * cancel buttons route to onClick.
	 */
	private void showSelectDialog() {
		final View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_select, null);
		v.findViewById(R.id.dialog_share).setOnClickListener(this);
		v.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		((TextView) v.findViewById(R.id.dialog_title)).setText(String.format(
				getString(R.string.exit_tags_tips),
				tagstrings.size() + ""));
		((TextView) v.findViewById(R.id.dialog_share)).setText(getString(R.string.go_on_exit));
		if (selectDialog == null) {
			selectDialog = new Dialog(this, R.style.dialog);
			selectDialog.setContentView(v);

		}
		selectDialog.show();

	}

	/**
	 * Posts the comma-joined labels to addimpression with the device id as both uid and target;
	 * success is read as the text "success":1 in the reply. The first success with isOk clear only
	 * sets it, while a success with isOk already set returns the added tags under "add" and closes
	 * the screen. A failure only dismisses the progress dialog.
	 */
	private void requestAddTags(String datas) {
		com.sollazo.business.bean.RequestVo requestVo = new com.sollazo.business.bean.RequestVo();
		requestVo.requestUrl = URLs.tempBase + "addimpression";
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("apptoken", channelId);
		maps.put("uid", deviceId);
		maps.put("target", deviceId);
		maps.put("label", datas);
		maps.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = maps;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean success) {
				dismissProgressDialog();
				if (result != null && result.contains("\"success\":1")) {
					if (isOk) {
						setResult(RESULT_OK,
								new Intent().putExtra("add", adds));
						finish();
					} else {
						isOk = true;
					}
				}
			}
		});

	}

	/**
	 * Posts the removed ids to deleteimpression. On success it returns the removed texts under
	 * "data", plus "add" when there were additions, and closes the screen, except when isOk is set
	 * and there are no additions.
	 */
	private void requestDeleteTags(String ids2) {
		com.sollazo.business.bean.RequestVo requestVo = new com.sollazo.business.bean.RequestVo();
		requestVo.requestUrl = URLs.tempBase + "deleteimpression";
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("apptoken", channelId);
		maps.put("uid", deviceId);
		maps.put("ids", ids2);
		maps.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = maps;

		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean success) {
				dismissProgressDialog();
				if (result != null && result.contains("\"success\":1")) {
					if ((isOk && adds != null && adds.size() > 0)||!isOk) {
						Intent intent = new Intent();
						intent.putExtra("data", tagstrings);
						if (adds != null && adds.size() > 0) {
							intent.putExtra("add", adds);
						}
						setResult(RESULT_OK, intent);
						finish();
					}else{
						if(isOk){
							isOk=true;
						}
					}
				}
			}
		});

	}
}
