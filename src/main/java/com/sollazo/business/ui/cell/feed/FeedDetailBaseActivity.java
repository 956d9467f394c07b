/*
 * Base detail screen for one feed item, with a pull-to-refresh comment list. Subclasses supply an
 * optional top header through createHeader, and the base adds a like header below it. initListener
 * relies on the views that initView finds, so initView must run first. initListener reads the item
 * from the intent and calls loadTopicInfo, whose reply replaces dynamicInfo, refreshes the like
 * state and fetches comments when none are loaded. Likes, replies, comment deletion and sharing
 * each send a request, then update dynamicInfo, commentList and the adapter built over
 * commentList. EventBus registration from onCreate to onDestroy lets item-removal and group-choice
 * events reach this screen.
 */
package com.sollazo.business.ui.cell.feed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicCommentsAdapter2;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DetailBean;
import com.sollazo.business.bean.DynamicDetailBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.event.MsgActionEvent;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sollazo.business.component.ShareController.ShareContentType.PUBLISH;

/**
 * Acts as its own click, list-item, Weibo-auth and pull handler, so the listeners set in initView
 * all route back to methods of this class.
 */
public abstract class FeedDetailBaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener, CodePullHandler {

    /**
     * Created and registered in initListener, then handed to ShareController each time the share
     * button is pressed.
     */
    private IWXAPI wxApi;

    protected View loadingView;
    public View shareButton ;
    public View zanButton;
    public View moreButton;
    public LinearLayout commentButton;
    public TextView commentCountText;
    public TextView zanTextView;
    /**
     * Item shown on this screen. It starts from the intent or from a stub holding only the id, and
     * each topic-info reply replaces the whole object, so references taken earlier go stale.
     */
    public DynamicInfo dynamicInfo;
    /**
     * Id sent with every request. It comes from the intent's int extra, or from the item's
     * original id when that extra is 0.
     */
    public int dynamicId;
    /**
     * Set by refreshDynamicState when the current uid (deviceId) equals the item's topic_uid.
     */
    public boolean isAuthor;

    /**
     * Backing list of commentsAdapter. It is changed in place here (clear, addAll, remove) and not
     * reassigned, so the adapter keeps seeing it after notifyDataSetChanged.
     */
    protected List<DynamicDetailBean> commentList = new ArrayList<>();
    protected PtrListLayout ptrLayout;
    protected ListView commentListView;
    protected DynamicCommentsAdapter2 commentsAdapter;
    /**
     * Like and comment-count header, added to the list after any createHeader view.
     */
    protected DynamicZanHeader zanHeader;

    @Override
    protected void initData() {

    }

    /**
     * Pages by passing the last loaded comment's id as lastId. With no comments it sends "0",
     * which loadComments treats as a first page.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        loadComments(commentList.size() > 0 ? commentList.get(commentList.size() - 1).getId() : "0");
    }

    /**
     * Pull-down reloads only the item details. That reply fetches comments again only when
     * commentList is empty.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadTopicInfo();
    }

    /** 加载评论数据 */
    protected void loadComments(final String lastId) {
        // Requests up to 100 comments after lastId for this item.
        String commentUrl = URLs.tempBase + "feedcommentandrepostlist";
        RequestVo params = new RequestVo();
        params.requestUrl = commentUrl;
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("apptoken", channelId);
        requestData.put("uid", deviceId);
        requestData.put("", dynamicId);
        requestData.put("lastId", lastId);
        requestData.put("limit", 100);

        requestData.put("client_info", RequestVo.getClientInfos());
        params.requestDataMap = requestData;
        requestData(params, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isCache) {
                // Stops a running pull-to-refresh indicator before handling the reply.
                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }
                if (!TextUtils.isEmpty(data)) {
                    DetailBean commentBean = new Gson().fromJson(data, new TypeToken<DetailBean>() {
                    }.getType());
                    List<DynamicDetailBean> results = commentBean.getList();
                    // Results are merged only when success is 1 and the page is non-empty. Other
                    // replies leave commentList as it is but still update the load-more state and
                    // counts below.
                    if (commentBean.getSuccess() == 1) {
                        if (results != null && results.size() > 0) {
                            // "0" marks a first page, as after a posted reply or a load-more on an
                            // empty list, so old comments are dropped before adding. loadTopicInfo
                            // passes "", which does not match, so that load appends to the empty
                            // list.
                            if (lastId.equalsIgnoreCase("0")) {
                                commentList.clear();
                            }
                            commentList.addAll(results);
                        }
                    }
                    // Load-more stays open while fewer comments are held than the server total.
                    // For example, 100 held of 250 calls loadMoreFinish(false, true), and 250 of
                    // 250 calls loadMoreFinish(false, false).
                    if (commentList.size() >= commentBean.getTotal()) {
                        ptrLayout.loadMoreFinish(false, false);
                    } else {
                        ptrLayout.loadMoreFinish(false, true);
                    }
                    // An explicitly empty page is followed by a second call, loadMoreFinish(true,
                    // false). A null list does not reach this call.
                    if (results != null && results.size() == 0) {
                        ptrLayout.loadMoreFinish(true, false);
                    }

                    // The server total replaces the comment count that initListener first set from
                    // dynamicInfo.comment_num.
                    zanHeader.setTotalCount(commentBean.getTotal());
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    // An empty reply leaves commentList untouched and reports loadMoreFinish(true,
                    // true).
                    ptrLayout.loadMoreFinish(true, true);
                }
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
    }

    @Override
    protected void initView() {
        // Inflated without a parent so it can be added as a list header below.
        zanHeader = (DynamicZanHeader) LayoutInflater.from(this).inflate(R.layout.view_dynamic_zan_header, null);
        ptrLayout = (PtrListLayout) findViewById(R.id.ptr_feed_comment);
        ptrLayout.setPullHandler(this);
        commentListView = (ListView) findViewById(R.id.feed_comment_listView);
        // The subclass header is added first and as non-selectable, so taps on it are not item
        // clicks. It must contain a view with id feed_operation_more_btn, because the lookup
        // result is used directly.
        View headerView = createHeader();
        if (headerView != null) {
            commentListView.addHeaderView(headerView, null, false);
            moreButton = headerView.findViewById(R.id.feed_operation_more_btn);
            moreButton.setOnClickListener(this);
        }

        // Added with null data, so a tap on this header gives a null item in onItemClick, which
        // then does nothing.
        commentListView.addHeaderView(zanHeader);
        commentListView.setOnItemClickListener(this);

        findViewById(R.id.hd_del_view).setVisibility(View.VISIBLE);
        ImageView shareBtn = (ImageView) findViewById(R.id.img_share);
        shareBtn.setImageResource(R.drawable.ic_more);
        shareBtn.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_hd_detail_save).setOnClickListener(this);
        findViewById(R.id.btn_hd_detail_close).setOnClickListener(this);
        loadingView = findViewById(R.id.loading_panel);

        commentCountText = (TextView) findViewById(R.id.feed_comments_count);
        zanTextView = (TextView) findViewById(R.id.btn_zan_img);
        zanButton = findViewById(R.id.btn_zan);
        commentButton = (LinearLayout) findViewById(R.id.btn_comment_detail);
        shareButton = findViewById(R.id.btn_share);

        zanButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /** 评论列表上方的头部视图，可为 null */
    protected abstract View createHeader();

    @Override
    protected void initListener() {
        // Reads the serialized item from the intent. A non-zero int id extra takes priority;
        // otherwise the id falls back to the item's original id.
        dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("articlescrap");
        dynamicId = getIntent().getIntExtra("", 0);
        if (dynamicId == 0 && dynamicInfo != null) {
            dynamicId = dynamicInfo.getOriginalId();
        }
        // Without a serialized item, a stub holding only the id lets later code read dynamicInfo
        // fields before the topic-info reply arrives.
        if (dynamicInfo == null) {
            dynamicInfo = new DynamicInfo();
            dynamicInfo.id = dynamicId;
        }

        // Sets up the WeChat API that onShareClick passes to ShareController.
        wxApi = WXAPIFactory.createWXAPI(this, "", false);
        wxApi.registerApp("");
        WXShareHelper.getApi(this);

        // The header starts from the counts carried by the intent's item; loadTopicInfo and
        // loadComments update them later.
        zanHeader.setTopic(dynamicInfo.id);
        zanHeader.setZanCount(dynamicInfo.approval_num);
        zanHeader.setTotalCount(dynamicInfo.comment_num);

        // The adapter is created once over commentList. A repeated call only refreshes it.
        if (commentsAdapter == null) {
            commentsAdapter = new DynamicCommentsAdapter2(this, commentList, true);
            commentsAdapter.setModeReply();
            commentListView.setAdapter(commentsAdapter);
        } else {
            commentsAdapter.notifyDataSetChanged();
        }
        // The progress dialog opened here is dismissed in loadTopicInfo's callback.
        showProgressDialog();
        loadTopicInfo();
    }

    /**
     * Sends the like state: type 1 adds a like and 0 removes it, matching has_approval after
     * onZanClick has toggled it.
     */
    private void requestFeedApproval(final int type) {
        RequestVo params = new RequestVo();
        HashMap<String, Object> requestData = new HashMap<>();
        params.requestUrl = URLs.tempBase + "feedapproval";
        requestData.put("", dynamicId);
        requestData.put("type", type);

        requestData.put("apptoken", channelId);
        requestData.put("uid", StringUtils.getUid(activity));

        requestData.put("client_info", RequestVo.getClientInfos());
        params.requestDataMap = requestData;
        requestData(params, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isCache) {
                if (data != null && !"".equals(data)) {
                    // Only a reply containing the exact text "success":1 shows a toast and posts a
                    // MsgActionEvent. Any other reply leaves the local toggle from onZanClick in
                    // place.
                    if (data.contains("\"success\":1")) {
                        if (type == 0) {
                            UIUtils.showToast(R.string.feed_operation_zan_cancel);
                        } else {
                            UIUtils.showToast(R.string.feed_operation_zan_success);
                        }
                        EventBus.getDefault().post(new MsgActionEvent(dynamicId, type == 0 ? MsgActionEvent.MsgAction.Zan_del : MsgActionEvent.MsgAction.Zan_add));
                    }
                }
            }

        });
    }

    /**
     * 刷新点赞状态
     */
    protected void refreshDynamicState() {
        if (dynamicInfo != null) {
            // A non-zero original type replaces type. onEventMainThread(ChoseGroupEvent) reads
            // type to pick the share method.
            if (dynamicInfo.original_type != 0) {
                dynamicInfo.type = dynamicInfo.original_type;
            }
            // Compared as text: a deviceId of "42" matches a topic_uid of 42 because 42 + "" is
            // "42".
            isAuthor = deviceId.equalsIgnoreCase(dynamicInfo.topic_uid + "");
            zanTextView.setSelected(dynamicInfo.has_approval == 1);
            zanHeader.setZanCount(dynamicInfo.approval_num);
        }
    }

    /**
     * Deletes one comment by its id. On a positive success value, comment_num drops by one and the
     * bean is removed from commentList by equals.
     */
    private void requestDeleteComment(String url, final DynamicDetailBean bean) {
        RequestVo params = new RequestVo();
        params.requestUrl = url;
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("apptoken", channelId);
        requestData.put("uid", deviceId);
        requestData.put("comment_id", bean.getId());

        requestData.put("client_info", RequestVo.getClientInfos());
        params.requestDataMap = requestData;

        Log.i("", "params:  " + params.toString());
        requestData(params, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isCache) {

                // An empty or null reply returns without notifying the adapter.
                if ("".equals(data) || data == null) return;
                Log.i("", "" + data.toString());
                int resultId = Integer.valueOf(JSONUtils.getInt(data, "success", 0));
                if (resultId > 0) {
                    dynamicInfo.comment_num--;
                    commentList.remove(bean);
                    ToastHelper.makeToastText(appContext, "", Toast.LENGTH_LONG).show();
                    refreshDynamicState();
                } else {
                    ToastHelper.makeToastText(appContext, "", Toast.LENGTH_LONG).show();

                }
                // The adapter is notified in both branches, because the success branch has changed
                // commentList.
                commentsAdapter.notifyDataSetChanged();

            }

        });
    }

    final void requestReplyComment(String commentContext, String commentId, final Dialog dialog, String replyUrl, String at_uid, long to_comment_id) {
        // The callback dismisses this progress dialog before anything else, so every reply path
        // closes it.
        showProgressDialog();
        RequestVo params = new RequestVo();
        params.requestUrl = replyUrl;
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("apptoken", channelId);
        requestData.put("uid", deviceId);
        requestData.put("comment_id", commentId);
        requestData.put("content", commentContext);
        requestData.put("client_info", RequestVo.getClientInfos());
        params.requestDataMap = requestData;
        requestData(params, new DataCallback<String>() {

            @Override
            public void onResult(String data, boolean isCache) {
                dismissProgressDialog();
                Log.e("", "" + data);
                try {
                    if (data != null) {
                        JSONObject jsonObject = new JSONObject(data);
                        int success = jsonObject.optInt("success");
                        // On success the input dialog closes, comment_num goes up, and comments
                        // reload from "0", which clears and refills the list so the new reply
                        // appears.
                        if (success == 1) {
                            if (dialog != null) dialog.dismiss();
                            dynamicInfo.comment_num++;
                            zanHeader.setTopic(dynamicInfo.id);
                            loadComments("0");
                        } else {
                            // A failure shows the server's error message when an error object is
                            // present; otherwise it shows a generic string resource.
                            JSONObject jsonError = jsonObject.optJSONObject("error");
                            if (jsonError != null) {
                                UIHelper.showToast(FeedDetailBaseActivity.this, jsonError.optString("message"));
                            } else {
                                UIHelper.showToastRes(FeedDetailBaseActivity.this, R.string.send_comment_failed);
                            }
                        }

                    } else {

                        UIHelper.showToastRes(FeedDetailBaseActivity.this, R.string.send_comment_failed);
                    }
                } catch (JSONException e) {

                }
            }

        });
    }


    @Override
    public void onAuthSuccess() {
        // After Weibo sign-in completes, the share resumes with the same ShareBean fields as
        // onShareClick.
        ShareBean shareBean = new ShareBean();
        shareBean.topicId = dynamicInfo.id;
        shareBean.dynamicInfo = dynamicInfo;
        ShareController.getInstance().shareAfterSinaAuth(this, PUBLISH, shareBean, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled. Code 1000 is the one onCommentClick uses, and its
        // success extra triggers the same count bump and reload as a direct reply.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    boolean isSuccess = data.getBooleanExtra("success", false);
                    if (isSuccess) {
                        dynamicInfo.comment_num++;
                        zanHeader.setTopic(dynamicInfo.id);
                        loadComments("0");
                    }
                    break;
                case 32973:
                    // This request code and its result are passed on unchanged to SinaWeiboHelper.
                    SinaWeiboHelper.onActivityResult(activity, requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hd_detail_close:
                finish();
                break;
            case R.id.btn_zan:
                onZanClick(v);
                break;
            case R.id.btn_share:
                onShareClick(v);
                break;
            case R.id.btn_comment_detail:
                onCommentClick(v);
                break;
            // This view is wired only when createHeader returned a header, so the case is reached
            // only then.
            case R.id.feed_operation_more_btn:
                MyDialog.getInstance(this).showDynamicStats(this, dynamicInfo, screenWidth);
                break;
        }
    }


    /**
     * Opens the comment editor for this item with 12 under the "requestCode" extra and 1000 as the
     * real request code, which onActivityResult handles.
     */
    public void onCommentClick(View v) {
        Intent intent = new Intent(this, AddDianpingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 12);
        bundle.putInt("", dynamicId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keep the onEventMainThread handlers
        // active only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DynamicInfo event){
        // Closes this screen when an event carries the same positive item id. A null event or an
        // id of 0 or less is ignored.
        if(event != null && event.id > 0 && this.dynamicInfo.id == event.id){
            finish();
        }
    }

    public void onEventMainThread(ChoseGroupEvent event) {
        // Only events whose senderHashCode equals this activity's hashCode are handled, so group
        // choices started by another screen are ignored.
        if (hashCode() == event.senderHashCode) {
            // A chosen circle is checked before a friend. Within each branch, four type codes each
            // select a ChatController method, and any other type shares nothing.
            if (event.circle != null) {
                if (dynamicInfo.type == 20001) {
                    ChatController.getInstance().shareDynamicToCircle(this, event, dynamicInfo, dynamicId);
                } else if (dynamicInfo.type == 20002) {
                    ChatController.getInstance().shareActivityToCircle(this, event, dynamicInfo, dynamicId);
                }else if (dynamicInfo.type == 20008) {
                    ChatController.getInstance().shareAppointmentToCircle(this, event, dynamicInfo, dynamicId);
                }else if(dynamicInfo.type == 20005){
                    ChatController.getInstance().shareOutsideToCircle(this, event, dynamicInfo, dynamicId);
                }
            } else if (event.friend != null) {
                if (dynamicInfo.type == 20001) {
                    ChatController.getInstance().shareDynamicToPoint(this, event, dynamicInfo, dynamicId);
                } else if (dynamicInfo.type == 20002) {
                    ChatController.getInstance().shareActivityToPoint(this, event, dynamicInfo, dynamicId);
                }else if (dynamicInfo.type == 20008) {
                    ChatController.getInstance().shareAppointmentToPoint(this, event, dynamicInfo, dynamicId);
                }else if(dynamicInfo.type == 20005){
                    ChatController.getInstance().shareOutsideToPoint(this, event, dynamicInfo, dynamicId);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only comment rows reach the action sheet, because the like header yields a null item
        // here.
        final DynamicDetailBean item = (DynamicDetailBean) parent.getAdapter().getItem(position);
        if (item != null) {
            int uid = item.getUid();
            String name = item.getName();
            List<Object[]> mActionItems = new ArrayList<>();
            // The comment's own author gets action 1, which deletes it. Other users get action 2,
            // a reply dialog, and action 3, the editor opened with type 3. deviceId must be
            // numeric for Integer.valueOf.
            if (uid == Integer.valueOf(deviceId)) {
                mActionItems.add(new Object[]{"", 1});
            } else {
                mActionItems.add(new Object[]{"" + name, 2});
                mActionItems.add(new Object[]{"", 3});
            }
            ActionSheet actionSheet = new ActionSheet(this, mActionItems, new MyDialog.OnActionSheetSelected() {
                @Override
                public void onClick(int whichButton) {

                    switch (whichButton) {
                        case 1:
                            String commentUrl = URLs.tempBase + "deletecomment";
                            requestDeleteComment(commentUrl, item);
                            break;
                        case 2:
                            int width = getResources().getDisplayMetrics().widthPixels;
                            int height = getResources().getDisplayMetrics().heightPixels;
                            // The reply goes through requestReplyComment, which closes this dialog
                            // only when the server reports success.
                            MyDialog.getInstance(activity).showCommentDialog(FeedDetailBaseActivity.this, width, height, new MyDialog.OnDialogListener() {
                                @Override
                                public void onConfirm(String content, Dialog dlg) {
                                    requestReplyComment(content, item.getId(), dlg, URLs.tempBase + "replycomment", "", 0);
                                }
                            });
                            break;
                        case 3:
                            // Unlike onCommentClick, this starts the editor without asking for a
                            // result, so onActivityResult does not reload after it. item.getId()
                            // must be numeric for parseInt.
                            final Intent intent = new Intent(FeedDetailBaseActivity.this, AddDianpingActivity.class);
                            intent.putExtra("requestCode", 11);
                            intent.putExtra("", Integer.parseInt(item.getId()));
                            intent.putExtra("type", 3);
                            startActivity(intent);
                            break;
                    }
                }
            });
            actionSheet.show();
        }

    }

    public void onShareClick(View v) {
        ShareBean shareBean = new ShareBean();
        shareBean.topicId = dynamicInfo.id;
        shareBean.dynamicInfo = dynamicInfo;
        ShareController.getInstance().shareWithDialog(this, PUBLISH, shareBean, wxApi, this);
    }

    public void onZanClick(View v) {
        // Toggles the like locally before the request: has_approval flips and approval_num follows
        // it, so 0 with 5 likes becomes 1 with 6. The new state is sent as the request type, and
        // deviceId must parse as an int for the header toggle.
        dynamicInfo.has_approval = dynamicInfo.has_approval == 1 ? 0 : 1;
        if (dynamicInfo.has_approval == 1) {
            dynamicInfo.approval_num++;
        } else {
            dynamicInfo.approval_num--;
        }

        zanTextView.setSelected(dynamicInfo.has_approval == 1);

        requestFeedApproval(dynamicInfo.has_approval);

        zanHeader.toggleZan(Integer.parseInt(deviceId));

    }

    /** 加载feed详情 */
    private void loadTopicInfo() {
        // Fetches item details along with the current location. Index 1 of getLatLng's array is
        // sent as lat and index 0 as lng.
        String topicInfoUrl = URLs.tempBase + "topicinfo";
        RequestVo params = new RequestVo();
        params.requestUrl = topicInfoUrl;
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("apptoken", channelId);
        requestData.put("uid", deviceId);
        requestData.put("topic_id", dynamicId);
        double[] mLatLng = LocationUtils.getInstance(activity).getLatLng();
        requestData.put("lat", mLatLng[1]);
        requestData.put("lng", mLatLng[0]);
        requestData.put("client_info", RequestVo.getClientInfos());
        params.requestDataMap = requestData;
        requestData(params, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isCache) {
                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }

                dismissProgressDialog();
                // Only a reply that starts with { and ends with } is parsed. Anything else shows a
                // toast and closes the screen.
                boolean isHMTL = data.startsWith("{") && data.endsWith("}");
                if (isHMTL) {
                    Map jsonToMap = GsonUtils.fromJson(data, Map.class);
                    if (jsonToMap != null) {
                        // Copies reply fields to the names DynamicInfo reads, through a Map and
                        // back to JSON: topic_uid to uid, comment_num to comments_num, and heat to
                        // hot as text, with 0 when heat is absent.
                        jsonToMap.put("uid", jsonToMap.get("topic_uid"));
                        jsonToMap.put("hot", jsonToMap.get("heat") == null ? 0 : jsonToMap.get("heat").toString());
                        jsonToMap.put("comments_num", jsonToMap.get("comment_num"));
                        jsonToMap.put("repost_num", jsonToMap.get("reposts_num"));
                        jsonToMap.put("approval_state", jsonToMap.get("has_approval"));
                        jsonToMap.put("", jsonToMap.get("cover"));
                        jsonToMap.put("city", jsonToMap.get("address"));
                        jsonToMap.put("private_", jsonToMap.get("isprivate"));
                        // Joins company and post with a space, using empty text for a missing
                        // part. Company "A" with post "B" gives "A B", and a missing company gives
                        // " B".
                        jsonToMap.put("post", (jsonToMap.get("company") == null ? "" : jsonToMap.get("company").toString()) + " " + (jsonToMap.get("post") == null ? "" : jsonToMap.get("post").toString()));
                        dynamicInfo = null;
                        String mapToJson = GsonUtils.toJson(jsonToMap);
                        dynamicInfo = GsonUtils.fromJson(mapToJson, DynamicInfo.class);
                        // Resets id to dynamicId so the shown item always matches the id used in
                        // requests.
                        dynamicInfo.id = dynamicId;

                        // A success value other than 1 shows the server's message, or a
                        // deleted-content message, and closes the screen.
                        if (dynamicInfo.success == 1) {
                            refreshDynamicState();
                            // Comments are fetched only when none are loaded, so a pull-down
                            // refresh keeps the existing list.
                            if (commentList == null || commentList.size() <= 0) {
                                loadComments("");
                            }
                        } else {
                            UIUtils.showToast(dynamicInfo.error != null && dynamicInfo.error.message != null ? dynamicInfo.error.message : "你要访问的内容已删除！");
                            finish();
                        }
                    } else {
                        UIUtils.showToast("你要访问的内容已删除！");
                        finish();
                    }
                } else {
                    UIUtils.showToast("");
                    finish();
                }
            }
        });
    }
}
