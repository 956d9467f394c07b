package com.sollazo.business.ui.messages;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.observer.DBObserverChatVoiceUnloadMark;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

class MessagesFragment$5 implements AdapterView.OnItemClickListener {

    final MessagesFragment fragment;

    MessagesFragment$5(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        try {
            position -= fragment.listView.getHeaderViewsCount();
            if(position >= 0) {
                DBMessageList message = (DBMessageList)fragment.messageList.get(position);
                String type = message.getType();
                Intent intent;
                if (TextUtils.equals(type, "point")) {
                    String table = StringUtils.getPointTableName(fragment.ownerUid, message.getUid());
                    fragment.dbOne.createTableIfAbsent(DBChat.class, table);
                    if(String.valueOf(1374).equals(message.getUid())){
                        Intent intent2 = new Intent(fragment.context3.getApplicationContext(), SecretaryChatActivity.class);
                        intent2.putExtra("uid", 1374);
                        intent2.putExtra("name", "机机侠");
                        intent2.putExtra("from", "secretary");
                        fragment.startActivity(intent2);
                    }else if (String.valueOf(-100).equals(message.getUid())) {
                        FileUtils.SharePrefrenceUtil.put(fragment.context, "MineCircleSysMsgNumber" + MessagesFragment.deviceId, 0);
                        fragment.openActivity(MessageCenterActivity.class);
                    } else {
                        intent = new Intent(fragment.context3, PointChatActivity.class);
                        intent.putExtra("name", message.getTitle());
                        intent.putExtra("uid", Integer.valueOf(message.getUid()));
                        intent.putExtra("from", "msgchat");
                        if (message.getNumber() > 0) {
                            intent.putExtra("unreadmsg", message.getNumber());
                            intent.putExtra("time", message.getFirstUnreadTime());
                        }
                        fragment.startActivity(intent);
                    }
                    DBObserverChatVoiceUnloadMark.unloadMarks(message.getUid());
                    UIUtils.putPreference("pref_chat_item_ugid_for_voice", message.getUid());
                } else if (TextUtils.equals(type, "circlemsg")) {
                    intent = new Intent(fragment.context3, CircleChatActivity.class);
                    intent.putExtra("cname", message.getTitle());
                    intent.putExtra("cid", Integer.valueOf(message.getUid()));
                    if (message.getNumber() > 0) {
                        intent.putExtra("unreadmsg", message.getNumber());
                        intent.putExtra("time", message.getFirstUnreadTime());
                    }
                    fragment.startActivity(intent);
                    DBObserverChatVoiceUnloadMark.unloadMarks(message.getUid());
                    UIUtils.putPreference("pref_chat_item_ugid_for_voice", message.getUid());
                } else if (!TextUtils.equals(type, "demai_system_msg") && TextUtils.equals(type, String.valueOf(1374))) {
                    Intent intent2 = new Intent(fragment.context3.getApplicationContext(), SecretaryChatActivity.class);
                    intent2.putExtra("uid", 1374);
                    intent2.putExtra("name", "机机侠");
                    fragment.startActivity(intent2);
                }
                message.setNumber(0);
                if (message.getText().startsWith("[草稿]")) {
                    ContentValues values = new ContentValues();
                    values.put("number", 0);
                    fragment.dbOne.update("T_MESSAGELIST", values, "rowId=?", new String[] { message.getRowId() + "" });
                } else {
                    fragment.dbOne.updateObject("T_MESSAGELIST", "rowId=?",
                            new String[] { message.getRowId() + "" }, message);
                }
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
