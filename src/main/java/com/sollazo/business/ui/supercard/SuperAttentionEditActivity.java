/*
 * Edits the list of business strengths. The "data" extra holds the items separated by spaces, and
 * processLogic splits it into a BusinessAdapter list shown in a MyListView. The user adds items
 * through a 15-character box and removes them from the list. Confirming joins the items and saves
 * them through method.savaChange under UID + "editbus" when the text differs from what came in.
 * findViewById creates the adapter and processLogic fills it, so findViewById must run first.
 */
package com.sollazo.business.ui.supercard;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义业务优势界面
 * 
 */
public class SuperAttentionEditActivity extends BaseActivity implements
		View.OnClickListener {
	private InfoMethod method = new InfoMethod();
	// 数据
	private String data;
	// 数据列表
	private List<String> bu = new ArrayList<String>();
	private SuperCardEditActivity.BusinessAdapter busiAdapter;
	private MyListView gView;
	private EditText addb;
	private ImageView removeb;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_business_dialog);
		data = getIntent().getStringExtra("data");
		// superPro comes from the "pri" extra, defaulting to 0, and is passed on when the privacy
		// control is tapped.
		superPro = getIntent().getIntExtra("pri", 0);
	}

	@Override
	protected void processLogic() {
		((TextView) findViewById(R.id.main_head_title_text))
				.setText(R.string.super_card_business_label);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);

		findViewById(R.id.main_head_title_publish).setVisibility(
				View.VISIBLE);
		findViewById(R.id.main_head_title_publish)
				.setOnClickListener(this);
		((TextView) findViewById(R.id.main_head_title_publish))
				.setText(getString(R.string.mine_text55));

		if (method.isValidString(data)) {
			// 如果有多个，则切割
			if (data.contains(" ")) {
				String[] gosStrings = data.split(" ");
				if (gosStrings != null) {
					for (int i = 0; i < gosStrings.length; i++) {
						if (method.isValidString(gosStrings[i])) {
							busiAdapter.addBuItem(gosStrings[i]);
						}
					}
				}
			} else {
				busiAdapter.addBuItem(data);
			}
			// The list height is recomputed after filling, so every item is shown inside the
			// enclosing layout.
			new UserDynamicMtthod().setListViewHeight(gView);
		}
	}

	@Override
	protected void findViewById() {
		gView = (MyListView) findViewById(R.id.business_grid);
		addb = (EditText) findViewById(R.id.edit_business_add);
		findViewById(R.id.btn_busi_add).setOnClickListener(this);
		// BusinessAdapter is an inner class, so a new SuperCardEditActivity instance is made to
		// hold it. The items live in that instance's bu list, not in this activity's bu field. The
		// two-argument constructor leaves the adapter's activity null, so removing an item does
		// not rerun setListViewHeight.
		busiAdapter = new SuperCardEditActivity().new BusinessAdapter(context,
				gView);
		gView.setAdapter(busiAdapter);
		removeb = (ImageView) findViewById(R.id.btn_busi_cancle);
		removeb.setOnClickListener(this);
		findViewById(R.id.super_editbusi_ok).setOnClickListener(this);
		// Each new item is limited to 15 characters.
		addb.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		addb.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 如果编辑框不为空
				if (method.isValidString(s.toString())) {
					// The clear button is only shown here, whenever the box holds valid text.
					removeb.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// nothing
			}
		});
	}

	@Override
	public void onClick(View v) {
		String textString;
		switch (v.getId()) {
		case R.id.btn_busi_cancle:
			addb.setText("");
			break;
		case R.id.btn_busi_add:
			textString = addb.getText().toString().trim();
			if (method.isValidString(textString)) {
				// The trimmed text becomes a new item, and the list is resized before the box is
				// cleared.
				busiAdapter.addBuItem(addb.getText().toString().trim());
				busiAdapter.notifyDataSetChanged();
				new UserDynamicMtthod().setListViewHeight(gView);
				addb.setText("");
			}
			break;
		case R.id.super_editbusi_ok:
			// Items are joined with a trailing space each, then method.nullToEmpty(textString) for the
			// text still in the box is appended. Items "a" and "b" give "a b " followed by that
			// value.
			if (busiAdapter.getCount() > 0) {
				for (int i = 0; i < busiAdapter.getCount(); i++) {
					bu.add(busiAdapter.getItem(i));
				}
			}
			String busString = "";
			if (bu != null && bu.size() > 0) {
				for (int b = 0; b < bu.size(); b++) {
					busString += bu.get(b) + " ";
				}
			}
			textString = addb.getText().toString().trim();
			busString += method.nullToEmpty(textString);
			// 经营范围
			if (data != null && !busString.equals(data)) {
				SuperEditInfo sei = new SuperEditInfo();
				sei.goodatkey = busString;
				method.savaChange(this, this, UID + "editbus",
						GsonUtils.toJson(sei), null);
			}

			finish();
			break;
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			// The privacy control is given 4 and the incoming superPro.
			method.setClickPrivacy(this, this, 4,
					superPro);
			break;
		default:
			break;
		}
	}
}
