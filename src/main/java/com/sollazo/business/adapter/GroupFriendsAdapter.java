/*
 * Shows group members, one row per GroupInfoStaticsChild, with an avatar, the member's name and a
 * subtitle made from company and post. It uses the view-holder pattern: the three child views are
 * looked up once when a row is inflated, then reused through the row's tag.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;

import java.util.List;

public class GroupFriendsAdapter extends BaseAdapter {

    private Context context;
    private List<com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild> children;

    public GroupFriendsAdapter(
            Context context,
            List<com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild> children) {
        this.context = context;
        this.children = children;
    }

    /**
     * Gives callers the backing list, since getItem returns only the position and not the member
     * object.
     */
    public List<com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild> getChildren() {
        return children;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows instead of failing.
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild child = children
                .get(position);
        // A holder is made only for a freshly inflated row; a recycled row brings back the holder
        // stored in its tag.
        GroupFriendsHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.team_members_item_layout, null);
            holder = new GroupFriendsHolder();
            holder.avatar = (SimpleDraweeView) convertView
                    .findViewById(R.id.friend_photo);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.finddet_name);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.finddet_position);
            convertView.setTag(holder);
        } else {
            holder = (GroupFriendsHolder) convertView.getTag();
        }

        // Both texts are cleared first, so a recycled row whose member is null does not keep the
        // previous member's name.
        holder.nameView.setText("");
        holder.subtitleView.setText("");

        if (child != null) {
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(
                    String.valueOf(child.uid), "s"), holder.avatar);

            holder.nameView.setText(child.name);
            // Company and post are joined with two spaces, for example company "A" and post "B"
            // give "A  B"; with only a company the result ends in the two spaces, and with only a
            // post it is just the post.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(child.company)) {
                sb.append(child.company + "  ");
            }

            if (!TextUtils.isEmpty(child.post)) {
                sb.append(child.post);
            }
            holder.subtitleView.setText(sb.toString());
        }
        return convertView;
    }

    public static class GroupFriendsHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView subtitleView;
    }
}
