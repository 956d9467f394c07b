/*
 * Searches locally stored friends or circles by keyword as the user types and returns the tapped
 * entry as a Serializable extra. initData loads the owner's rows once from demaiThree.db. Each
 * text change filters that in-memory list and hands the matches to the adapter. The searchType
 * extra decides which of the two lists and adapters is used throughout.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.RecMoreCircleListAdapter;
import com.sollazo.business.adapter.RecMoreContactMsgListAdapter;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 在本地好友或圈子里按关键词搜索，选中的一项以 SEARCH_RESULT_ENTITY 返回（requestCode 2100）
 */
public class AttFunStarSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String SEARCH_TYPE_REC_CIRCLE = "SEARCH_TYPE_VALUE_REC_CIRCLE";

	private boolean searchCircle;
	private List<DBFriendship> friends;
	private List<DBMyCircle> circles;
	private RecMoreContactMsgListAdapter friendAdapter;
	private RecMoreCircleListAdapter circleAdapter;

	/**
	 * Launch helper: SEARCH_TYPE_REC_CIRCLE gives a circle search, and any other value gives a
	 * friend search.
	 */
	public static void start4(Activity activity, String searchType) {
		activity.startActivityForResult(new Intent(activity, AttFunStarSearchActivity.class).putExtra("searchType", searchType), 2100);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_att_fun_star_search);
		// This flag is fixed for the screen's life. Only one list and one adapter are created, and
		// later methods branch on it.
		searchCircle = SEARCH_TYPE_REC_CIRCLE.equals(getIntent().getStringExtra("searchType"));
		FinalDBDemai db = new FinalDBDemai(this, "demaiThree.db");
		if (searchCircle) {
			// Rows are loaded only here, so database changes made while the screen is open are not
			// seen.
			circles = db.findByWhere("ownerId", deviceId, DBMyCircle.class, "T_MYCIRCLE", null);
		} else {
			friends = db.findByWhere("ownerId", deviceId, DBFriendship.class, "T_FRIENDSRELATIONS", null);
		}
	}

	@Override
	protected void initView() {
		ListView listView = (ListView) findViewById(R.id.lv_search_result);
		if (searchCircle) {
			// Starts empty; rows appear only once a keyword is typed.
			circleAdapter = new RecMoreCircleListAdapter(this, new ArrayList<DBMyCircle>());
			listView.setAdapter(circleAdapter);
		} else {
			friendAdapter = new RecMoreContactMsgListAdapter(this, new ArrayList<DBFriendship>());
			listView.setAdapter(friendAdapter);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	private void search(String keyword) {
		if (searchCircle) {
			List<DBMyCircle> result = new ArrayList<DBMyCircle>();
			for (DBMyCircle circle : circles) {
				// An empty or all-space keyword matches nothing, so clearing the field empties the
				// list.
				if (keyword.length() > 0 && contains(circle.getName(), keyword)) {
					result.add(circle);
				}
			}
			circleAdapter.setCircles(result);
		} else {
			List<DBFriendship> result = new ArrayList<DBFriendship>();
			for (DBFriendship friend : friends) {
				// A friend matches on name, note name or company. Matching is a case-sensitive
				// substring test, so "ab" does not match "AB".
				if (keyword.length() > 0 && (contains(friend.getName(), keyword) || contains(friend.getNoteName(), keyword)
						|| contains(friend.getCompany(), keyword))) {
					result.add(friend);
				}
			}
			friendAdapter.setFriendships(result);
		}
	}

	private boolean contains(String text, String keyword) {
		// A null field counts as no match instead of throwing.
		return text != null && text.contains(keyword);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the row from whichever adapter is shown, which holds the latest filtered results.
		Serializable item = searchCircle ? circleAdapter.getItem(position) : friendAdapter.getItem(position);
		setResult(RESULT_OK, new Intent().putExtra("SEARCH_RESULT_ENTITY", item));
		finish();
	}
}
