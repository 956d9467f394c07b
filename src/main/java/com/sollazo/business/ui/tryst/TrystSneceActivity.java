/*
 * Shows meeting-place tags, either read-only or as a chooser that hands the picks back to the
 * caller under the taglist extra. initListener reads just_look, which defaults to true: in that
 * mode it only lists the passed tags, otherwise loadAddressTypes requests the configure data and
 * LoadAddressesCallback passes the service_address_type strings to fillTags. The literal tag 可议定
 * is never drawn as a tag; it is carried by confirmButton's selected state, both when reading the
 * passed list and when building the returned one. saveSelection builds the returned list from the
 * selected tags plus that flag.
 */
package com.sollazo.business.ui.tryst;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrystSneceActivity extends BaseActivity implements View.OnClickListener {
	private TagCells tagCells;
	/**
	 * Overwritten from the just_look extra in initListener; saveSelection checks it to finish
	 * without a result.
	 */
	private boolean justLook = true;
	private Button closeButton;
	/**
	 * Stands for the 可议定 tag: its selected state is read from and written back to the taglist
	 * list.
	 */
	private Button confirmButton;
	
	/**
	 * Merges the server list with the caller's picks: server tags keep their order, start
	 * unselected and skip 可议定. Each passed tag is marked selected when TagObj.equals finds it, and
	 * is otherwise inserted at the front, so passed tags A then B missing from the server list end
	 * up as B, A, then the server tags.
	 */
	void fillTags(ArrayList<String> tagList) {
		ArrayList<TagObj> dataAy = new ArrayList<TagObj>();
		for (String address : tagList) {
			int id = 0;
			String text = address;
			if ("可议定".equals(text)) {
				continue;
			} else {
				dataAy.add(new TagObj(id, text, false));
			}
		}

		if (getIntent() != null) {
			ArrayList<String> selectedList = getIntent().getStringArrayListExtra("taglist");
			// An absent or empty taglist clears confirmButton's selection.
			if (selectedList != null && selectedList.size() > 0) {
				for (String address : selectedList) {
					int id = 0;
					String text = address;
					if ("可议定".equals(text)) {
						confirmButton.setSelected(true);
						continue;
					} else {
						TagObj tagObj = new TagObj(id, text, true);
						if (dataAy.contains(tagObj)) {
							TagObj addTagInList = dataAy
									.get(dataAy.indexOf(tagObj));
							addTagInList.selected = true;
						} else {
							dataAy.add(0, tagObj);
						}
					}
				}
			} else {
				confirmButton.setSelected(false);
			}
		}
		tagCells.setTags(dataAy);
	}
	
	/**
	 * Posts the inherited deviceId as uid, channelId as apptoken, plus client_info, to the
	 * configure URL; the answer goes to LoadAddressesCallback.
	 */
	private void loadAddressTypes() {

		RequestVo sendVo = new RequestVo();
		sendVo.requestUrl = URLs.configureUrl;

		HashMap<String, Object> reqParams = new HashMap<String, Object>();
		reqParams.put("uid", deviceId);
		reqParams.put("apptoken", channelId);
		reqParams.put(
				"client_info", RequestVo.getClientInfos());
		sendVo.requestDataMap = reqParams;

		requestData(sendVo, new LoadAddressesCallback(this), true);
	}

	/**
	 * In read-only mode, finishes without a result. Otherwise returns the selected tag texts as
	 * RESULT_OK, with 可议定 appended last when confirmButton is selected.
	 */
	final void saveSelection() {
		if (justLook) {
			finish();
		} else {
			ArrayList<String> returnlist = new ArrayList<String>();
			
			ArrayList<TagObj> selectedTags = tagCells.getSelectedTags();
			// A null selection still returns a list, which may be empty or hold only 可议定.
			if (selectedTags != null) {
				for (TagObj selected : selectedTags) {
					returnlist.add(selected.text);
				}
			}
			if(confirmButton.isSelected()){
				returnlist.add("可议定");
			}

			Intent intent = new Intent();
			intent.putStringArrayListExtra("taglist", returnlist);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.common_choose_tags);
	}

	@Override
	protected void initView() {
		View header = findViewById(R.id.common_head_layout);
		header.setVisibility(View.VISIBLE);
		View editBtn = findViewById(R.id.edit_btn);
		editBtn.setVisibility(View.GONE);
		confirmButton = (Button) findViewById(R.id.potential_sneces_confirm);
		confirmButton.setVisibility(View.VISIBLE);

		tagCells = (TagCells) findViewById(R.id.common_choose_tags_cells);
		TextView saveBtn = (TextView) findViewById(R.id.header_text);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setText("保存");
		saveBtn.setTextColor(getResources().getColor(R.color.save_btn_default));
		saveBtn.setOnClickListener(new SaveClickListener(this));
		closeButton = ((Button) findViewById(R.id.header_back));
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// Must follow initView, because both branches use tagCells and confirmButton.
		justLook = getIntent().getBooleanExtra("just_look", true);
		if (justLook) {
			// Read-only mode hides save, disables tag taps and shows exactly the passed tags, none
			// selected; confirmButton shows, disabled, only when 可议定 is among them.
			findViewById(R.id.header_text).setVisibility(View.GONE);
			tagCells.setTagClickable(false);
			ArrayList<TagObj> dataAy = new ArrayList<TagObj>();
			
			boolean confirmShow = false;
			ArrayList<String> selectedList = getIntent().getStringArrayListExtra("taglist");
			if (selectedList != null && selectedList.size() > 0) {
				for (String address : selectedList) {
					int id = 0;
					String text = address;
					if("可议定".equals(text)){
						confirmButton.setVisibility(View.VISIBLE);
						confirmShow = true;
					} else{
						TagObj tagObj = new TagObj(id, text, false);
						dataAy.add(tagObj);
					}
				}
			} else {
				confirmButton.setVisibility(View.GONE);
			}
			confirmButton.setVisibility(confirmShow ? View.VISIBLE : View.GONE);
			confirmButton.setEnabled(false);
			tagCells.setTags(dataAy);
		} else {
			// In chooser mode the tags appear only once the request answers.
			loadAddressTypes();
		}
	}

	@Override
	protected String getTitleText() {
		return "见面场合";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.potential_sneces_confirm:
			// Only flips the state; saveSelection reads it back.
			confirmButton.setSelected(!confirmButton.isSelected());
			break;
		}
	}

	private static class SaveClickListener implements View.OnClickListener {
		final TrystSneceActivity activity;

		SaveClickListener(final TrystSneceActivity sActivity) {
			activity = sActivity;
		}

		@Override
		public void onClick(final View v) {
			this.activity.saveSelection();
		}
	}

	private static class CloseClickListener implements View.OnClickListener {
		final TrystSneceActivity activity;

		CloseClickListener(final TrystSneceActivity sActivity) {
			activity = sActivity;
		}

		@Override
		public void onClick(final View v) {
			// Closes without setting a result, so the caller gets RESULT_CANCELED.
			this.activity.finish();
		}
	}

	private static class LoadAddressesCallback implements BaseActivity.DataCallback<String> {
		final TrystSneceActivity activity;

		LoadAddressesCallback(final TrystSneceActivity sActivity) {
			activity = sActivity;
		}

		@Override
		public void onResult(final String data, final boolean sdCache) {
			try {
				if (data != null) {
					final JSONObject param = new JSONObject(data);
					final int suc = param.optInt("success");
					if (suc == 1) {
						final JSONObject listObj = param.optJSONObject("list");
						if (listObj != null) {
							final JSONArray addressList = listObj.optJSONArray("service_address_type");

							final ArrayList<String> addressStrList = new ArrayList<String>();
							if ((addressList != null) && (addressList.length() > 0)) {
								for (int i = 0; i < addressList.length(); i++) {
									final String address = addressList.optString(i);
									addressStrList.add(address);
								}
							}
							this.activity.fillTags(addressStrList);
						}
					}
				}
			} catch (final JSONException e) {
				// Malformed JSON is only printed, and no tags are set.
				e.printStackTrace();
			}
		}
	}
}
