/*
 * Feeds a list view with the reviews of one dynamic post, recycling each row through a
 * ReviewsListItemView holder. getView fills in the text, time, shortened names and avatar. It also
 * wires the action icon to one of two dialogs, depending on whether the logged-in user wrote the
 * review. The adapter keeps the list it was given rather than a copy, so add, updateReviews and
 * updateRemoveReviews change the caller's list and then call notifyDataSetChanged to refresh the
 * view.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails.Reviews;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.DynamicOperationDialog.ReplyOperationDialog;
import com.sollazo.business.dialog.DynamicOperationDialog.ReplyOperationDialog.ReplyOperationListener;
import com.sollazo.business.dialog.DynamicOperationDialog.SelfReplyOperationDialog;
import com.sollazo.business.dialog.DynamicOperationDialog.SelfReplyOperationDialog.SelfReplyOperationListener;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.SmiliesTextView;

import java.util.List;

public class HaveveinsUsersDynamicDetailsAdapter extends BaseAdapter {
	private final static String TAG = "HaveveinsUsersDynamicDetailsAdapter";

	private Context _mContext;// 运行上下文
	public List<Reviews> _mListItems;// 数据集合
	private LayoutInflater _mListContainer; // 视图容器
	private ReplyOperationListener _mListener; // 回复评论操作
	private SelfReplyOperationListener _mSelfListener; // 自己评论的操作
	/**
	 * Post details handed to ReplyOperationDialog when someone else's review is tapped.
	 */
	private UsersDynamicDeltails _mUDDeltails = null;

	public HaveveinsUsersDynamicDetailsAdapter(Context context,
			List<Reviews> data, ReplyOperationListener listener,
			SelfReplyOperationListener selfListener, UsersDynamicDeltails mUDDeltails) {
		// data must be non-null, since its size is read here for the log line.
		LogUtils.d(TAG, "data:" + data.size());
		this._mContext = context;
		this._mListContainer = LayoutInflater.from(context);
		this._mListItems = data;
		this._mListener = listener;
		this._mSelfListener = selfListener;
		this._mUDDeltails = mUDDeltails;
	}

	public void add(List<Reviews> data) {
		_mListItems.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the new list reference, so later add and remove calls act on this list rather than
	 * the old one.
	 */
	public void update(List<Reviews> data) {
		_mListItems = data;
		notifyDataSetChanged();
	}

	/**
	 * Puts the new review at the head by copying the items, clearing the list, adding the new one
	 * and re-adding the copy, so [A, B] plus C becomes [C, A, B].
	 */
	public void updateReviews(Reviews data) {
		List<Reviews> tmp = ListUtils.newArrayList();
		tmp.addAll(_mListItems);
		_mListItems.clear();
		_mListItems.add(data);
		_mListItems.addAll(tmp);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to data; if none matches, the list is left as is but the
	 * view is still notified.
	 */
	public void updateRemoveReviews(Reviews data) {
		_mListItems.remove(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a review added at the head shifts the id of every row below
		// it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception during binding is caught and logged, and convertView is returned as it
		// stands.
		try {

			Reviews entity = _mListItems.get(position);
			ReviewsListItemView listItemView = null;
			// Row views are created only when nothing is recycled; the holder is kept as the tag
			// so reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = _mListContainer.inflate(
						R.layout.haveveins_users_dynamic_details_list_review_item, null);
				listItemView = new ReviewsListItemView();
				listItemView._mIvUserFace = (ImageView) convertView
						.findViewById(R.id.ivUserFace);
				listItemView._mTvC_name = (TextView) convertView
						.findViewById(R.id.tvC_name);
				listItemView._mTvText = (SmiliesTextView) convertView
						.findViewById(R.id.tvText);
				listItemView._mTvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				listItemView._mTvF_name = (TextView) convertView
						.findViewById(R.id.tvF_name);
				listItemView._mIv_actions = (ImageView) convertView
						.findViewById(R.id.iv_actions);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ReviewsListItemView) convertView.getTag();
			}
			// An r_uid of "0" or "" marks a plain comment; any other value marks a reply, so the
			// reply label and r_name go in front of the text. A null r_uid is treated as a plain
			// comment.
			if(!"0".equals(entity.r_uid) && !TextUtils.isEmpty(entity.r_uid)) {
				// Builds the reply label, a space, r_name, a full-width colon and then the text.
				listItemView._mTvText._setText(_mContext.getString(R.string.havevein_comments_sub_reply) + ' ' + entity.r_name + "："  +entity.text);
			}else{
				listItemView._mTvText._setText(entity.text);	
			}
			// 解析文本中的链接
			listItemView._mTvText.autoLinkParse();
			
			listItemView._mTvTime.setText(entity.c_time);
			// Names longer than 15 characters are cut to 15 plus "...", so a 20-character name
			// shows 15 characters and the dots; a null name is passed through.
			listItemView._mTvC_name.setText(entity.c_name != null && entity.c_name.length() > 15 ? entity.c_name.substring(0, 15) + "..."  : entity.c_name);
			// Visibility is decided on f_name before it is shortened below.
			listItemView._mTvF_name.setVisibility(TextUtils.isEmpty(entity.f_name) ? View.GONE : View.VISIBLE);
			if(entity.f_name != null) {
				// The shortened value is written back into the entity. A 20-character name becomes
				// 15 characters plus "..", which is 17 in all. Binding again gives the same 17
				// characters, because the first 15 are unchanged.
				entity.f_name = entity.f_name.length() > 15 ? entity.f_name.substring(0, 15) + ".." : entity.f_name;
			}
			
			listItemView._mTvF_name
					.setText(TextUtils.isEmpty(entity.f_name) ? "" : entity.f_name
							+ _mContext.getString(R.string.havevein_dynamic_user_details_contacts));
			// The default face is set first so that a recycled row does not show the previous
			// user's avatar while the new one loads.
			listItemView._mIvUserFace.setImageResource(R.drawable.ownerface); // 设置默认显示图片
			listItemView._mIvUserFace.setOnClickListener(showSuperCardClickListener(
					_mContext, entity)); // 监听超级名片点击

			// 加载用户头像
			UniversalImageLoadTool.disPlayUserFace(
					URLs.buildFaceUrl(entity.c_uid, "s"),
					listItemView._mIvUserFace);
			// The login uid is turned into a string so it can be compared with c_uid.
			if ((AppContext.getInstance()
					.getLoginUid() + "").equals(entity.c_uid)) {
				// The user's own reviews open the self-reply dialog, which gets the review only.
				listItemView._mIv_actions.setOnClickListener(selfActionsClickListener(
						_mContext, _mSelfListener, entity));
			} else {
				// Other users' reviews open the reply dialog, which also receives the post
				// details.
				listItemView._mIv_actions.setOnClickListener(moreActionsClickListener(
						_mContext, _mListener, entity, _mUDDeltails)); // 评论编辑
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
		return convertView;
	}

	// 自己回复操作
	private static View.OnClickListener selfActionsClickListener(
			final Context context,
			final SelfReplyOperationListener listener,
			final Reviews entity) {
		// A new listener is created on each bind, capturing the context, listener and review of
		// that bind.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示我们自己定义的一个Dialog
				SelfReplyOperationDialog mSelfReplyOperationDialog = new SelfReplyOperationDialog(
						context, entity);
				mSelfReplyOperationDialog.setTitle(context
						.getString(R.string.operating_title));
				mSelfReplyOperationDialog.setListener(listener);
				mSelfReplyOperationDialog.show();

			}
		};
	}

	// 回复操作
	private static View.OnClickListener moreActionsClickListener(
			final Context context,
			final ReplyOperationListener listener,
			final Reviews entity, final UsersDynamicDeltails UDDeltails) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示我们自己定义的一个Dialog
				ReplyOperationDialog mReplyOperationDialog = new ReplyOperationDialog(
						context, entity, UDDeltails);
				mReplyOperationDialog.setTitle(context
						.getString(R.string.operating_title));
				mReplyOperationDialog.setListener(listener);
				mReplyOperationDialog.show();

			}
		};
	}

	// 超级名片点击
	private static View.OnClickListener showSuperCardClickListener(final Context context, final Reviews entity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the card of the review's author, keyed by c_uid.
				UIHelper.openSuperCard(context, entity.c_uid);
			}
		};

	}

	/**
	 * Holds the row's child views so each recycled row binds without looking them up again.
	 */
	public static class ReviewsListItemView { // 评论列表项视图
		public ImageView _mIvUserFace;
		public TextView _mTvC_name;
		public SmiliesTextView _mTvText;
		public TextView _mTvTime;
		public TextView _mTvF_name;
		public ImageView _mIv_actions;
	}
}
