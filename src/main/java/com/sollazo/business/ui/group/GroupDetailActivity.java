/*
 * Shows one group's details, members and settings, and runs the member actions on it: joining,
 * quitting, sharing, editing name, description, avatar, privacy and invite type, and clearing
 * local chat history. initData reads the group id and entry type from the intent and opens the
 * local database, initView binds the views, and initListener loads the stored message-list row for
 * the group before requesting the group info. bindGroupInfo then turns that response into
 * visibility choices keyed on role and entry type. Later edits arrive through onActivityResult,
 * the checkbox listener and EventBus events, which patch the shared groupInfo and messageList
 * objects in place, except where the activity relaunches itself.
 */
package com.sollazo.business.ui.group;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.webkit.URLUtil;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.adapter.TableAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.bean.GroupInfo.GroupInfoStatics;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.event.GroupTitleUpdateEvent;
import com.sollazo.business.event.TableViewItemClickEvent;
import com.sollazo.business.service.PravecySetVoiceService;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.socketio.SocketMgr;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.ui.supercard.edit.ZoomPhotoActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.GroupManagerView;
import com.sollazo.business.widget.ToastHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RecommendShareDialog.RecommendListener,
        SinaWeiboHelper.WeiboSinaAuthCallBackLisener, GroupManagerView.GroupManagerListener {
    /**
     * Group id from the gid extra, 0 when the extra is missing; sent as gid in every request and
     * used to key local tables and preferences.
     */
    int groupId;
    /**
     * Null until bindGroupInfo parses the server reply; several click branches skip their action
     * while it is still null.
     */
    GroupInfo groupInfo;
    private FrescoImageView avatarView;
    private TextView creatorText;
    private TextView nameText;
    private TextView gnameLabel;
    private TextView descText;
    private TextView descLabel;
    /**
     * The checked states map to server values: tip checked means tip -1, and type checked means
     * type 0 (see onCheckedChanged and bindGroupInfo).
     */
    private CheckBox tipCheckBox;
    private CheckBox topCheckBox;
    private CheckBox typeCheckBox;
    private Button clearButton;
    private TextView memberTitle;
    private ImageView qrImage;
    private LinearLayout memberContainer;
    private LinearLayout infoLayout;
    private LinearLayout managerLayout;
    private LinearLayout adminLayout;
    private LinearLayout shareLayout;
    private LinearLayout inviteLayout;
    private LinearLayout groupManagerLayout;
    private View adminPanel;
    private View managerPanel;
    /**
     * Bottom dialog rebuilt on each ll_setting_modify click; its history row and cancel row both
     * dismiss it.
     */
    private Dialog optionDialog;
    Button joinButton;
    Button applyButton;
    private Button rejectedButton;
    private RelativeLayout privilegeLayout;
    private View actionBar;
    private TableAdapter memberAdapter;
    /**
     * The same list instance is handed to memberAdapter in initView, so it is refilled in place
     * with clear and addAll; assigning a new list would leave the adapter reading the old one.
     */
    private List<GroupInfoStatics> statics = new ArrayList<GroupInfoStatics>();
    private RelativeLayout backLayout;
    private String groupName;
    private RelativeLayout bottomLayout;
    /**
     * Entry mode from the fromtype extra, 0 by default; values 1 and 2 each force the read-only
     * title views and their own panel layout in bindGroupInfo.
     */
    private int fromType = 0;
    FinalDBDemai dbHelper;
    /**
     * Rows of T_MESSAGELIST for this owner and group; messageList is the first of them, or a new
     * circlemsg record when none exist, and top, title and icon changes are saved through it.
     */
    List<DBMessageList> messageLists = new ArrayList<>();
    DBMessageList messageList;
    private IWXAPI wxApi;
    /**
     * Comma-separated group ids read from the privacy preference and written back in editGroup.
     */
    String privacyGroupIds;
    private InfoMethod infoMethod = new InfoMethod();

    @Override
    protected void initData() {
        // The layout is set here, so initView, which looks up views, has to run after this.
        setContentView(R.layout.activity_group_detail);
        // Dismissed when the groupinfo reply arrives in loadGroupInfo.
        showProgressDialog();
        Intent intent = getIntent();
        groupId = intent.getIntExtra("gid", 0);
        fromType = intent.getIntExtra("fromtype", 0);
        groupName = intent.getStringExtra("gname");
         // Database handle used by initListener, by the message-list saves and by the
         // history-clearing branch of onClick.
         dbHelper = new FinalDBDemai(this, "demaiOne.db");
    }
    /**
     * Holds only the latest confirm dialog; dismissChoiceDialog closes it before a new one
     * replaces it.
     */
    public Dialog chooseDialog;
    /**
     * Builds a confirm dialog from dialog_contact with resId as its message text and wires the
     * confirm and cancel rows to the given listeners; the dialog is kept in chooseDialog and shown
     * at once.
     */
    public void showChoiceDialog(Context context,int resId,View.OnClickListener confirm,View.OnClickListener cancle){
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_contact,null);
        ((TextView)contentView.findViewById(R.id.tv_confirm)).setOnClickListener(confirm);
        ((TextView)contentView.findViewById(R.id.tv_cancel)).setOnClickListener(cancle);
        ((TextView)contentView.findViewById(R.id.tv_content)).setText(context.getResources().getString(resId));
        chooseDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        chooseDialog.setContentView(contentView);
        chooseDialog.show();

    }

    @Override
    public void onAddClick(GroupManagerView view) {
        // Request code 10025 returns to onActivityResult, which relaunches this screen on success
        // so the member data reloads.
        NavigationUtil.startSelectContactForResult(context, groupId, 10025);
    }

    /**
     * Removes one manager by uid through setmanager and, on success, from the GroupManagerView
     * passed in; a failure shows a toast and leaves the view unchanged.
     */
    @Override
    public void onRemoveClick(final GroupManagerView view, final String uid) {
        showLoadingDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "setmanager";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("sendtime", System.currentTimeMillis());
        params.put("client_info", RequestVo.getClientInfos());
        params.put("gid", groupId);
        // Type 2 with a one-element uids array asks setmanager to drop that single uid; uid must
        // be a decimal integer string, since Integer.parseInt throws before any request is sent
        // otherwise.
        params.put("type", 2);
        params . put("uids",new int[]{Integer.parseInt(uid)});
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {
                dismissProgressDialog();
                // Success is detected by finding the substring "success":1 in the raw body rather
                // than by parsing JSON; on success only the view loses the member, and
                // groupInfo.statics stays as it was.
                if (null != data && !data.equals("") && data.contains("\"success\":" + 1)) {
                    view.removeMember(uid);
                } else
                    ToastHelper.makeToastText(context, "删除管理员失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends one editgroup field, key set to value, for this group. Local state changes only on a
     * success reply: for tip the privacy preferences are updated and the voice service started,
     * and for type groupInfo.type follows. A failed or empty reply changes nothing and shows no
     * message.
     */
    public void editGroup(final String key, final int value) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "editgroup";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("gid", groupId);
        params.put("client_info", RequestVo.getClientInfos());
        params.put(key, value);
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {
                if (null != data && data.contains("\"success\":" + 1)) {
                    if ("tip".equalsIgnoreCase(key)) {
                        // The stored list defaults to "1" when the preference is missing, so the
                        // first save for group 42 yields "1,42".
                        privacyGroupIds = (String) FileUtils.SharePrefrenceUtil.get(
                                context, deviceId + "pref_mine_privacy_set",
                                "1");

                        if (privacyGroupIds != null && !privacyGroupIds.equals("")) {
                            // Compares whole tokens of the split list, so group 4 is still
                            // appended to "1,42" giving "1,42,4"; the id is added whether value is
                            // -1 or 0, so the list only grows.
                            if (!java.util.Arrays.asList(privacyGroupIds.split(","))
                                    .contains("" + groupId)) {
                                privacyGroupIds += "," + groupId;
                            }
                        } else
                            privacyGroupIds = groupId + "";
                        FileUtils.SharePrefrenceUtil.put(
                                context, deviceId + "pref_mine_privacy_set",
                                privacyGroupIds);
                        // The current value for this group lives under its own key ending in the
                        // group id, separate from the id list above.
                        FileUtils.SharePrefrenceUtil.put(context, deviceId
                                + "pref_mine_privacy_new" + groupId, Integer.valueOf(value));
                        Intent intent = new Intent();
                        intent.setClass(context, PravecySetVoiceService.class);
                        startService(intent);
                    } else if ("type".equalsIgnoreCase(key)) {
                        // Mirrors bindGroupInfo: type 1 with privilege 0 is raised to privilege 1,
                        // so both paths keep the same pairing.
                        groupInfo.type = value;
                        if (groupInfo.type == 1 && groupInfo.privilege == 0)
                            groupInfo.privilege = 1;
                    }

                }
            }
        });
    }

    @Override
    public void onMoreClick(boolean isAdmin) {
        if (isAdmin) {

            if (groupInfo != null && groupInfo.statics != null && groupInfo.statics.size() > 0) {
                for (int i = 0; i < groupInfo.statics.size(); i++) {
                    GroupInfoStatics obj = groupInfo.statics.get(i);
                    if (obj != null && TableAdapter.DataType.isManager(obj.type)) {
                        GroupFriendsActivity.start3(GroupDetailActivity.this, obj);
                        break;
                    }
                }
            }
        } else {
            if (groupInfo != null && groupInfo.statics != null && groupInfo.statics.size() > 0) {
                for (int i = 0; i < groupInfo.statics.size(); i++) {
                    GroupInfoStatics obj = groupInfo.statics.get(i);
                    if (obj != null && TableAdapter.DataType.isFriends(obj.type)) {
                        GroupFriendsActivity.start3(GroupDetailActivity.this, obj);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        // Emptied before the adapter is built on it; bindGroupInfo fills it once data arrives.
        statics.clear();
        backLayout = (RelativeLayout) findViewById(R.id.btnBack);
        backLayout.setOnClickListener(this);
        ((Button) findViewById(R.id.tv_action_bar))
                .setVisibility(View.VISIBLE);
        memberTitle = (TextView) findViewById(R.id.action_group_name);
        memberTitle.setText("成员信息");
        memberTitle.setVisibility(View.VISIBLE);
        // The adapter keeps a reference to statics; rows are pulled from it one at a time in
        // refreshMemberViews rather than through a list view.
        memberAdapter = new TableAdapter(getApplicationContext(),
                statics, this);
        memberContainer = (LinearLayout) findViewById(R.id.member_container);
        privilegeLayout = (RelativeLayout) findViewById(R.id.ll_privilege_set);
        privilegeLayout.setOnClickListener(this);
        findViewById(R.id.ll_desc_edit).setOnClickListener(this);
        findViewById(R.id.ll_name_edit).setOnClickListener(this);
        qrImage = (ImageView) findViewById(R.id.top_split3);
        actionBar = findViewById(R.id.action_bar);
        infoLayout = (LinearLayout) findViewById(R.id.ll_abstract_info);
        infoLayout.setOnClickListener(this);
        managerLayout = (LinearLayout) findViewById(R.id.ll_manage_info);
        managerLayout.setOnClickListener(this);
        adminLayout = (LinearLayout) findViewById(R.id.ll_admin_info);
        adminLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share_wechat);
        shareLayout.setOnClickListener(this);
        findViewById(R.id.ll_setting_modify).setOnClickListener(this);
        findViewById(R.id.ll_switches).setOnClickListener(this);
        findViewById(R.id.ll_group_modify_desc).setOnClickListener(this);
        findViewById(R.id.ll_group_modify_pic).setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        applyButton = (Button) findViewById(R.id.btnApply);
        rejectedButton = (Button) findViewById(R.id.btnRejected);

        joinButton = (Button) findViewById(R.id.btnJoin);
        joinButton.setOnClickListener(this);
        inviteLayout = (LinearLayout) findViewById(R.id.ll_group_invitation);
        groupManagerLayout = (LinearLayout) findViewById(R.id.ll_group_manager);
        findViewById(R.id.ll_title_member).setOnClickListener(this);
        managerPanel = findViewById(R.id.ll_manager_panel);
        // Tip and type listeners are detached here and attached only at the end of bindGroupInfo,
        // after the server state is applied, so setting the initial checked state does not fire
        // editGroup requests.
        tipCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        tipCheckBox.setOnCheckedChangeListener(null);
        typeCheckBox = (CheckBox) findViewById(R.id.cb_invitation);
        typeCheckBox.setOnCheckedChangeListener(null);
        topCheckBox = (CheckBox) findViewById(R.id.cb_top);
        avatarView = (FrescoImageView) findViewById(R.id.group_avatar);
        avatarView.setOnClickListener(this);
        creatorText = (TextView) findViewById(R.id.group_creator);
        adminPanel = findViewById(R.id.ll_admin_panel);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_circle_chat_bar);
        findViewById(R.id.join_btn_iknow).setOnClickListener(this);
        // fromType 1 hides the invitation area and shows the chat bar before any data loads;
        // bindGroupInfo applies the rest.
        if (fromType == 1) {
            inviteLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        nameText = (TextView) findViewById(R.id.group_name_text);
        descText = (TextView) findViewById(R.id.group_desc_text);
        descText.setOnClickListener(this);
        gnameLabel = (TextView) findViewById(R.id.group_name_label);
        descLabel = (TextView) findViewById(R.id.group_desc_label);

    }


    @Override
    protected void initListener() {
        // The WeChat API object is created and registered here, before onWechatShare and
        // onWechatMomentsShare use it to check for the installed client.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        WXShareHelper.getApi(this);
        // Builds the query by concatenating deviceId and groupId into the text; it needs dbHelper
        // from initData.
        String sql = "select * from T_MESSAGELIST where ownerId=" + deviceId + " and uid=" + groupId;
        messageLists = dbHelper.queryList(DBMessageList.class, sql, "T_MESSAGELIST");
        if (messageLists != null && messageLists.size() > 0) {
            messageList = messageLists.get(0);
        } else {
            messageList = BusinessUtil.createPointMessage(String.valueOf(groupId), "");
            messageList.setType("circlemsg");
        }

        // The top box gets its state from the record before its listener is attached, so this
        // initial state is not written back.
        if ("1".equalsIgnoreCase(messageList.getTop())) {
            topCheckBox.setChecked(true);
        } else {
            topCheckBox.setChecked(false);
        }
        topCheckBox.setOnCheckedChangeListener(this);
        // loadGroupInfo runs last so that the reply finds messageList and the views already set
        // up.
        loadGroupInfo();
    }

    @Override
    public void onSmsShare() {

    }

    @Override
    public void onQzoneShare() {
        // Passes this.hashCode() as the sender id; onEventMainThread accepts the resulting
        // ChoseGroupEvent only when its senderHashCode matches, so other instances ignore it.
        NavigationUtil.startSearchFriendsByUuidOnly(context, "选择机友", this.hashCode());
    }

    @Override
    public void onQqShare() {

    }

    /**
     * Stores the Weibo token as JSON under platId, platToken and platExpiresIn, the keys that
     * onWeiboShare and shareToOther read back. It then retries the share. Any exception ends the
     * flow silently.
     */
    @Override
    public void onAuthSuccess() {
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(GroupDetailActivity.this);
        try {
            String uid = token.getUid();
            String platToken = token.getToken();
            String expir = token.getExpiresTime() + "";
            Map<String, String> params = new HashMap<>();
            params.put("platId", uid);
            params.put("platToken", platToken);
            params.put("platExpiresIn", expir);
            User obj = appContext.getLoginInfo();
            obj.setSinaJson(GsonUtils.toJson(params));
            appContext.saveLoginInfo(obj);
            onWeiboShare();
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCopyLink() {

    }

    /**
     * Posts a sharetoother request with the Weibo token stored as platToken by onAuthSuccess; it
     * is reached only from onWeiboShare once the stored session checks as valid. The reply is
     * judged by the success substring and reported by toast.
     */
    private void shareToOther() {
        {
            showLoadingDialog();
            RequestVo requestVo = new RequestVo();
            requestVo.requestUrl = URLs.tempBase + "sharetoother";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("apptoken", StringUtils.getAppToken(context));
            params.put("uid", StringUtils.getUid(context));
            params.put("type", 1);
            params.put("content_type", 6);
            params.put("gid", groupId);
            User user = AppContext.getInstance().getLoginInfo();
            Map<String, String> map = new HashMap<>();
            // The map parsed from the login record supplies access_token; the empty map created on
            // the line above is replaced.
            map = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
            });
            params.put("access_token", map.get("platToken"));
            params.put("client_info", RequestVo.getClientInfos());

            requestVo.requestDataMap = params;
            requestData(requestVo, new DataCallback<String>() {
                @Override
                public void onResult(String data, boolean cache) {
                    dismissProgressDialog();
                    if (null != data && !data.equals("") && data.contains("\"success\":" + 1)) {
                        ToastHelper.makeToastText(context, "分享成功！", Toast.LENGTH_SHORT).show();
                    } else
                        ToastHelper.makeToastText(context, "分享失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fetches groupinfo for groupId and hands the raw body to bindGroupInfo; a null or empty body
     * leaves groupInfo null and the screen unbound, and the progress dialog from initData is
     * dismissed either way.
     */
    public void loadGroupInfo() {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "groupinfo";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("gid", groupId);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {
                dismissProgressDialog();
                if (null != data && !data.equals("")) {
                    bindGroupInfo(data);
                }
            }
        });
    }

    /**
     * Posts a group request after local history is cleared, without waiting on it; the reply is
     * ignored and a JSON build error is only printed.
     */
    private void requestGroupMeta(String targetName) {
        String url = URLs.chatPointRemoveUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_info", RequestVo.getClientInfoJson());
            jsonObject.put("uid", deviceId);
            jsonObject.put("apptoken", channelId);
            url = URLs.chatGroupRemoveUrl;
            jsonObject.put("gid", targetName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJsonAsync(url, jsonObject, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {

            }
        }, false);
    }

    /**
     * verifystr is the MD5 of the exact data string sent. The returned file_url is saved as the
     * session icon only if URLUtil accepts it as a URL. The success toast shows even when
     * file_url is missing or unparsable.
     */
    private void uploadGroupImage(String imageData) {
        showLoadingDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.imgApiBase + "uploadimg";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("source", 5);
        params.put("gid", groupId);
        params.put("sendtime", System.currentTimeMillis());
        params.put("client_info", RequestVo.getClientInfos());
        params.put("data", imageData);
        params.put("verifystr", MD5.encode(imageData));
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {
                dismissProgressDialog();
                if (null != data && !data.equals("")) {
                    if (data.contains("\"success\":" + 1)) {
                        try {
                            String fileUrl = new JSONObject(data).optString("file_url");
                            if (URLUtil.isValidUrl(fileUrl)) {
                                // Only the local session icon changes here; groupInfo.logo keeps
                                // its old value.
                                messageList.setIconUrl(fileUrl);
                                MessageListService.getInstance(dbHelper).saveDefaultMessageList(messageList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastHelper.makeToastText(GroupDetailActivity.this, "设置群头像成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        ToastHelper.makeToastText(GroupDetailActivity.this,
                                getString(R.string.group_avatar_set_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Parses the groupinfo body and lays out the screen. Roles 0, 1 and 2 get member views; any
     * other role gets the join button, loses the QR code, and sees the apply or rejected button
     * for join_state 0 or 2. fromType 1 and 2 replace the role-based panel choice used for
     * fromType 0. Afterwards titles, member rows and checkboxes are refreshed and the tip and type
     * listeners are attached.
     */
    final void bindGroupInfo(String respBody) {
        groupInfo = GsonUtils.fromJson(respBody, GroupInfo.class);
        if (groupInfo != null) {
            switch (groupInfo.role) {
                case 0:
                case 1:
                case 2:
                    break;
                default:
                    joinButton.setVisibility(View.VISIBLE);
                    break;
            }
            // The QR icon is shown for every role first; the branches for other roles below hide
            // it again and remove its click listener.
            qrImage.setImageResource(R.drawable.group_icon_qrcode);
            qrImage.setVisibility(View.VISIBLE);
            qrImage.setOnClickListener(this);
            // Normalizes type 1 with privilege 0 to privilege 1 before any branch below tests
            // privilege.
            if (groupInfo.type == 1 && groupInfo.privilege == 0)
                groupInfo.privilege = 1;

            // Title and icon are set on the in-memory record but not saved here.
            messageList.setTitle(groupInfo.gname);
            messageList.setIconUrl(groupInfo.logo);
            // The filter starts as the role and is overridden to -1 in the fromType 1 branch and
            // for roles 0 to 2 in the fromType 2 branch.
            memberAdapter.setFilterType(groupInfo.role);
            FrescoImageHelper.getAvatar(URLs.buildFaceUrl(groupInfo.creatoruid, "s"), avatarView);
            creatorText.setText(getString(R.string.group_created_format, groupInfo.creator));
            // fromType 1 shows the manager panel and the unfiltered member list for every role,
            // without the join-state buttons.
            if (fromType == 1) {
                memberAdapter.setFilterType(-1);
                managerPanel.setVisibility(View.VISIBLE);
            } else if (fromType == 2) {
                // title member number
                if (!TextUtils.isEmpty(groupInfo.total)) {
                    memberTitle.setText("成员信息(" + groupInfo.total + ")");
                }
                switch (groupInfo.role) {
                    case 0:
                    case 1:
                    case 2:
                        memberAdapter.setFilterType(-1);
                        managerPanel.setVisibility(View.VISIBLE);
                        inviteLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        managerPanel.setVisibility(View.VISIBLE);
                        inviteLayout.setVisibility(View.GONE);
                        qrImage.setOnClickListener(null);
                        qrImage.setVisibility(View.GONE);
                        switch (groupInfo.join_state) {
                            case 0:
                                applyButton.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                rejectedButton.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } else {
                // title member number
                if (!TextUtils.isEmpty(groupInfo.total)) {
                    memberTitle.setText("成员信息(" + groupInfo.total + ")");
                }
                switch (groupInfo.role) {
                    case 0:
                        adminPanel.setVisibility(View.VISIBLE);
                        actionBar.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        groupManagerLayout.setVisibility(View.VISIBLE);
                        inviteLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        adminPanel.setVisibility(View.VISIBLE);
                        // Role 1 with privilege 3 hides the manager and privilege rows; any other
                        // privilege keeps them.
                        if (groupInfo.privilege == 3) {
                            managerLayout.setVisibility(View.GONE);
                            privilegeLayout.setVisibility(View.GONE);
                        }
                        actionBar.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        groupManagerLayout.setVisibility(View.VISIBLE);
                        inviteLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        managerPanel.setVisibility(View.VISIBLE);
                        // Role 2 always hides the admin row, and also hides the manager row when
                        // privilege is 2 or 3.
                        if (groupInfo.privilege == 3
                                || groupInfo.privilege == 2) {
                            managerLayout.setVisibility(View.GONE);
                        }
                        adminLayout.setVisibility(View.GONE);
                        actionBar.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        inviteLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        managerPanel.setVisibility(View.VISIBLE);
                        inviteLayout.setVisibility(View.GONE);
                        qrImage.setOnClickListener(null);
                        qrImage.setVisibility(View.GONE);
                        switch (groupInfo.join_state) {
                            case 0:
                                applyButton.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                rejectedButton.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }

            refreshTitleViews();
            // statics is refilled in place because memberAdapter holds the same list; the rows are
            // then rebuilt from it.
            statics.clear();
            if (groupInfo.statics != null) {
                statics.addAll(groupInfo.statics);
            }
            refreshMemberViews();
            // Checked states are applied before the listeners are attached on the next lines, so
            // binding sends no editGroup request.
            tipCheckBox.setChecked(groupInfo.tip == -1);
            typeCheckBox.setChecked(groupInfo.type == 0);
            tipCheckBox.setOnCheckedChangeListener(this);
            typeCheckBox.setOnCheckedChangeListener(this);
            // initListener already checked the box from this same stored row, so setChecked
            // normally changes nothing and the top listener does not fire.
            if (messageLists != null && messageLists.size() == 1 && messageLists.get(0).getTop().equals("1")) {// 判断有没有聊天列表，并判断有没有置顶
                topCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Switches between three ellipsized lines and up to 300 lines. With a seven-line description
     * the first tap collapses it to three; the laid-out text then reports three lines, so the next
     * tap takes the else branch and expands it again.
     */
    private void toggleDescExpand() {
        if (descText != null) {
            if (descText.getLineCount() > 3) {
                descText.setEllipsize(TextUtils.TruncateAt.END);
                descText.setMaxLines(3);
            } else {
                descText.setMaxLines(300);
            }
        }
    }

    /**
     * Roles 0 and 1 on the default entry fill the editable label views, showing a prompt when the
     * description is empty; every other case, including any role when fromType is 1 or 2, fills
     * the read-only name and description views and hides the description when it is empty.
     */
    private void refreshTitleViews() {
        int role = groupInfo.role;
        if (fromType == 1 || fromType == 2) {
            role = -1;
        }

        switch (role) {
            case 0:
            case 1:

                descLabel.setText(StringUtils.isEmpty(groupInfo.desc) ? "请设置群简介" : groupInfo.desc);
                gnameLabel.setText(groupInfo.gname);
                break;
            default:
                if (StringUtils.isEmpty(groupInfo.desc)) {
                    descText.setVisibility(View.GONE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(groupInfo.desc);
                }
                nameText.setText(groupInfo.gname);
                break;
        }
    }

    private void refreshMemberViews() {

        // Removes all rows, then asks the adapter for a fresh view for each statics entry, passing
        // no convertView so nothing is reused; null views are skipped.
        memberContainer.removeAllViews();
        for (int i = 0; i < statics.size(); i++) {
            View view = memberAdapter.getView(i, null, null);
            if (view != null) {
                memberContainer.addView(view);
            }

        }
    }

    @Override
    public void onWechatMomentsShare() {
        // Both WeChat targets need the installed client; without it a toast is shown and nothing
        // is shared.
        if (wxApi.isWXAppInstalled()) {
            shareGroupCard(true);
        } else {
            UIHelper.showToast(this, getString(R.string.msg_wx_client_in));
        }
    }

    @Override
    public void onWeiboShare() {
        // Uses the stored Weibo token when one is saved and still valid; otherwise it starts a
        // Weibo login whose onAuthSuccess saves a new token and calls this method again.
        if (SinaWeiboHelper.isWeiboInstalled(this)) {

            Map<String, String> map = new HashMap<>();
            User user = AppContext.getInstance().getLoginInfo();
            if (!StringUtils.isEmpty(user.getSinaJson())) {
                map = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
                });
                Oauth2AccessToken token = new Oauth2AccessToken();
                token.setToken(map.get("platToken"));
                // platExpiresIn has to parse as a long; onAuthSuccess writes it from
                // getExpiresTime.
                token.setExpiresTime(Long.valueOf(map.get("platExpiresIn")));
                token.setUid(map.get("platId"));
                if (token.isSessionValid()) {
                    shareToOther();
                } else
                    SinaWeiboHelper.login(this, this);
            } else
                SinaWeiboHelper.login(this, this);
        } else {
            UIHelper.showToast(this, "你没有安装新浪微博");
        }
    }

    @Override
    public void onWechatShare() {
        if (wxApi.isWXAppInstalled()) {
            shareGroupCard(false);
        } else {
            UIHelper.showToast(this, getString(R.string.msg_wx_client_in));
        }
    }

    /**
     * Builds a web-page share for WeChat: the title is a fixed prefix plus the group name, the
     * description falls back to fixed text when the group has none, and the link ends with the
     * group id. isToTimeline picks moments over a chat.
     */
    private void shareGroupCard(boolean isToTimeline) {
        String url = "";
        String title = "【机遇群名片】";
        String description = groupInfo.desc;
        if (StringUtils.isEmpty(description)) {
            description = "来机遇社交感受与商务场景社交的精彩点击查看";
        }
        url = "http://share.example/html/web/circleinfo.html?str=" + groupId;
        title += groupInfo.gname;
        WXShareHelper.shareWebpage(context, isToTimeline, url, title, description, null, null);
    }

    /**
     * Asks to join. On success the join button is swapped for the apply button; on failure the
     * error field is read as a JSON string and its message shown, while a missing error or bad
     * JSON shows nothing.
     */
    private void joinGroup() {
        showLoadingDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "joingroup";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("gid", groupId);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {
                dismissProgressDialog();
                if (null != data && !data.equals("")) {
                    if (data.contains("\"success\":" + 1)) {
                        ToastHelper.makeToastText(GroupDetailActivity.this,
                                "已成功申请，请等待审核", Toast.LENGTH_SHORT)
                                .show();
                        joinButton.setVisibility(View.GONE);
                        applyButton.setVisibility(View.VISIBLE);
                    }
                    else {
                    	 try {
                             JSONObject jsonObject = new JSONObject(data);
                             if (jsonObject.has("error")
                                     && StringUtils.isNotEmpty(jsonObject
                                     .getString("error"))) {
                                 String message = JSONUtils.getString(
                                         jsonObject.getString("error"), "message", "");
                                 UIHelper.showToast(GroupDetailActivity.this, message);
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                    }
                }
            }
        });

    }

    public void dismissChoiceDialog() {
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
    }
    /**
     * Leaves the group. On success it closes any open group chat screen, finishes this one and
     * then unsubscribes the group's socket channel; finish only schedules the close, so the
     * unsubscribe after it still runs. A null or empty reply shows nothing.
     */
    public void quitGroup() {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "quitgroup";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", channelId);
        params.put("uid", deviceId);
        params.put("gid", groupId);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean cache) {
                if (null != data && !data.equals("")) {
                    if (data.contains("\"success\":" + 1)) {
                        ToastHelper.makeToastText(GroupDetailActivity.this,
                                getString(R.string.group_quit_success),
                                Toast.LENGTH_SHORT).show();
                        AppManager.getInstance().finishActivity(CircleChatActivity.class);
                        // The table name is computed only for the log line.
                        String cirTableName = BusinessUtil.getCicleTableName(groupId + "");
                        LogUtils.d("GroupDetail", "cirTableName: " + cirTableName);
                        finish();
                        SocketMgr.getInstance().unsubscribeCircle(groupId + "");
                    } else {
                        ToastHelper.makeToastText(GroupDetailActivity.this, getString(R.string.group_quit_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 分享给圈子/点
    public void onEventMainThread(ChoseGroupEvent event) {
        // Only events whose senderHashCode equals this instance's hash, as sent from onQzoneShare,
        // are handled; a circle target takes precedence over a friend target.
        if(hashCode() == event.senderHashCode){
            if (event.circle != null) {
                ChatController.getInstance().shareGroupToCircle(this, groupInfo, event, groupId);
            } else if (event.friend != null) {
                ChatController.getInstance().shareGroupToPoint(this, groupInfo, event, groupId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes tie back to launches in this class: 10025 from onAddClick, 10026 from the
        // manager and admin rows, 10033 from the privilege row, 29 passed to the photo chooser,
        // and 28 from the zoom step below.
        switch (requestCode) {
            case 10025: {
                // Both member-changing results relaunch the screen by id and finish this one, so
                // the new instance reloads everything.
                if (RESULT_OK == resultCode) {
                    NavigationUtil.startGroupDetailById(context, groupId);
                    finish();
                }
                break;
            }
            case 10026: {
                if (RESULT_OK == resultCode) {
                    NavigationUtil.startGroupDetailById(context, groupId);
                    finish();
                }
                break;
            }
            case 32973:
                // The Weibo auth result is forwarded to its helper so that the login started in
                // onWeiboShare can complete.
                SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 10035: {
                // Expects extras type and content: type 1 renames the group and saves and
                // broadcasts the new title, type 2 changes only the shown description, and other
                // types are ignored.
                if (RESULT_OK == resultCode) {
                    Bundle extras = data.getExtras();
                    int modifyType = extras.getInt("type", -1);
                    String modifyValue = extras.getString("content", "");
                    switch (modifyType) {
                        case 1:
                            groupInfo.gname = modifyValue;
                            refreshTitleViews();
                            updateGroupTitle(modifyValue);
                            break;
                        case 2:
                            groupInfo.desc = modifyValue;
                            refreshTitleViews();
                            break;
                    }
                }
                break;
            }
            case 10033: {
                if (RESULT_OK == resultCode) {
                    // -1 is the fallback for a missing extra, in which case the known privilege is
                    // kept.
                    int privilege = data.getExtras().getInt("privilege", -1);
                    if (-1 != privilege) {
                        groupInfo.privilege = privilege;
                    }
                }
                break;
            }
            case 28:
            case 30:
                if (RESULT_OK == resultCode) {
                    if (null != data) {
                        String imgUrl = data.getStringExtra("data");
                        if (null != imgUrl) {
                            if (imgUrl.startsWith("file:")) {
                                uploadGroupImage(FileUtils.fileToBase64(imgUrl.replace("file://", "")));
                            } else if (imgUrl.equals("finish")) {
                                infoMethod.showPhotoChoiceDialog(this, 29, 1);
                            }
                        }
                    }
                }
                break;
            case 29:
                if (RESULT_OK == resultCode) {
                    String picPath = InfoMethod.getSavedCameraUri((Context) this)
                            .toString();
                    try {
                        if (picPath.startsWith("/storage/")
                                || picPath.startsWith("/system")
                                || picPath.startsWith("/mnt")) {
                            picPath = "file://" + picPath;
                            Intent intent = new Intent(this,
                                    ZoomPhotoActivity.class);
                            intent.putExtra("uri", picPath);
                            startActivityForResult(intent, 28);
                        } else if (picPath.startsWith("file:/")) {
                            Intent intent = new Intent(this,
                                    ZoomPhotoActivity.class);
                            intent.putExtra("uri", picPath);
                            startActivityForResult(intent, 28);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Top is only a local flag saved on the message-list row; privacy and invite type go to
        // the server through editGroup, with tip -1 when checked and 0 when not, and type 0 when
        // checked and 1 when not.
        switch (v.getId()) {
            case R.id.cb_top:
                if (isChecked) {
                    messageList.setTop("1");
                } else {
                    messageList.setTop("0");
                }

                MessageListService.getInstance(dbHelper).saveDefaultMessageList(messageList);
                break;
            case R.id.cb_privacy:
                if (isChecked) {
                    editGroup("tip", -1);
                } else {
                    editGroup("tip", 0);
                }
                break;

            case R.id.cb_invitation:
                if (isChecked) {
                    editGroup("type", 0);
                } else {
                    editGroup("type", 1);
                }

                break;
        }

    }

    @Override
    public void onClick(String uid) {
        // Opens the tapped member's card with fromId 18, the same origin value used for the
        // creator avatar.
        Intent intent = new Intent(this,
                SuperCardActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("fromId", 18);
        startActivity(intent);
    }

    private void updateGroupTitle(String title) {
        // Saves the new title and a fixed sender name on the stored row and posts
        // GroupTitleUpdateEvent for other screens; an empty title or a missing record does
        // nothing.
        if (messageList != null && !TextUtils.isEmpty(title)) {
            messageList.setTitle(title);
            messageList.setName("我");
            MessageListService.getInstance(dbHelper).saveDefaultMessageList(messageList);
            EventBus.getDefault().post(new GroupTitleUpdateEvent(title));
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every click on this screen and on the options dialog, dispatched by view id.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ll_group_modify_desc:
                NavigationUtil.startGroupModifyType3(context, "", groupId);
                break;
            case R.id.ll_group_modify_pic:
                infoMethod.showPhotoChoiceDialog(this, 29, 1);
                break;
            case R.id.ll_setting_modify:
                // The options dialog spans the screen width and sits at the bottom; its delete row
                // and cancel row route back into this method, and the votes row is hidden.
                int width = DeviceInfoUtils.getScreenWidth(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View content = inflater.inflate(R.layout.dialog_game_options,
                        null);
                content.findViewById(R.id.tv_del_chat_history)
                        .setOnClickListener(this);
                content.findViewById(R.id.tv_del_chat_votes).setVisibility(
                        View.GONE);
                content.findViewById(R.id.tv_option_cancel).setOnClickListener(this);

                optionDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                optionDialog.setContentView(content);
                WindowManager.LayoutParams params = optionDialog.getWindow()
                        .getAttributes();
                params.width = width;
                params.gravity = Gravity.BOTTOM;
                optionDialog.getWindow().setAttributes(params);
                optionDialog.show();
                break;
            case R.id.tv_del_chat_history:
                // Clearing history blanks the row's preview text, deletes every row of this
                // group's message table, drops its failed-message marks, empties its draft and
                // broadcasts a session refresh, then tells the server; the local steps do not
                // depend on the server reply.
                ContentValues values = new ContentValues();
                values.put("subType", "text");
                values.put("text", "");
                dbHelper.update("T_MESSAGELIST", values,
                        "ownerId=? and uid=?",
                        new String[]{deviceId, String.valueOf(groupId)});
                // 删除聊天记录
                String circleTableName = StringUtils
                        .getCircleTableName(deviceId, String.valueOf(groupId));
                dbHelper.delete(circleTableName, null, null);
                // 清除群的所有失败消息
                if (dbHelper.tableExists("T_MESSAGEFAILMARK")) {
                    dbHelper.delete(
                            "T_MESSAGEFAILMARK",
                            "ownerId = ? and tablename = ?",
                            new String[]{UIUtils.getUid(),
                                    BusinessUtil.getCicleTableName(groupId + "")});
                }
                Properties properties = OperationUtils
                        .loadProperties(Constants.Properties.chatDraft);
                // Drafts are keyed by user id and group id joined by an underscore, for example
                // 7_42.
                properties.put(UIUtils.getUid() + "_" + groupId, "");
                OperationUtils.saveProperties(Constants.Properties.chatDraft,
                        properties);
                IntentHelper.sendAction(this.appContext,
                        Constants.BroadcastType.circleSessionRefreshAction);
                optionDialog.dismiss();
                requestGroupMeta(groupId + "");

                ToastHelper.makeToastText(this, "清除聊天记录成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_option_cancel:
                optionDialog.dismiss();
                break;
            case R.id.btnJoin:
                joinGroup();
                break;
            case R.id.group_avatar:
                // The avatar shows the creator's face (set in bindGroupInfo), so tapping it opens
                // the creator's card.
                if (groupInfo != null) {
                    UIHelper.openSuperCardFrom(context, groupInfo.creatoruid, 18);
                }
                break;
            case R.id.top_split3:
            case R.id.ll_switches:
                // The QR image and the switches row open the same group code screen, and both need
                // loaded group data.
                if (groupInfo == null) break;
                NavigationUtil.startGroupCode(context, groupId, groupInfo.gname, groupInfo.logo, groupInfo.qrcode, groupInfo.expire_tip);
                break;
            case R.id.ll_title_member:
                if (groupInfo == null) break;
                NavigationUtil.startDemaiCircleMemberList(context, groupId, groupInfo.type, groupInfo.role, groupInfo.privilege);
                break;
            case R.id.ll_abstract_info:
                if (groupInfo == null) break;
                NavigationUtil.startDemaiCircleMemberList(context, groupId, groupInfo.type, groupInfo.role, groupInfo.privilege);
                break;
            case R.id.ll_manage_info:
                // Both manager rows use request code 10026, whose success relaunches this screen.
                NavigationUtil.startSelectContactType3(context, groupId, 10026);
                break;
            case R.id.ll_admin_info:
                NavigationUtil.startSelectContactType2(context, groupId, 10026);
                break;
            case R.id.btnClear:
                // A previous confirm dialog is closed first so chooseDialog refers only to the one
                // being shown; confirming calls quitGroup.
                dismissChoiceDialog();
                showChoiceDialog(this, R.string.confirm_dialog_quit_group, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitGroup();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissChoiceDialog();
                    }
                });
                break;
            case R.id.ll_desc_edit:
                if (groupInfo == null) break;
                NavigationUtil.startGroupModifyType2(context, groupInfo.desc, groupId);
                break;
            case R.id.ll_name_edit:
                if (groupInfo == null) break;
                NavigationUtil.startGroupModifyType1(context, groupInfo.gname, groupId);
                break;
            case R.id.ll_privilege_set:
                if (groupInfo == null) break;
                NavigationUtil.startGroupInviteSetting(context, groupId,
                        groupInfo.type, groupInfo.privilege, 10033);
                break;
            case R.id.group_desc_text:
                toggleDescExpand();
                break;
            case R.id.ll_share_wechat:
                // The share dialog reports the chosen target through this class's
                // RecommendListener methods.
                RecommendShareDialog dialog = new RecommendShareDialog(
                        context, RecommendShareDialog.SHARE_TYPE.SUPER_CONTACT
                );
                dialog.setListener(this);
                dialog.show();
                break;
            case R.id.join_btn_iknow: {
                // Opens the group chat; an empty logo and name are passed when group data has not
                // loaded.
                String headImg = "";
                String circleName = "";
                if (groupInfo != null) {
                    headImg = groupInfo.logo;
                    circleName = groupInfo.gname;
                }
                startActivity(new Intent(getApplicationContext(), CircleChatActivity.class).putExtra("cid", groupId)
                        .putExtra("cname", circleName).putExtra("headImg", headImg));
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so both onEventMainThread handlers
        // receive events for the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(TableViewItemClickEvent event) {
        // Category taps open the classification list only for roles 0, 1 and 2 on the default
        // entry; all others are ignored.
        if (groupInfo != null && (groupInfo.role == 2 ||
                groupInfo.role == 1 || groupInfo.role == 0)
                && (fromType == 0)) {
            NavigationUtil.startSearchClassificationListWithCid(this, event.categoryName,
                    event.categoryId, event.categoryType, String.valueOf(groupId));
        }
    }

   
}
