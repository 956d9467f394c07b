/*
 * Lists invited people with a face, a name and a company-plus-post line, and one of three
 * attention icons picked from the entity's attention code. Tapping the row opens the person's card
 * by uid. When the code is 1 or -2, tapping the icon runs UserInfoAttentionAndUnfollowDialog. The
 * dialog gets the login info, the entity's friendship record, the icon view, the entity and this
 * adapter.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBInvitePeople;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.UserInfoAttentionAndUnfollowDialog;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class MineInviteFriendListAdapter extends BaseAdapter {


    private List<DBInvitePeople> _mListItems;
    private Context _mContext;
    private LayoutInflater _mInflate;
    public MineInviteFriendListAdapter(Context context, List<DBInvitePeople> data) {
        _mContext  = context;
        this._mInflate = LayoutInflater.from(context);
        this._mListItems = data;
    }

    /**
     * Appends to the held list, which may be the caller's own, while initData swaps in a new
     * reference.
     */
    public void add(List<DBInvitePeople> data) {
        _mListItems.addAll(data);
        this.notifyDataSetChanged();
    }

    public void initData(List<DBInvitePeople> data) {
        _mListItems = data;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DBInvitePeople entity = _mListItems.get(position);
        FollowListItemView mSecondItemView;
        if (convertView == null) {
            convertView = _mInflate.inflate(
                    R.layout.common_listitem_mobile_contact, null);
            mSecondItemView = new FollowListItemView();
            mSecondItemView._mIv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            mSecondItemView._mTv_username = (TextView) convertView
                    .findViewById(R.id.tv_username);
            mSecondItemView._mIv_phone = (ImageView) convertView
                    .findViewById(R.id.iv_phone);
            mSecondItemView._mIv_card = (ImageView) convertView
                    .findViewById(R.id.iv_card);
            mSecondItemView._mIv_identifier = (ImageView) convertView
                    .findViewById(R.id.iv_identifier);
            mSecondItemView._mTv_description = (TextView) convertView
                    .findViewById(R.id.tv_description);
            mSecondItemView._mIv_friendship = (ImageView) convertView
                    .findViewById(R.id.iv_friendship);

            mSecondItemView._mRl_userinfo = (RelativeLayout) convertView
                    .findViewById(R.id.rl_userinfo);
            convertView.setTag(mSecondItemView);
        } else {
            mSecondItemView = (FollowListItemView) convertView.getTag();
        }

        // The placeholder comes first so a recycled row does not show the previous face while
        // loading.
        mSecondItemView._mIv_icon.setImageResource(R.drawable.ownerface);
        UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"),
                mSecondItemView._mIv_icon);
        mSecondItemView._mTv_username.setText(entity.getName());
        mSecondItemView._mTv_description
                .setText(new StringBuilder().append(entity.getCompany())
                        .append(" ").append(entity.getPost()).toString());

        // Attention must parse as an integer, or this throws out of getView. The codes 1 and -2
        // give the add icon with a listener, 2 the mutual icon, and 0 the my-attention icon; any
        // other value keeps the recycled row's image.
        int typeTmp = Integer.parseInt(entity.getAttention());
        // Removes a listener left by a recycled row, so only rows with code 1 or -2 are clickable.
        mSecondItemView._mIv_friendship.setOnClickListener(null);
        if (typeTmp == 1 || typeTmp == -2) {
            // Each branch resets the icon's margins to zero before setting its image.
            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) mSecondItemView._mIv_friendship
                    .getLayoutParams();
            lParams1.setMargins(0, 0, 0, 0);
            mSecondItemView._mIv_friendship.setLayoutParams(lParams1);
            mSecondItemView._mIv_friendship
                    .setImageResource(R.drawable.ic_addattention_contact);
            //加关注或者取消关注监听
            mSecondItemView._mIv_friendship
                    .setOnClickListener(attentionAndUnfollowClickListener(_mContext, entity,
                            mSecondItemView._mIv_friendship));
        } else if (typeTmp == 2) {
            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) mSecondItemView._mIv_friendship
                    .getLayoutParams();
            lParams1.setMargins(0, 0, 0, 0);
            mSecondItemView._mIv_friendship.setLayoutParams(lParams1);
            mSecondItemView._mIv_friendship
                    .setImageResource(R.drawable.ic_mutualattention_contact);
        } else if (typeTmp == 0) {
            RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) mSecondItemView._mIv_friendship
                    .getLayoutParams();
            lParams1.setMargins(0, 0, 0, 0);
            mSecondItemView._mIv_friendship.setLayoutParams(lParams1);
            mSecondItemView._mIv_friendship
                    .setImageResource(R.drawable.ic_myattention_contact);
        }


        //用户信息监听
        mSecondItemView._mRl_userinfo
                .setOnClickListener(showSuperCardClickListener(_mContext, entity));

        // Forced visible on every bind so these views always show, whatever their state in a
        // recycled row.
        mSecondItemView._mIv_icon.setVisibility(View.VISIBLE);
        mSecondItemView._mTv_username.setVisibility(View.VISIBLE);
        mSecondItemView._mTv_description.setVisibility(View.VISIBLE);
        mSecondItemView._mIv_friendship.setVisibility(View.VISIBLE);

        // Tags the icon with its entity.
        mSecondItemView._mIv_friendship.setTag(entity);
        return convertView;
    }

    //加关注或者取消关注监听
    private View.OnClickListener attentionAndUnfollowClickListener(
            final Context context, final DBInvitePeople entity, final ImageView friendship) {
        // The context is cast to Activity when clicked, so the adapter must be built with an
        // Activity context or the click throws ClassCastException.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of this array is fixed: login info, friendship record, icon view,
                // entity.
                Object[] params = new Object[]{
                        AppContext.getInstance().getLoginInfo(),
                        entity.getDBFriendship(),
                        friendship,
                        entity};
                // Wrapping params in Object[][] passes the whole array as a single argument.
                new UserInfoAttentionAndUnfollowDialog((Activity) context,
                        R.string.login_lfp_sending_in,
                        R.string.login_lfp_send_failed,
                        MineInviteFriendListAdapter.this)
                        .execute(new Object[][]{params});
            }
        };
    }

    // 点击相应的名片
    private static View.OnClickListener showSuperCardClickListener(
            final Context context, final DBInvitePeople entity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card for this entity's uid, captured when the listener was built.
                UIHelper.openSuperCard(context, entity.getUid());
            }

        };
    }

    /**
     * Holds the row's looked-up views in the convertView tag, so recycled rows skip findViewById.
     */
    public static class FollowListItemView {

        public ImageView _mIv_icon;
        public TextView _mTv_username;
        public ImageView _mIv_phone;
        public ImageView _mIv_card;
        public ImageView _mIv_identifier;
        public TextView _mTv_description;
        public ImageView _mIv_friendship;
        public RelativeLayout _mRl_userinfo;

    }

}
