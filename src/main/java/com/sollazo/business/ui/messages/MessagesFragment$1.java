package com.sollazo.business.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.config.Constants;

import java.util.ArrayList;

class MessagesFragment$1 extends BroadcastReceiver {

    final MessagesFragment fragment;

    MessagesFragment$1(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, String.valueOf(Constants.BroadcastType.remindAction) + "point") || 
            TextUtils.equals(action, String.valueOf(Constants.BroadcastType.remindAction) + "circlemsg") || 
                TextUtils.equals(action, Constants.BroadcastType.quitChatAction))
        {
            if (fragment.newMessages != null) {
                fragment.newMessages.clear();
            }
            fragment.newMessages = (ArrayList<DBMessageList>) intent.getSerializableExtra("message_new_list");
            if (fragment.newMessages != null && fragment.newMessages.size() > 0)
            {
                if (fragment.messageList.size() <= 400)
                {
                    fragment.updateHeader(fragment.newMessages);
                    fragment.messageList.removeAll(fragment.newMessages);
                    fragment.messageList.addAll(fragment.newMessages);
                }
                else
                {
                    fragment.updateHeader(fragment.newMessages);
                    for(int i=0;i<fragment.newMessages.size();i++){
                        if (fragment.messageList.contains(fragment.newMessages.get(i)) || TextUtils.equals("1", ((DBMessageList)fragment.newMessages.get(i)).getTop())) {
                            if (fragment.messageList.contains(fragment.newMessages.get(i))) {
                                fragment.messageList.remove(fragment.newMessages.get(i));
                            }
                            fragment.messageList.add(fragment.newMessages.get(i));
                        }
                    }
                }
                fragment.sortMessages();
                fragment.adapter.setMessages(fragment.messageList);
                fragment.adapter.notifyDataSetChanged();
                fragment.broadcastUnreadCount();
            }

        }else{
            if (action.startsWith(Constants.BroadcastType.remindAction)) {
                fragment.reloadMessages();
                Intent countIntent = new Intent();
                countIntent.setAction(Constants.BroadcastType.maintainAction);
                context.sendBroadcast(countIntent);
            } else if (Constants.BroadcastType.loginAction.equals(intent.getAction())) {
            } else if (Constants.BroadcastType.publishAction.equals(intent.getAction())) {
                fragment.reloadMessages();
            } else if (Constants.BroadcastType.clearMessageAction.equals(intent.getAction())) {
            } else if (Constants.BroadcastType.logoutAction.equals(intent.getAction())) {
            } else if (Constants.BroadcastType.quitSecretaryAction.equals(intent.getAction())) {
                fragment.broadcastUnreadCount();
            } else if (Constants.BroadcastType.quitSystemMessageAction.equals(intent.getAction())) {
                fragment.broadcastUnreadCount();
            }
        }
    }
}
