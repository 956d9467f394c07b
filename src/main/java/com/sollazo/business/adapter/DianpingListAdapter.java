/*
 * Shows a list of review entries. Each row has the author's avatar, name, post and text, an
 * optional delete action and an optional linked meeting card. getView inflates list_item_dianping
 * once per recycled view, caches the children in a DianpingListAdapter$Vholder tag, and fills them
 * from the DianpinContent at that position. It then calls bindListeners to wire the
 * expand/collapse toggle and the delete callback. A delete tap is only reported to
 * OnDeleteOrAddClickListener with the row position; the adapter removes nothing itself.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DianpinContent;

import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

public class DianpingListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DianpinContent> contents = null;
	OnDeleteOrAddClickListener listener;

	Context context;
	/**
	 * When true, every row shows delete; when false, only rows whose uid matches the current
	 * user's do.
	 */
	private boolean canEdit;
	/**
	 * 初始化 adapter
	 * 
	 * @param context
	 * @param contents
	 *            点评对象
	 * @param listener
	 *            编辑监听
	 * @param canEdit
	 *            是否可编辑（删除）
	 */
	public DianpingListAdapter(Context context, List<DianpinContent> contents, OnDeleteOrAddClickListener listener, boolean canEdit) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.contents = contents;
		this.canEdit = canEdit;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return contents == null ? 0 : contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 设置view控件
	 * @param vholder
	 * @param position
	 */
	private void bindListeners(final DianpingListAdapter$Vholder vholder, final int position) {
		// 判断收起、展开监听
		vholder.contentText.post(new Runnable() {
			@Override
			public void run() {
				// Runs after the text view's layout pass, since getLineCount is only meaningful
				// after layout. More than three lines shows the toggle and marks the row as
				// collapsed.
				if (vholder.contentText.getLineCount() > 3) {
					vholder.moreLessLayout.setVisibility(View.VISIBLE);
					vholder.collapsed = true;
				} else {
					vholder.moreLessLayout.setVisibility(View.GONE);
				}
			}
		});

		vholder.moreLessLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Switches between unlimited lines and three lines and swaps the less/more icon to
				// match the new state.
				if (vholder.collapsed) {
					vholder.contentText.setMaxLines(Integer.MAX_VALUE);
					vholder.collapsed = false;

					vholder.moreLessIcon.setImageResource(R.drawable.ic_wp_dp_less);
				} else {
					vholder.contentText.setMaxLines(3);
					vholder.collapsed = true;
					vholder.moreLessIcon.setImageResource(R.drawable.ic_wp_dp_more);
				}
				vholder.contentText.requestLayout();
			}
		});

		vholder.deleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the position passed at the last bind; with a null listener the tap does
				// nothing.
				if(listener!=null) {
					listener.onClick(position);
				}
			}
		});

	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final DianpinContent content = contents.get(position);
		DianpingListAdapter$Vholder vholder;

		if (view == null) {
			vholder = new DianpingListAdapter$Vholder();

			view = inflater.inflate(R.layout.list_item_dianping, null, false);

			vholder.faceView = (FrescoImageView) view.findViewById(R.id.iv_user_face);
			vholder.nameText = (TextView) view.findViewById(R.id.tv_user_name);
			vholder.officerText = (TextView) view.findViewById(R.id.tv_user_officer);
			vholder.contentText = (TextView) view.findViewById(R.id.tv_content);
			vholder.deleteText= (TextView) view.findViewById(R.id.tv_delete);
			vholder.moreLessIcon = (ImageView) view.findViewById(R.id.iv_more_or_less);
			vholder.moreLessLayout = (RelativeLayout) view.findViewById(R.id.dp_less_more);
			vholder.position = position;

			vholder.meetLayout = (LinearLayout) view.findViewById(R.id.ll_datang_card);
			vholder.meetTitleText = (TextView) view.findViewById(R.id.tv_title);
			vholder.meetTimeText = (TextView) view.findViewById(R.id.tv_cardtime);
			vholder.meetAddressText = (TextView) view.findViewById(R.id.tv_address);
			vholder.meetCoverImage = (ImageView) view.findViewById(R.id.iv_imgurl);

			view.setTag(vholder);
		} else {
			vholder = (DianpingListAdapter$Vholder) view.getTag();
		}

		// 设置头像

		vholder.faceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.openSuperCard(context, content.getUid() + "");
			}
		});
		// The avatar URL is built from the uid with the "s" argument; tapping the avatar opens the
		// super card for that uid.
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(content.getUid() + "", "s"), vholder.faceView);

		// 设置用户是否可删除
		if (!canEdit && !(content.getUid() + "").equals(StringUtils.getUid(context))) {
			// The delete text is hidden only when editing is off and the row's uid differs from
			// StringUtils.getUid(context).
			vholder.deleteText.setVisibility(View.GONE);
		} else {
			vholder.deleteText.setVisibility(View.VISIBLE);
		}

		// 设置用户名
		String tvname = content.getName();
		// The name shows only when it is non-null, non-empty and not the literal string "null";
		// otherwise the view is hidden. Post and text below use the same test.
		if (!"".equals(tvname) && tvname != null && !"null".equals(tvname)) {
			vholder.nameText.setVisibility(View.VISIBLE);
			vholder.nameText.setText("" + content.getName());
		} else {
			vholder.nameText.setVisibility(View.GONE);
		}

		// 设置职务
		String officer = content.getPost();
		if (!"".equals(officer) && officer != null && !"null".equals(officer)) {
			vholder.officerText.setVisibility(View.VISIBLE);
			vholder.officerText.setText("" + content.getPost());
		} else {
			vholder.officerText.setVisibility(View.GONE);
		}

		// 设置点评内容
		String text = content.getText();
		if (!"".equals(text) && text != null && !"null".equals(text)) {
			vholder.contentText.setVisibility(View.VISIBLE);
			vholder.contentText.setText(content.getText());
		} else {
			vholder.contentText.setVisibility(View.GONE);
		}

		// 设置监听
		bindListeners(vholder, position);

		// 设置相关约会
		if (content.meetinfo != null) {
			// On the meeting card, title and address fall back to empty through
			// InfoMethod.nullToEmpty. The time text is set only when meetDates is non-empty, using
			// the same formatDateRange call as the collections list.
			DianpinContent.MeetInfo meetInfo = content.meetinfo;

			vholder.meetLayout.setVisibility(View.VISIBLE);
			vholder.meetTitleText.setText(InfoMethod.nullToEmpty(meetInfo.title));

			FrescoImageHelper.getImage(meetInfo.cover, vholder.meetCoverImage);
			if(meetInfo.meetDates != null && meetInfo.meetDates.size() > 0) {
				try {
					String timeStr = MeetingPublishActivity.formatDateRange(
							TrystAddTimeActivity.buildPeriods(meetInfo.meetDates, meetInfo.datetype),
							meetInfo.datetype, false);
					vholder.meetTimeText.setText(timeStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			vholder.meetAddressText.setText(InfoMethod.nullToEmpty(meetInfo.address));
			// The tid is stored on the card's tag, and the click handler reads it back to open
			// that meeting's detail.
			vholder.meetLayout.setTag(Integer.valueOf(meetInfo.tid));
			vholder.meetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationUtil.startTrystDetailById(context, ((Integer) v.getTag()).intValue());
				}
			});
		} else {
			// Rows without meetinfo hide the meeting card.
			vholder.meetLayout.setVisibility(View.GONE);
		}
		return view;
	}

    /**
     * Callback for the delete text; it receives the adapter position of the tapped row.
     */
    public interface OnDeleteOrAddClickListener {
	
    	public void onClick(int position);
    }
}
