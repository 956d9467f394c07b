/*
 * Shows the current user's "new friends" records from the local T_NEWFRIENDS table and merges in
 * fresh records from the server. initView opens the database, attaches the adapter and shows the
 * local rows. initListener zeroes the local counter, asks the server to clear the notice, then
 * fetches newIncoming. It deletes local rows matching each returned uid, writes the new rows and
 * reloads the list. The list is reloaded from the database on resume, and rows with relation 0 or
 * 2 are deleted on destroy. deviceId is used as the owner id in every query and request.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.NewFriendsAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.NewFriends;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBNewFriends;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIHeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的好友界面
 */
public class NewFriendsActivity extends BaseActivity {

    private final String tag = NewFriendsActivity.class.getSimpleName();
    private LinearLayout addLayout, emptyLayout;
    private ListView listView;
    private List<DBNewFriends> newFriends = new ArrayList<DBNewFriends>();
    private NewFriendsAdapter adapter;
    /**
     * Last parsed server response; removeFriendRecord reads entries from it by position, so it
     * must be set before that method is called.
     */
    NewFriends newFriendsData;
    FinalDBDemai db;

    @Override protected void initData() {

        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hoem_layout_newfriends);
    }

    /**
     * 根据位置删除本地已存在的同一好友记录
     *
     * @param position 位置
     */
    private void removeFriendRecord(int position) {
        DBNewFriends newFriends = newFriendsData.data.get(position);
        // Finds existing rows with the same owner and uid; the delete below runs only when at
        // least one exists.
        List<DBNewFriends> fromDB = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { deviceId, String.valueOf(newFriends.getUid()) }, DBNewFriends.class, "T_NEWFRIENDS", null, null);
        if (fromDB != null && fromDB.size() > 0) {
            String sql = "delete from T_NEWFRIENDS where ownerId =" + deviceId + " and uid =" + newFriends.getUid();
            db.execSql(sql);
        }
    }

    /**
     * 加载本地的新的好友数据
     */
    final void loadLocalFriends() {
        // Newest records first.
        String orderClause = "SELECT * FROM T_NEWFRIENDS WHERE ownerId=" + deviceId + " ORDER BY time DESC";

        newFriends = db.queryList(DBNewFriends.class, orderClause, "T_NEWFRIENDS");
        if (newFriends != null && newFriends.size() > 0) {
            // Entries whose uid is the logged-in user are dropped from the displayed list but stay
            // in the table.
            int currentUid = AppContext.getInstance().getLoginUid();
            List<DBNewFriends> toBeRemoves = new ArrayList<DBNewFriends>();
            for (DBNewFriends friends : newFriends) {
                if (friends.getUid() == currentUid) {
                    toBeRemoves.add(friends);
                }
            }
            if (toBeRemoves.size() > 0) {
                // Matches are collected during the loop and removed afterwards, because removing
                // inside the for-each would break its iteration.
                newFriends.removeAll(toBeRemoves);
            }
            // The adapter is updated only when rows exist; when there are none, the list is only
            // hidden and the empty layout shown.
            adapter.setFriends(newFriends);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据relation删除数据
     */
    private void deleteStaleRecords() {
        // 删除T_NEWFRIENDS表relation为0或2的数据
        String deleteSql = "DELETE from T_NEWFRIENDS WHERE ownerId=" + deviceId + " and (relation=0 or relation=2)";
        db.execSql(deleteSql);
    }

    @Override protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        addLayout = (LinearLayout) findViewById(R.id.layout_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(NewFriendsActivity.this, MobileContactsActivity.class));
            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.layout_nofans);
        UIHeaderUtil.setHeadMiddleLayout(this, R.string.rminecode_message);

        findViewById(R.id.ibLeftBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.ibLeftBtn).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                NewFriendsActivity.this.finish();
            }
        });

        // The database is opened before loadLocalFriends, which queries it; the adapter starts
        // with an empty list.
        db = new FinalDBDemai(this, "demaiThree.db");
        adapter = new NewFriendsAdapter(this, newFriends, this);
        listView.setAdapter(adapter);
        loadLocalFriends();
    }

    @Override protected void initListener() {
        // 将本地新好友计数清零
        FileUtils.SharePrefrenceUtil.put(this, "NewJiyou" + deviceId, Integer.valueOf(0));
        clearNewFriendsNotice();

        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.feedBase + "user/newIncoming";
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("apptoken", channelId);
        parameters.put("uid", deviceId);
        parameters.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = parameters;

        DataCallback<String> callback = new DataCallback<String>() {
            @Override public void onResult(String result, boolean flag) {
                newFriendsData = GsonUtils.fromJson(result, NewFriends.class);
                // Returns on a parse failure, a count of zero or less, success not equal to 1, or
                // null data; the shown list is left unchanged in every such case.
                if (newFriendsData == null || newFriendsData.count <= 0 || newFriendsData.success != 1 || newFriendsData.data == null) {
                    return;
                }
                for (int i = 0; i < newFriendsData.data.size(); i++) {
                    // Sets the owner so the rows match the ownerId filter in later queries;
                    // Integer.valueOf throws if deviceId is not numeric.
                    newFriendsData.data.get(i).setOwnerId(Integer.valueOf(deviceId));
                    removeFriendRecord(i);
                }
                /* 写入数据库 */
                db.replaceList(newFriendsData.data, "T_NEWFRIENDS");
                loadLocalFriends();
            }
        };
        requestData(requestVo, callback);
    }

    // 请求清除新的好友通知
    public void clearNewFriendsNotice() {
        String url = URLs.chatNoticeRemoveUrl;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("client_info", RequestVo.getClientInfoJson());
            paramJson.put("uid", deviceId);
            paramJson.put("apptoken", channelId);
            paramJson.put("type", "new_friends");
        } catch (JSONException e1) {
            // On a JSON error the request is still posted, with whatever fields were already
            // added.
            e1.printStackTrace();
        }
        // The server's reply to the clear request is ignored.
        DataCallback<String> callback = new DataCallback<String>() {
            @Override public void onResult(String result, boolean flag) {

            }
        };
        HttpUtil.postJsonAsync(url, paramJson, callback);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so these records are gone the next time the screen opens.
        deleteStaleRecords();
    }

    @Override protected void onResume() {
        // The list is reloaded every time the activity becomes visible again.
        loadLocalFriends();
        super.onResume();
    }
}
