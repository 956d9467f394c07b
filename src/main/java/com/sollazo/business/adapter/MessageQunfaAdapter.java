/*
 * Lists group-send records, each row showing a friendly time, the receivers, and either the text
 * or a local picture chosen by the record's type. Tapping the picture starts
 * HaveveinShowPicturePreviewActivity. The activity gets the uid, position 0, a one-element JSON
 * list holding the picture path, and a from_chat flag.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.db.DBGroupSendChat;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.SmiliesTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageQunfaAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced in the constructor by the caller's list, which is kept by
     * reference.
     */
    private List<DBGroupSendChat> msgList = new ArrayList<DBGroupSendChat>();

    private Context context;

    public MessageQunfaAdapter(final Context context, List<DBGroupSendChat> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DBGroupSendChat chat = msgList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_qunfa_item, null);
            holder = new ViewHolder();
            holder.tv_time_hint = (TextView) convertView.findViewById(R.id.tv_time_hint);
            holder.tv_qunfa_msg_receivers = (TextView) convertView.findViewById(R.id.tv_qunfa_msg_receivers);
            holder.tv_content = (SmiliesTextView) convertView.findViewById(R.id.tv_content);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time is turned into a string before TimeUtil formats it.
        String time = "" + chat.getTime();
        holder.tv_time_hint.setText(TimeUtil.getFriendlyTimeDe10(time, true));
        holder.tv_qunfa_msg_receivers.setText(chat.getGroupSendInfo());
        // Attached on every bind, whatever the type, so the listener captures this row's chat. On
        // text rows the image is hidden, so it cannot be tapped.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HaveveinShowPicturePreviewActivity.class);
                intent.putExtra("uid", chat.getUid());
                intent.putExtra("position", 0);
                // The preview takes a JSON array of images. Here it is a single element opened at
                // index 0.
                List<String> picList = new ArrayList<String>();
                picList.add(chat.getData());
                intent.putExtra("imgJsonArray", GsonUtils.toJson(picList));
                intent.putExtra("from_chat", true);
                context.startActivity(intent);
            }
        });
        // TextUtils.equals is false for a null type, so a null or unknown type matches neither
        // branch. The visibility and content left by the recycled row then stay.
        if (TextUtils.equals("text", chat.getType())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_content.setText(chat.getData());
        } else if (TextUtils.equals("pic", chat.getType())) {
            holder.tv_content.setVisibility(View.GONE);
            holder.iv_image.setVisibility(View.VISIBLE);
            String urlString = "file://" + chat.getData();
            holder.iv_image.setImageURI(Uri.parse(urlString));
        }
        return convertView;
    }

    static class ViewHolder{
        TextView tv_time_hint;
        TextView tv_qunfa_msg_receivers;
        SmiliesTextView tv_content;
        ImageView iv_image;
    }
}
