/*
 * Shows a paged, pull-to-refresh list of skill feed items for one category or tag keyword, and
 * handles liking, sharing, commenting on, replying to, reporting and deleting comments on those
 * items. initData reads the keyword and list type from the arguments, attaches the adapter and
 * starts the first load. Refresh and load-more both go through loadFeeds, whose callback fills the
 * shared dynamicList that the adapter draws. Comment actions store the target item, comment and
 * mode in fields, and the later dialog callbacks (onClick, onConfirm) read them. EventBus events
 * keep like and collection flags in sync, and finish a share started by shareDynamic once a circle
 * or friend is chosen.
 */
package com.sollazo.business.ui.tryst;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicCommentsAdapter;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.adapter.FeedListAdapter.ICooperationListener;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.component.ShareController.ShareContentType;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.event.MsgActionEvent;
import com.sollazo.business.event.MsgActionEvent.MsgAction;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.haveveins.DynamicActivity.ALLFeedResult;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.MyDialog.OnActionSheetSelected;
import com.sollazo.business.utils.MyDialog.OnDialogListener;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;
import com.sollazo.business.widget.lazyviewpager.LazyFragmentPagerAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item, comment, pull-to-refresh, load-more, action-sheet, comment-dialog and Sina
 * auth listener, so one instance's fields carry state between these callbacks.
 */
public class TechnicalListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ICooperationListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener, OnActionSheetSelected, OnDialogListener, CodePullHandler, LazyFragmentPagerAdapter.Laziable {
    PtrListLayout refreshLayout;
    private ListView listView;
    /**
     * Backing list shared with feedAdapter; every change to it must be followed by
     * notifyDataSetChanged on the adapter.
     */
    List<DynamicInfo> dynamicList = new ArrayList();
    FeedListAdapter feedAdapter;
    private String keyword = "";
    private int listType = 0;
    private View contentView;
    /**
     * Offset sent as "skip"; 0 means a first page, which makes the load callback clear the list.
     */
    int skip = 0;
    /**
     * Page step taken from the last response's skipsize and added to skip on the next load-more.
     */
    int skipSize = 0;
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds a topic id when commentMode is 0 (set by onCommentsExpand) and a comment id otherwise
     * (set by onSubItemClick), so postComment sends it under a different key per mode.
     */
    private int commentId;
    private int dynamicPosition;
    private int commentSubPosition;
    /**
     * Kept so onAuthSuccess can resume the same share after Sina authorization.
     */
    private ShareBean shareBean;
    private IWXAPI wxApi;
    /**
     * Item waiting for a circle or friend to be chosen; onEventMainThread(ChoseGroupEvent) uses it
     * once and then clears it.
     */
    private DynamicInfo pendingInfo;
    /**
     * Comment list adapter captured by onCommentsExpand; deleteComment refreshes it as well when
     * it is set.
     */
    DynamicCommentsAdapter commentsAdapter;

    /**
     * Static lookup from category label to a short code string, filled once when the class loads.
     */
    public static final HashMap<String, String> categoryCodes;

    static {
        categoryCodes = new HashMap<String, String>();
        categoryCodes.put("全部", "qb");
        categoryCodes.put("市场营销", "scyx");
        categoryCodes.put("咨询顾问", "zxgw");
        categoryCodes.put("活动聚会", "hdjh");
        categoryCodes.put("产品运营", "cpyy");
        categoryCodes.put("创业投资", "cytz");
        categoryCodes.put("文案设计", "wasj");
        categoryCodes.put("生活服务", "shfw");
        categoryCodes.put("大美女", "dmv");
        categoryCodes.put("科技迷", "kjm");
        categoryCodes.put("老江湖", "ljh");
        categoryCodes.put("逻辑控", "ljk");
        categoryCodes.put("趣皮士", "qps");
        categoryCodes.put("生活家", "shj");
        categoryCodes.put("时尚客", "ssk");
        categoryCodes.put("饕餮客", "ttk");
        categoryCodes.put("小鲜肉", "xxr");
        categoryCodes.put("新人类", "xrl");
        categoryCodes.put("艺术范", "ysf");
    }

    private String replyName = "";
    private long replyUid = 0;
    /*
    0：发布评论  2：回复评论
     */
    private int commentMode;


    /**
     * Stores the title and type under the keys that initData reads back as keyword and listType.
     */
    public static TechnicalListFragment newInstance(String title, int type) {
        TechnicalListFragment itemFragment = new TechnicalListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        itemFragment.setArguments(bundle);

        return itemFragment;
    }


    /**
     * Sends the stored commentId rather than a value from the list, so onSubItemClick must have
     * set it first. The position and subPosition are used only in the callback, to remove that
     * comment locally.
     */
    private void deleteComment(String pageUrl, final int position, final int subPosition) {
        Log.e("bizapp", "position  " + position + "   subPosition   " + subPosition);
        showProgressDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = pageUrl;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", deviceName);
        params.put("uid", deviceId);
        params.put("comment_id", commentId);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        Log.i("bizapp", "params:  " + requestVo.toString());
        sendRequest(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean abNormalExit) {
                dismissProgressDialog();
                Log.i("bizapp", "bizapp111:  " + result);
                // An empty or null reply is ignored silently, with no toast and no list change.
                if (!"".equals(result) && result != null) {
                    // A missing "success" field reads as 0 and counts as failure.
                    int val = Integer.valueOf(JSONUtils.getInt(result, "success", 0));
                    if (val > 0) {
                        // The local copy is changed only after the server confirms, and both
                        // adapters are refreshed whether or not it succeeded.
                        dynamicList.get(position).comment_list.remove(subPosition);
                        ToastHelper.makeToastText(appContext, "删除成功！", Toast.LENGTH_LONG).show();

                    } else {
                        ToastHelper.makeToastText(appContext, "删除失败！", Toast.LENGTH_LONG).show();
                    }
                    if (commentsAdapter != null) {
                        commentsAdapter.notifyDataSetChanged();
                    }
                    feedAdapter.notifyDataSetChanged();

                }

            }
        });
    }

    /**
     * The dialog stays open unless the server returns success 1, so the user can retry. A reply
     * with no error object falls back to the generic failure text.
     */
    private void postComment(String editString, final Dialog dialog, String url, final String colleage, final long replay_uid) {
        showProgressDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = url;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("apptoken", deviceName);
        params.put("uid", deviceId);
        // Mode 2 replies to an existing comment by comment_id; any other mode comments on the
        // topic by tid.
        if (commentMode == 2) {
            params.put("comment_id", commentId);
        } else {
            params.put("tid", commentId);
        }
        params.put("content", editString);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        sendRequest(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean abNormalExit) {
                dismissProgressDialog();
                Log.e("bizapp", "回复: " + result);
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.optInt("success");
                        if (success == 1) {
                            if (dialog != null)
                                dialog.dismiss();
                        } else {
                            JSONObject error = jsonObject.optJSONObject("error");
                            if (error != null) {
                                UIHelper.showToast(activity, error.optString("message"));
                            } else {
                                UIHelper.showToastRes(activity, R.string.operation_failed);
                            }
                        }
                    } else {
                        UIHelper.showToastRes(activity, R.string.operation_failed);
                    }
                } catch (JSONException localJSONException) {
                }
            }
        });
    }

    /**
     * The caller has already updated the like flag through an event; this sends the request and,
     * on failure, posts the opposite event to roll it back.
     */
    private void approveDynamic(final int type, final int finalI) {
        RequestVo requestVo = new RequestVo();
        int id = 0;
        // A repost is liked under its repost_id, so a liked repost and its source share one
        // approval target.
        if (dynamicList.get(finalI).getRepost_id() == 0)
            id = dynamicList.get(finalI).getId();
        else id = dynamicList.get(finalI).getRepost_id();
        final int finalId = id;//点赞ID
        HashMap<String, Object> params = new HashMap<String, Object>();
        requestVo.requestUrl = URLs.tempBase + "feedapproval";
        params.put("tid", finalId);
        params.put("type", type);
        params.put("apptoken", deviceName);
        params.put("uid", deviceId);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        sendRequest(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean abNormalExit) {
                // Treated as failed unless the raw text contains "success":1 exactly. For example,
                // type 1 (a new like) that fails posts Zan_del, which clears has_approval again.
                if (StringUtils.isEmpty(result)
                        || !result.contains("\"success\":1")) {
                    EventBus.getDefault().post(new MsgActionEvent(finalId, type == 0 ? MsgAction.Zan_add : MsgAction.Zan_del));
                    return;
                }
                if (type == 0)
                    ToastHelper.makeToastText(activity, activity.getString(R.string.zan_success), Toast.LENGTH_SHORT).show();
                else {
                    ToastHelper.makeToastText(activity, activity.getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
                }
                feedAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * An id of 0 marks an item the server has not assigned an id yet; the like, share, comment and
     * open handlers all refuse such items.
     */
    private boolean isPlaceholder(DynamicInfo info) {
        return info.id == 0;
    }


    private long lastId = 0;


    /**
     * Loads one page at the current skip. The default search URL is replaced by cateskill for list
     * type 0 and tagskill for type 1, so only other types use it.
     */
    private void loadFeeds() {
        RequestVo requestVo = new RequestVo();
        HashMap<String, Object> params = new HashMap<String, Object>();
        requestVo.requestUrl = URLs.feedBase + "search/feed/skill";
        params.put("apptoken", StringUtils.getAppToken(activity));
        params.put("uid", StringUtils.getUid(activity));
        if (listType == 0) {
            requestVo.requestUrl = URLs.tempBase + "cateskill";
        } else if (listType == 1) {
            requestVo.requestUrl = URLs.tempBase + "tagskill";
        }
        // The 全部 label is sent as an empty keyword instead of its literal text.
        if ("全部".equals(keyword)) {
            params.put("keyword", "");
        } else {
            params.put("keyword", keyword);
        }
        params.put("skip", skip);
        params.put("latlng", LocationUtils.getInstance(activity).getLocationString());
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        sendRequest(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean abNormalExit) {
                if (refreshLayout.isRefreshing())
                    refreshLayout.refreshComplete();
                // An empty reply ends load-more with no further pages, so the footer stops asking
                // until the next refresh.
                if (TextUtils.isEmpty(result)) {
                    refreshLayout.loadMoreFinish(false, false);
                    return;
                }

                boolean hasMore = false;
                ALLFeedResult data = GsonUtils.fromJson(result, ALLFeedResult.class);
                if (data != null && data.data != null && data.data.size() > 0) {
                    // Items with type 0 are rewritten as 20008, and reposts (20003) whose original
                    // type is 0 get original type 20008. This lets the share dispatch in
                    // onEventMainThread handle them like type 20008.
                    for (int i = data.data.size() - 1; i >= 0; i--) {
                        final DynamicInfo info = data.data.get(i);
                        if (info.type == 0) {
                            info.type = 20008;
                        } else if (info.type == 20003 && info.original_type == 0) {
                            info.original_type = 20008;
                        }
                    }
                }
                if (data != null && data.success == 1) {
                    // For example, starting at skip 0 with skipsize 20 in the reply, the next
                    // load-more sends skip 20, then 40 if the step stays 20.
                    skipSize = data.skipsize;
                    hasMore = data.hasmore == 1;
                    if (skip == 0) {
                        dynamicList.clear();
                    }
                    if (data.data != null) {
                        for (DynamicInfo info : data.data) {
                            // Items the list already contains, as judged by its contains check,
                            // are skipped, so overlapping pages do not show duplicates.
                            if (!dynamicList.contains(info)) {
                                dynamicList.add(info);
                            }
                        }
                    }

                    feedAdapter.notifyDataSetChanged();
                    dynamicList.size();

                } else {
                    UIUtils.showToast("抱歉，没有获取到内容...");
                }

                // Reached on both success and failure. hasMore stays false unless a successful
                // reply sets hasmore to 1.
                refreshLayout.loadMoreFinish(false, hasMore);
            }
        });

    }

    /**
     * Records the item in shareBean, for a retry after Sina authorization, and in pendingInfo, for
     * the circle or friend choice, before the share dialog opens.
     */
    private void shareDynamic(int position) {

        shareBean = new ShareBean();
        shareBean.topicId = dynamicList.get(position).getId();
        shareBean.dynamicInfo = dynamicList.get(position);
        pendingInfo = dynamicList.get(position);
        ShareController.getInstance().shareWithDialog(activity, ShareContentType.PUBLISH, shareBean, wxApi, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.fragment_technical_list, container, false);
        return contentView;
    }

    @Override
    protected void initData() {
        // The title argument doubles as the search keyword.
        Bundle extras = getArguments();
        if (extras != null) {
            String title = extras.getString("title");
            listType = extras.getInt("type");
            keyword = title;

        }
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXShareHelper.getApi(activity);
        // Uses listView, so initViews must have run before this method.
        feedAdapter = new FeedListAdapter(getContext(), dynamicList, this);
        feedAdapter.setViewMode(6);
        listView.setAdapter(feedAdapter);
        listView.setOnItemClickListener(this);

        // Resets paging so the first load clears the list and starts from offset 0.
        lastId = 0;
        skip = 0;
        skipSize = 0;
        loadFeeds();
    }


    /**
     * Flips the like flag at once by posting an event, then sends the request. For example,
     * has_approval 1 posts Zan_del and sends type 0, while has_approval 0 posts Zan_add and sends
     * type 1.
     */
    @Override
    public void onItemLike(int position) {
        DynamicInfo item = dynamicList.get(position);

        if (isPlaceholder(item)) {
            return;
        }

        boolean old = item.has_approval == 1;//是否已赞
        EventBus.getDefault().post(new MsgActionEvent(item.repost_id == 0 ? item.id : item.repost_id, old ? MsgAction.Zan_del : MsgAction.Zan_add));

        approveDynamic(!old ? 1 : 0, position);
    }

    @Override
    public void onItemRepost(int position) {

        DynamicInfo info = dynamicList.get(position);
        if (!isPlaceholder(info)) {
            shareDynamic(position);
        } else {
            if (info.isDynamic()) {
                UIUtils.showToast("该动态正在发布中...");

            } else {
                UIUtils.showToast("该活动正在发布中...");
            }
        }
    }

    @Override
    public void onItemComment(int position) {

        DynamicInfo info = dynamicList.get(position);

        if (!isPlaceholder(info)) {
            MyDialog.getInstance(activity).showDynamicStats(activity, info, screenWidth);
        }
    }


    /**
     * Chooses which person a reply addresses and which actions to offer. Comments of type 0 and 2
     * use the author's name and uid, and type 1 uses the replied-to person's.
     */
    @Override
    public void onSubItemClick(int position, int subPosition) {
        int type = dynamicList.get(position).comment_list.get(subPosition).type;
        if (type == 2) {
            replyName = dynamicList.get(position).comment_list.get(subPosition).name;
            replyUid = dynamicList.get(position).comment_list.get(subPosition).uid;
        } else if (type == 1) {
            replyName = dynamicList.get(position).comment_list.get(subPosition).replay_name;
            replyUid = dynamicList.get(position).comment_list.get(subPosition).replay_uid;
        } else if (type == 0) {
            replyName = dynamicList.get(position).comment_list.get(subPosition).name;
            replyUid = dynamicList.get(position).comment_list.get(subPosition).uid;
        }
        dynamicPosition = position;
        commentSubPosition = subPosition;
        // An empty comment id stops here, before commentId, the positions' use or any action sheet
        // is touched.
        String commentIdText = dynamicList.get(position).comment_list.get(subPosition).id;
        String replayUid = dynamicList.get(position).comment_list.get(subPosition).replay_uid + "";
        long uid = dynamicList.get(position).comment_list.get(subPosition).uid;
        Log.e("bizapp", "UID:  " + deviceId + "  uuid:  " + uid);
        if (commentIdText == null || "".equals(commentIdText))
            return;
        commentId = Integer.valueOf(commentIdText);
        // A replay_uid of 0 falls back to the author's uid. For example, with replay_uid 0, uid 42
        // and deviceId "42", only the delete sheet is shown.
        if (TextUtils.isEmpty(replayUid) || "0".equals(replayUid)) {
            replayUid = uid + "";
        }
        if (deviceId.equals(replayUid)) {
            String[] titles = new String[]{"删除"};
            MyDialog.showSimpleActionSheet(activity, titles, TechnicalListFragment.this);
        } else {
            String toName = dynamicList.get(position).comment_list.get(subPosition).name;
            // The reply target shown in the sheet and stored in replyName is the replied-to name
            // when it is valid, and otherwise the author's name.
            if (InfoMethod.isValidString(dynamicList.get(position).comment_list.get(subPosition).replay_name)) {
                toName = dynamicList.get(position).comment_list.get(subPosition).replay_name;
            }
            replyName = toName;
            String[] titles = new String[]{"回复" + toName, "举报", "删除"};
            MyDialog.showActionSheetWithOption(activity, titles,
                    TechnicalListFragment.this, true);
        }
    }

    @Override
    public void onCommentsExpand(int position, ListView listView, DynamicCommentsAdapter commentsAdapter) {
        if (isPlaceholder(dynamicList.get(position))) {
            return;
        }
        this.commentsAdapter = commentsAdapter;
        dynamicPosition = position;
        int topicId = dynamicList.get(position).getId();
        commentId = topicId;
        commentMode = 0;
        MyDialog.getInstance(activity).showCommentDialog(activity, screenWidth, screenHeight, this);

    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (PtrListLayout) contentView.findViewById(R.id.my_card_ptr_layout);
        listView = (ListView) contentView.findViewById(R.id.listView);

        refreshLayout.setPullHandler(TechnicalListFragment.this);
    }

    @Override
    public void onDynamicDeleted(DynamicInfo info) {

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (dynamicList.size() <= 0) {
            lastId = 0;
            skip = 0;
            skipSize = 0;
        } else {
            lastId = dynamicList.get(dynamicList.size() - 1).id;
            skip += skipSize;
        }
        loadFeeds();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        lastId = 0;
        skip = 0;
        skipSize = 0;
        loadFeeds();
    }


    @Override
    public void onConfirm(String text, final Dialog dialog) {
        if (commentMode == 0) {
            String url = URLs.tempBase + "addcomment";
            postComment(text, dialog, url, "", 0);
        } else if (commentMode == 2) {
            String url = URLs.tempBase + "replycomment";
            postComment(text, dialog, url, replyName, replyUid);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Judges pull-down from listView instead of the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onAuthSuccess() {
        if (shareBean != null) {
            ShareController.getInstance().shareAfterSinaAuth((BaseActivity) getActivity(), ShareContentType.PUBLISH, shareBean, this);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            int itemType = ((Adapter) adapterView.getAdapter()).getItemViewType(i);
            final DynamicInfo item = (DynamicInfo) ((Adapter) adapterView.getAdapter()).getItem(i);
            // Items with id 0 are still being sent and cannot be opened; any exception while
            // reading the item is caught and logged.
            if (item.id == 0) {
                //表示没发送成功
                UIUtils.showToast("内容正在发送中，请稍后...");
                return;
            }

            NavigationUtil.startTrystDetail(activity, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int which) {
        if (which == 4) {
            commentMode = 2;
            MyDialog.getInstance(appContext).showCommentDialog(activity, screenWidth, screenHeight, TechnicalListFragment.this);
        } else if (which == 5) {
            Intent intent = new Intent(activity, AddDianpingActivity.class);
            intent.putExtra("requestCode", 11);
            intent.putExtra("tid", commentId);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (which == 6) {
            String url = URLs.tempBase + "deletecomment";
            deleteComment(url, dynamicPosition, commentSubPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroy, so events arrive for the
        // whole life of the fragment.
        super.onCreate(savedInstanceState);
        screenWidth = DeviceInfoUtils.getScreenWidth(getContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A circle choice takes priority over a friend choice in the same event. A repost is resolved
     * to its original type before the ChatController call is picked. Types other than the four
     * handled still clear pendingInfo, so each selection is used at most once.
     */
    public void onEventMainThread(ChoseGroupEvent event) {
        // 只处理本页面发起的选择
        if (activity.hashCode() == event.senderHashCode) {
            if (event.circle != null) {
                if (pendingInfo != null) {
                    int type = pendingInfo.getType();
                    if (type == 20003) {
                        type = pendingInfo.getOriginal_type();
                    }
                    if (type == 20001) {
                        ChatController.getInstance().shareDynamicToCircle(activity, event, pendingInfo, pendingInfo.id);
                    } else if (type == 20002) {
                        ChatController.getInstance().shareActivityToCircle(activity, event, pendingInfo, pendingInfo.id);
                    } else if (type == 20008) {
                        ChatController.getInstance().shareAppointmentToCircle(activity, event, pendingInfo, pendingInfo.id);
                    } else if (type == 20005) {
                        ChatController.getInstance().shareOutsideToCircle(activity, event, pendingInfo, pendingInfo.id);
                    }
                    pendingInfo = null;
                }
            } else if (event.friend != null) {
                if (pendingInfo != null) {
                    int type = pendingInfo.getType();
                    if (type == 20003) {
                        type = pendingInfo.getOriginal_type();
                    }
                    if (type == 20001) {
                        ChatController.getInstance().shareDynamicToPoint(activity, event, pendingInfo, pendingInfo.id);
                    } else if (type == 20002) {
                        ChatController.getInstance().shareActivityToPoint(activity, event, pendingInfo, pendingInfo.id);
                    } else if (type == 20008) {
                        ChatController.getInstance().shareAppointmentToPoint(activity, event, pendingInfo, pendingInfo.id);
                    } else if (type == 20005) {
                        ChatController.getInstance().shareOutsideToPoint(activity, event, pendingInfo, pendingInfo.id);
                    }
                    pendingInfo = null;
                }
            }
        }
    }


    /**
     * Applies a like or collection change to every row whose id or repost_id matches, so a source
     * item and its reposts stay in step. An id of 0 is ignored.
     */
    public void onEventMainThread(MsgActionEvent event) {
        if (event.msgId != 0) {
            boolean needupdate = false;
            for (int i = 0; i < dynamicList.size(); i++) {
                if (dynamicList.get(i).id == event.msgId || dynamicList.get(i).repost_id == event.msgId) {
                    switch (event.action) {
                        case Zan_add:
                            dynamicList.get(i).has_approval = 1;
                            needupdate = true;
                            break;
                        case Zan_del:
                            dynamicList.get(i).has_approval = 0;
                            needupdate = true;
                            break;
                        // Collect_no sets is_collection to 1, and Collect_have sets it to 0.
                        case Collect_no:
                            dynamicList.get(i).is_collection = 1;
                            needupdate = true;
                            break;
                        case Collect_have:
                            dynamicList.get(i).is_collection = 0;
                            needupdate = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            // The list is redrawn only when at least one row changed.
            if (needupdate) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    }
}
