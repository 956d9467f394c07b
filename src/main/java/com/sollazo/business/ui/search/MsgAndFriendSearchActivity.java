/*
 * Local search over friends and chat sessions stored on the device, started from the keyboard's
 * editor action. search loads the owner's rows from two databases, keeps those whose name or title
 * contains the keyword, and refreshes ResultAdapter. The single results list mixes DBFriendship
 * and DBMessageList objects. Both the adapter and the click handler branch on the runtime class of
 * each element.
 */
package com.sollazo.business.ui.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索: 类型 1 好友, 2 会话, 4 好友和会话. 名字或标题含关键字即列出
 */
public class MsgAndFriendSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private int type;
	private EditText searchInput;
	private List<Object> results = new ArrayList<Object>();
	private ResultAdapter adapter;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_msg_and_friend_search);
		// The type defaults to 1 (friends only) when the extra is missing.
		type = getIntent().getIntExtra("type", 1);
	}

	@Override
	protected void initView() {
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(searchInput.getText().toString().trim());
				return true;
			}
		});
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new ResultAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void search(String keyword) {
		// The list is cleared first, so an empty keyword leaves an empty list rather than the
		// previous hits.
		results.clear();
		if (!StringUtils.isEmpty(keyword)) {
			String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
			// Friends are searched for every type except 2. For example, type 4 passes both this
			// check and the next one, so friends come first and sessions follow.
			if (type != 2) {
				List<DBFriendship> friends = new FinalDBDemai(this, "demaiThree.db").findByWhereValues(
						new String[]{"ownerId"}, new String[]{ownerId}, DBFriendship.class, "T_FRIENDSRELATIONS", null, null);
				for (DBFriendship friend : friends) {
					if (friend.getName() != null && friend.getName().contains(keyword)) {
						results.add(friend);
					}
				}
			}
			// Sessions are searched for every type except 1. They are fetched newest first ("time
			// desc"), so matching sessions keep that order.
			if (type != 1) {
				List<DBMessageList> sessions = new FinalDBDemai(this, "demaiOne.db").findByWhereValues(
						new String[]{"ownerId"}, new String[]{ownerId}, DBMessageList.class, "T_MESSAGELIST", "time desc", null);
				for (DBMessageList session : sessions) {
					// Matching is a plain case-sensitive substring test. Rows with a null title
					// are skipped.
					if (session.getTitle() != null && session.getTitle().contains(keyword)) {
						results.add(session);
					}
				}
			}
		}
		// The keyboard is hidden and the list redrawn even when nothing matched.
		hideSoftKeyboard(searchInput);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any element that is not a DBFriendship is cast to DBMessageList. These are the only two
		// kinds search adds.
		Object item = results.get(position);
		if (item instanceof DBFriendship) {
			UIHelper.openSuperCard(this, ((DBFriendship) item).getUid());
		} else {
			DBMessageList session = (DBMessageList) item;
			// Sessions of type "point" open a point chat by uid. Every other session opens a
			// circle chat, with its uid converted to an int cid.
			if ("point".equals(session.getType())) {
				PointChatActivity.startChat(this, session.getUid(), session.getTitle());
			} else {
				Intent intent = new Intent(this, CircleChatActivity.class);
				intent.putExtra("cid", StringUtils.toInt(session.getUid()));
				intent.putExtra("cname", session.getTitle());
				startActivity(intent);
			}
		}
	}

	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused. Name and avatar are reset on every bind,
				// so a recycled row never keeps the previous item's data.
				convertView = LayoutInflater.from(MsgAndFriendSearchActivity.this).inflate(
						R.layout.item_msgandfriend_search, parent, false);
			}
			Object item = results.get(position);
			FrescoImageView avatarView = (FrescoImageView) convertView.findViewById(R.id.avatar);
			TextView nameView = (TextView) convertView.findViewById(R.id.nameText);
			if (item instanceof DBFriendship) {
				DBFriendship friend = (DBFriendship) item;
				nameView.setText(friend.getName());
				// A friend's avatar URL is built from the uid with the "s" size, while a session
				// uses its stored icon URL.
				FrescoImageHelper.getAvatar(URLs.buildFaceUrl(friend.getUid(), "s"), avatarView);
			} else {
				DBMessageList session = (DBMessageList) item;
				nameView.setText(session.getTitle());
				FrescoImageHelper.getAvatar(session.getIconUrl(), avatarView);
			}
			return convertView;
		}
	}
}
