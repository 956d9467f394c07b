/*
 * Shows system messages (`DBSystemMessage`) in `item_list_messages_system` rows. Join requests and
 * circle invites get an audit button until their result is "1". Tapping the button calls
 * `dispatchAudit` with flag 1, which picks an endpoint and posts through the hosting activity's
 * `requestData`. On a success response the message is marked "1" and written back to
 * `T_SYSTEMMESSAGES` by serverId and ownerId. Its text is also copied into `T_MESSAGELIST` by
 * `saveMessageText`, and the adapter refreshes so the row then shows its time instead of the
 * button.
 */
package com.sollazo.business.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

import com.sollazo.business.AppContext;
public class MessageCenterAdapter extends BaseAdapter {

    private List<DBSystemMessage> messages = null;

    /**
     * Overwritten by every `getView` call, so it only refers to the row being bound at that
     * moment.
     */
    private MessageCenterAdapter$ViewHolder holder = null;

    Context context;

    FinalDBDemai demaiDb;//数据库的引用

    private BaseActivity activity;


    public MessageCenterAdapter(Context context, List<DBSystemMessage> messages,
                                FinalDBDemai db, BaseActivity activity) {
        this.context = context;
        this.messages = messages;

        demaiDb = db;
        this.activity = activity;
    }


    /**
     * Subtype "join" is checked first and goes to the join endpoint, which has its own error
     * handling. "circle_invite" as either type or subtype goes to the invite endpoint. Any other
     * message sends nothing.
     */
    final void dispatchAudit(DBSystemMessage msg, int flag) {
        if (TextUtils.equals(msg.getSubType(), "join")) {
            sendJoinAudit(msg, flag, URLs.tempBase + "auditjoin");
        } else if (TextUtils.equals(msg.getSubType(), "circle_invite") || TextUtils.equals(msg.getType(), "circle_invite")) {
            sendAudit(msg, flag, URLs.tempBase + "circleinviteaudit");
        }
    }

    /**
     * `flag` is sent as `pass`. Success is detected by finding the substring `"success":1` in the
     * raw response, and any other response, including null, is ignored without a refresh.
     */
    private void sendAudit(DBSystemMessage msg, int flag, String url) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = url;

        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apptoken", BaseActivity.channelId);
        requestMap.put("uid", BaseActivity.deviceId);
        requestMap.put("audit_id", msg.getServerId());
        requestMap.put("pass", flag);
        requestMap.put("sendtime", BusinessUtil.currentTimeTicks());
        requestMap.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = requestMap;
        activity.requestData(requestVo, new BaseActivity.DataCallback<String>() {
            @Override
            public void onResult(String res, boolean isCache) {
                if (res != null && res.contains("\"success\":1")) {
                    if (demaiDb != null && msg != null) {
                        // A result of "1" is what makes `getView` hide the audit button for this
                        // message.
                        msg.setResult("1");
                        demaiDb.updateObject("T_SYSTEMMESSAGES", "serverId=? and ownerId=?", new String[]{msg.getServerId() + "", msg.getOwnerId() + ""}, msg);
                        saveMessageText(msg.getText() + "");
                    }
                    notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Differs from `sendAudit` in three ways: it sends no `sendtime`, it sets the result before
     * the db null check, and it handles `"success":0` responses.
     */
    private void sendJoinAudit(DBSystemMessage msg, int flag, String url) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = url;

        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apptoken", BaseActivity.channelId);
        requestMap.put("uid", BaseActivity.deviceId);
        requestMap.put("audit_id", msg.getServerId());
        requestMap.put("pass", flag);
        requestMap.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = requestMap;
        activity.requestData(requestVo, new BaseActivity.DataCallback<String>() {
            @Override
            public void onResult(String res, boolean isCache) {
                if (res != null && res.contains("\"success\":1")) {
                    msg.setResult("1");
                    if (demaiDb != null && msg != null) {
                        demaiDb.updateObject("T_SYSTEMMESSAGES", "serverId=? and ownerId=?", new String[]{msg.getServerId() + "", msg.getOwnerId() + ""}, msg);
                        saveMessageText(msg.getText() + "");
                    }
                    notifyDataSetChanged();
                } else if (res != null && res.contains("\"success\":0")) {
                    // The "error" value is itself a JSON string, from which the numeric code
                    // (default 0) and the message text are read. The message is always shown as a
                    // toast.
                    String code = JSONUtils.getString(res, "error", "");
                    int errorCode = JSONUtils.getInt(code, "code", 0);
                    String error_msg = JSONUtils.getString(code, "message", "");
                    UIUtils.showToast(error_msg);
                    switch (errorCode) {
                        // Error code -6142 is handled exactly like success: the message is marked
                        // "1" and stored, so the button disappears.
                        case -6142:


                            msg.setResult("1");
                            if (demaiDb != null && msg != null) {
                                demaiDb.updateObject("T_SYSTEMMESSAGES", "serverId=? and ownerId=?", new String[]{msg.getServerId() + "", msg.getOwnerId() + ""}, msg);
                                saveMessageText(msg.getText() + "");
                            }

                            break;
                    }
                    // Refreshes after any `"success":0` response, whether or not the code matched.
                    notifyDataSetChanged();
                }

            }
        });
    }


    public DBSystemMessage getItemAt(int position) {
        return messages.get(position);
    }
    //更新消息列表

    public void saveMessageText(String content) {
        // Opens its own handle on `demaiOne.db` instead of using `demaiDb`. It writes the text
        // into the `T_MESSAGELIST` row for the logged-in user whose uid is -100.
        FinalDBDemai db = new FinalDBDemai(context, "demaiOne.db");
        ContentValues values = new ContentValues();

        values.put("text", content);

        db.update("T_MESSAGELIST", values, " ownerId=? and uid=? ", new String[]{UIUtils.getUid(), String.valueOf(-100)});
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        return getItemAt(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Kept final so the avatar click listener can capture it.
        final DBSystemMessage item = getItemAt(position);

        if (convertView == null) {
            holder = new MessageCenterAdapter$ViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_messages_system, null);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_audit);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (MessageCenterAdapter$ViewHolder) convertView.getTag();
        }

        String fileUrl = URLs.buildFaceUrl(item.getUid(), "");
        FrescoImageHelper.getAvatar(fileUrl, holder.avatar);

        Log.d("msg", item.getSubType() + "");
        // Both the time and the button start hidden, so recycled rows don't keep them. Only the
        // join and invite branches below can show them again.
        holder.timeText.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.GONE);
        if (TextUtils.equals(item.getSubType(), "join")) {
            holder.titleText.setText("");
            holder.contentText.setText(item.getText());
            // A result of "1" means already audited, so the time is shown and the button hidden.
            // Any other result shows the button. A null result would throw here.
            if (item.getResult().equals("1")) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals(item.getSubType(), "be_join") || TextUtils.equals(item.getSubType(), "join_accept")) {
            holder.titleText.setText("");
            holder.contentText.setText(item.getText());
        } else if (TextUtils.equals(item.getSubType(), "be_manager") || TextUtils.equals(item.getSubType(), "cancel_manager") || TextUtils.equals(item.getSubType(), "manager_quit") || TextUtils.equals(item.getSubType(), "member_quit")) {
            holder.titleText.setText("");
            holder.contentText.setText(item.getText());
            holder.actionButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(item.getType(), "circle_invite") || TextUtils.equals(item.getSubType(), "circle_invite")) {
            holder.titleText.setText("");
            holder.contentText.setText(item.getText());
            if (item.getResult().equals("1")) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.openSuperCardFrom(context, item.getUid(), 47);
            }
        });
        // The message is stored on the button so the shared listener reads the row's current
        // message at click time. It then re-checks the type and requires a network connection,
        // showing an error toast when offline.
        holder.actionButton.setTag(item);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBSystemMessage item = (DBSystemMessage) view.getTag();
                if (TextUtils.equals(item.getSubType(), "join") || TextUtils.equals(item.getSubType(), "circle_invite") || TextUtils.equals(item.getType(), "circle_invite")) {
                    if (AppContext.getInstance().isNetworkConnected()) {
                        dispatchAudit(item, 1);
                    } else {
                        UIUtils.showToast(R.string.request_net_error);
                    }
                }
            }
        });

        return convertView;
    }
}
