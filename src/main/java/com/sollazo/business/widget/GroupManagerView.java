/*
 * Everything below the inflated XML is built in code. onFinishInflate appends cellsLayout and
 * wires the btn_header_num view to onMore, so the view must come from XML before setMembers runs
 * or a subclass fills cellsLayout. setMembers keeps a copy of the list and redraws. removeMember
 * drops the first uid match from that copy and redraws, leaving the caller's list untouched. Every
 * tap goes to the single listener and is ignored while none is set.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild;

import java.util.ArrayList;
import java.util.List;

/**
 * The group admins row of the group screen: avatars of the admins, an add cell and, when removing
 * is allowed, a remove mark on each admin. The count button asks for the full list.
 */
public class GroupManagerView extends LinearLayout {

	/**
	 * This counts cells per row including the add cell, so at most four admins show here.
	 */
	protected static final int MAX_CELLS = 5;

	protected GroupManagerListener listener;
	protected LinearLayout cellsLayout;
	private List<GroupInfoStaticsChild> members = new ArrayList<GroupInfoStaticsChild>();
	private boolean allowAbort;

	public GroupManagerView(Context context) {
		super(context);
	}

	public GroupManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Vertical, so cellsLayout sits below the inflated children.
		setOrientation(VERTICAL);
		cellsLayout = new LinearLayout(getContext());
		addView(cellsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View more = findViewById(R.id.btn_header_num);
		if (more != null) {
			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						onMore();
					}
				}
			});
		}
	}

	/**
	 * Admins report true; GroupFriendsView overrides this to report false.
	 */
	protected void onMore() {
		listener.onMoreClick(true);
	}

	public void setListener(GroupManagerListener listener) {
		this.listener = listener;
	}

	public void setMembers(List<GroupInfoStaticsChild> members, boolean allowAbort) {
		this.members = new ArrayList<GroupInfoStaticsChild>(members);
		this.allowAbort = allowAbort;
		showMembers();
	}

	public void removeMember(String uid) {
		for (int i = 0; i < members.size(); i++) {
			// String.valueOf lets any uid type compare with the text uid. Only the first match is
			// removed.
			if (String.valueOf(members.get(i).uid).equals(uid)) {
				members.remove(i);
				break;
			}
		}
		showMembers();
	}

	private void showMembers() {
		cellsLayout.removeAllViews();
		// Seven members show the first four, then the add cell, five cells in all.
		for (int i = 0; i < members.size() && i < MAX_CELLS - 1; i++) {
			final GroupInfoStaticsChild member = members.get(i);
			FrameLayout cell = memberCell(member);
			if (allowAbort) {
				TextView remove = new TextView(getContext());
				remove.setText("×");
				remove.setTextColor(Color.WHITE);
				remove.setBackgroundColor(Color.RED);
				remove.setGravity(Gravity.CENTER);
				int size = dp(16);
				// A 16 dp mark pinned to the cell's top right, over the avatar.
				cell.addView(remove, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
				remove.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// This only asks for removal; the row changes when the caller calls
							// removeMember.
							listener.onRemoveClick(GroupManagerView.this, String.valueOf(member.uid));
						}
					}
				});
			}
			cellsLayout.addView(cell, cellParams());
		}
		TextView add = new TextView(getContext());
		add.setText("+");
		add.setTextSize(28);
		add.setGravity(Gravity.CENTER);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAddClick(GroupManagerView.this);
				}
			}
		});
		// The add cell is always last and shows even with no members.
		cellsLayout.addView(add, cellParams());
	}

	/** An avatar with the name under it; a tap opens the member. */
	protected FrameLayout memberCell(final GroupInfoStaticsChild member) {
		FrameLayout cell = new FrameLayout(getContext());
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		FrescoImageView avatar = new FrescoImageView(getContext());
		FrescoImageHelper.getAvatar(member.icon, avatar);
		column.addView(avatar, new LayoutParams(dp(48), dp(48)));
		TextView name = new TextView(getContext());
		name.setText(member.name);
		name.setTextSize(12);
		name.setSingleLine(true);
		column.addView(name);
		cell.addView(column);
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(String.valueOf(member.uid));
				}
			}
		});
		return cell;
	}

	protected LayoutParams cellParams() {
		// Zero width with weight 1 gives every cell an equal share of the row.
		LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lp.topMargin = dp(8);
		lp.bottomMargin = dp(8);
		return lp;
	}

	protected int dp(int value) {
		// Truncates: dp(16) at density 1.33 gives 21 px, since 21.28 is cut down.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public interface GroupManagerListener {
		void onAddClick(GroupManagerView view);

		void onRemoveClick(GroupManagerView view, String uid);

		void onMoreClick(boolean isAdmin);

		void onClick(String uid);
	}
}
