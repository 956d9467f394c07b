/*
 * Shows the members enrolled in one activity and lets the user message a selection of them.
 * getData posts the activity id to the applydetail endpoint, and setData feeds the parsed member
 * list into BaoMingMemberAdapter. The adapter holds the selection in its intList, which the click
 * handlers read. When the "tag" extra is true, a chat panel offers two actions. The group action
 * opens MessageQunfaActivity with the chosen users. The circle action creates a circle on the
 * server, stores a conversation row in the local database and opens CircleChatActivity. Since
 * findViewById reads tag, loadViewLayout must run first.
 */
package com.sollazo.business.ui.square;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.BaoMingMemberAdapter;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.GaoFirstResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SimpleUserInfo;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.MessageQunfaActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaoMingDetailAcivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView listView;
    private BaoMingMemberAdapter adapter;
    private TextView right;
    /**
     * Read from the "tag" extra; it decides whether the chat panel is shown and is passed to the
     * adapter.
     */
    private boolean tag = false;//标明是群发还是普通的

    private List<CircleDetail> member = new ArrayList<CircleDetail>();
    /**
     * Taken from the "id" extra, or 0 when that extra is missing; it is sent to applydetail and
     * forwarded to MessageQunfaActivity.
     */
    private long activity_id;

    private java.lang.String name;//创建圈子的时候名字


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.search_friends_activity);
        if (getIntent() != null) {
            activity_id = getIntent().getLongExtra("id", 0L);
            tag = getIntent().getBooleanExtra("tag", false);
        }
    }

    @Override
    protected void processLogic() {
        getData();
    }

    /**
     * Parses the raw body into GaoFirstResult and keeps its name and mlist. Rows reach the adapter
     * only when mlist is non-null and non-empty. This relies on findViewById having created the
     * adapter before the server callback arrives.
     */
    private void setData(java.lang.String res) {
        GaoFirstResult fLevel = GsonUtils.fromJson(res, GaoFirstResult.class);
        name = fLevel.name;
        member = fLevel.mlist;
        if (member != null && member.size() > 0) {
            adapter.addData(member);
        }
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.super_btn_back).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.search_friend_list);
        listView.setPullLoadEnable(false);
        // Pull refresh and load-more are both switched off and the footer is hidden, so the
        // listener callbacks below have nothing to handle.
        listView.mFooterView.setVisibility(View.GONE);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        right = (TextView) findViewById(R.id.main_head_title_publish);
        right.setOnClickListener(this);
        if (tag) {
            findViewById(R.id.baoming_chat_dialog).setVisibility(View.VISIBLE);
            findViewById(R.id.huodong_chat_group).setOnClickListener(this);
            findViewById(R.id.huodong_chat_circel).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.main_head_title_text)).setText(getString(R.string.pub_tag_10));
        // The activity is passed both as context and as the click listener, and tag controls the
        // adapter's selection mode.
        adapter = new BaoMingMemberAdapter(this, this, tag);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.super_btn_back:
                finish();
                break;

            case R.id.main_head_title_publish:
                // Gathers the selected entries, skipping any that equal a SimpleUserInfo built
                // from "0".
                if (adapter.intList != null) {
                    List<SimpleUserInfo> uids = new ArrayList<SimpleUserInfo>();
                    for (int i = 0; i < adapter.intList.size(); i++) {
                        if (!adapter.intList.get(i).equals(new SimpleUserInfo("0"))) {
                            uids.add(adapter.intList.get(i));//组织数据;
                        }
                    }
                }
                break;

            // Requires at least one selected user besides the current user and the "0" entry. For
            // example, intList [UID, "0"] filters to an empty list, so only the toast appears.
            case R.id.huodong_chat_group://分组
                ArrayList<SimpleUserInfo> selectedUsers = extractUsers();//添加选中机构用户
                if (selectedUsers.size() < 1) {
                    Toast.makeText(this, R.string.text_at_least_one_enroll, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(BaoMingDetailAcivity.this, MessageQunfaActivity.class).putExtra("users", selectedUsers).putExtra("id", activity_id));
                }
                break;

            // No minimum is checked here, so an empty selection still sends a create request with
            // an empty uids list.
            case R.id.huodong_chat_circel://圈子
                startCircleChat(extractUsers());
                break;
        }
    }

    /**
     * Precondition: adapter.intList must be non-null. Order is kept while entries equal to the
     * current UID or to "0" are dropped. For example, [UID, "0", "42"] gives ["42"].
     */
    private ArrayList<SimpleUserInfo> extractUsers() {
        ArrayList<SimpleUserInfo> selectedUsers = new ArrayList<SimpleUserInfo>();

        for (int i = 0; i < adapter.intList.size(); i++) {//遍历选中添加列表
            SimpleUserInfo sim = adapter.intList.get(i);
            if (!sim.equals(new SimpleUserInfo(UID)) && !sim.equals(new SimpleUserInfo("0"))) {//排除自己和占位项
                selectedUsers.add(sim);//组织数据;
            }
        }
        return selectedUsers;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reduces the users to their uid strings; a null or empty list gives an empty uids parameter.
     * The progress dialog shown here is closed first thing in the callback, whatever the response.
     */
    public void startCircleChat(List<SimpleUserInfo> uids) {

        List<java.lang.String> onlyUids = new ArrayList<java.lang.String>();
        if (uids != null && uids.size() > 0) {
            for (int i = 0; i < uids.size(); i++) {
                onlyUids.add(uids.get(i).uid);
            }
        }
        startProgressDialog();
        RequestVo cqvo = new RequestVo();
        cqvo.context = this;
        cqvo.requestUrl = "https://app.backend.example/api/createcircle";
        HashMap<java.lang.String, Object> cqparaMap = new HashMap<java.lang.String, Object>();
        // Both "id" and "sendtime" take the current milliseconds: "id" as a number, "sendtime" as
        // a string.
        cqparaMap.put("id", (System.currentTimeMillis()));
        cqparaMap.put("uid", appContext.getLoginInfo().getUid());
        cqparaMap.put("apptoken", appContext.getLoginInfo().getToken());
        cqparaMap.put("sendtime", System.currentTimeMillis() + "");
        cqparaMap.put("client_info", RequestVo.getClientInfos());
        cqparaMap.put("source", 1);
        cqparaMap.put("uids", onlyUids);
        cqvo.requestDataMap = cqparaMap;
        getDataFromServer(cqvo, new DataCallback<java.lang.String>() {
            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                stopProgressDialog();
                // Success is found by matching the literal substring, so only a body that contains
                // "success":1 with no space goes on. Any other body just closes the dialog.
                if (paramObject != null && !paramObject.equals("") && paramObject.contains("\"success\":1")) {
                    GaoFirstResult result = GsonUtils.fromJson(paramObject, GaoFirstResult.class);

                    FinalDBDemai finalDB1 = new FinalDBDemai(BaoMingDetailAcivity.this, "demaiOne.db");
                    DBMessageList messageList = new DBMessageList();
                    // The conversation row is keyed by the new circle id and owned by the
                    // logged-in user, so the circle shows in the message list.
                    messageList.setUid(result.cid);
                    messageList.setOwnerId(appContext.getLoginInfo().getUid());
                    messageList.setTitle(result.name);
                    // The row starts with count 0, empty text and the time from getSystemTime10.
                    messageList.setNumber(0);
                    messageList.setName(getString(R.string.message_creategroup_my));
                    messageList.setTop("0");
                    messageList.setText("");
                    messageList.setIconUrl(result.headimg);
                    messageList.setSubType("text");
                    messageList.setType("circlemsg");
                    messageList.setTime(BusinessUtil.getSystemTime10());
                    MessageListService.getInstance(finalDB1).saveMessageList(messageList);
                    // CircleChatActivity gets the circle id converted to int, plus its name and
                    // head image.
                    startActivity(new Intent(BaoMingDetailAcivity.this, CircleChatActivity.class).putExtra("cid", StringUtils.toInt(result.cid)).putExtra("cname", result.name).putExtra("headImg", result.headimg));

                }
            }

        });
    }

    /**
     * Requests the enrollment details for activity_id, using the inherited TOKEN and UID.
     */
    public void getData() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = "https://app.backend.example/api/applydetail";
        HashMap<java.lang.String, Object> map = new HashMap<java.lang.String, Object>();
        map.put("apptoken", TOKEN);
        map.put("uid", UID);
        map.put("activity_id", activity_id);
        map.put("sendtime", System.currentTimeMillis());
        map.put("id", System.currentTimeMillis());
        map.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = map;
        getDataFromServer(vo, new DataCallback<java.lang.String>() {
            @Override
            public void processData(java.lang.String paramObject, boolean paramBoolean) {
                stopProgressDialog();
                // A null or empty body is ignored, so the list stays empty.
                if (paramObject != null && !paramObject.equals("")) {
                    setData(paramObject);
                }
            }

        });
    }


}
