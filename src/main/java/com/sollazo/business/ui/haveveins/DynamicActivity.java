/*
 * Shows a paged, pull-to-refresh list of feed posts, with the server endpoint, title and header
 * buttons chosen by the integer "fromtype" intent extra. initViews reads that type and wires the
 * views, then initData sets up click handlers and starts loadFeeds, which adds each page to
 * dynamicList, the list shared by reference with feedAdapter. Item callbacks from the adapter
 * store the chosen post and comment in fields such as position, commentIndex, targetId and
 * commentMode. A comment or action-sheet dialog then calls back into onConfirm or onClick, which
 * send the request and patch dynamicList when it succeeds. EventBus events and a broadcast
 * receiver keep the list, approval flags, unsent-post ids and the new-post banner in step with
 * changes made elsewhere.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicCommentsAdapter;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.adapter.FeedListAdapter.ICooperationListener;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.Comments;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.DynamicQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.config.Constants.BroadcastType;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.event.MsgActionEvent;
import com.sollazo.business.event.MsgActionEvent.MsgAction;
import com.sollazo.business.event.PublishLoadingEvent;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.huodong.DynamicListActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper.WeiboSinaAuthCallBackLisener;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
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
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreListViewContainer;
import com.sollazo.business.widget.cobe.ptr.PtrClassicFrameLayout;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicActivity extends BaseFragment implements OnItemClickListener,
        ICooperationListener, WeiboSinaAuthCallBackLisener ,OnActionSheetSelected ,OnDialogListener ,CodePullHandler {

    private View rootView;
    /**
     * Banner announcing new posts; updateNewDynamicTip shows it and its own click handler hides it
     * again.
     */
    LinearLayout newDynamicTipLayout;
    private TextView newDynamicView;
    FeedListAdapter feedAdapter;
    private IWXAPI wxApi;
    private LinearLayout shareLayout;
    /**
     * Feed kind read from the "fromtype" extra in initViews; it picks the endpoint and parser in
     * loadFeeds, the title and buttons in initViews, and gates the events that only apply to type
     * 0.
     */
    int fromType = 0;
    private View emptyView;
    PtrClassicFrameLayout refreshLayout;
    LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private String otherUid = "";
    /**
     * Paging offset sent as "skip"; 0 means the next response replaces the list instead of
     * appending to it.
     */
    int skip = 0;
    /**
     * Time of the last item in dynamicList, sent as "lasttime"; pull-to-refresh resets it to 0.
     */
    long lastTime = 0;
    /**
     * Id of the last item in the most recent non-empty page; pull-to-refresh resets it to 0.
     */
    int lastId = 0;
    /**
     * Copied from the server's hasmore flag; onLoadMore sends nothing while it is false.
     */
    boolean hasMore = false;
    /**
     * Backing list handed to FeedListAdapter in initViews, so every change here must be followed
     * by feedAdapter.notifyDataSetChanged(); item callbacks index into it.
     */
    List<DynamicInfo> dynamicList = new ArrayList<DynamicInfo>();
    /**
     * Locally queued posts fetched from DynamicQueue when the first page of feed type 0 or 4
     * loads.
     */
    List<DynamicInfo> queuedList = new ArrayList<DynamicInfo>();
    /**
     * Kept so onAuthSuccess can resume the same share once Weibo authorization finishes.
     */
    private ShareBean shareBean;
    /**
     * Post being shared; ChoseGroupEvent handling reads it and sets it back to null.
     */
    private DynamicInfo selectedInfo;
    int screenWidth;
    private int screenHeight;
    /**
     * Server id the next comment request targets: the post id when commentMode is 0, the comment
     * id when replying or deleting.
     */
    private int targetId;
    /**
     * Comment list adapter passed in by onCommentsExpand, refreshed after a comment is added or
     * deleted.
     */
    DynamicCommentsAdapter commentsAdapter;
    private String replyName = "";
    private long replyUid = 0;
    /**
     * 0 adds a comment to a post and 2 replies to a comment; onConfirm acts only on these two
     * values, though sendComment's callback also handles 1.
     */
    int commentMode;
    /**
     * Index into dynamicList of the post whose comments are being added to or deleted.
     */
    int position;
    /**
     * Index into that post's comment_list of the comment chosen for deletion.
     */
    private int commentIndex;
    /**
     * Topic subscription state, set from the feed response's subscribe field and flipped after a
     * successful subunsub request.
     */
    boolean subscribed = false;

    /**
     * Registered in createView and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reminders whose data_type is "number_tips" update the banner; other reminders
            // on the same action are ignored.
            if (intent.getAction().equals(BroadcastType.remindAction) && "number_tips".equals(intent.getStringExtra("data_type"))) {
                updateNewDynamicTip();
            }
        }
    };

    /**
     * Inflates the layout, caches the screen size for the dialogs that need it, and registers
     * refreshReceiver, which onDestroy unregisters.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.acitivity_dynamic, container,
                false);
        // Width and height are passed to the comment dialog, and the width to the stats dialog.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        context.registerReceiver(refreshReceiver, new IntentFilter(BroadcastType.remindAction));
        return rootView;
    }

    /**
     * Relies on initViews having already assigned listView, shareLayout, newDynamicTipLayout and
     * feedAdapter, then wires the click handlers and starts the first load.
     */
    @Override
    protected void initData() {
        // The WeChat API object made here is handed to ShareController in shareDynamic.
        wxApi = WXAPIFactory.createWXAPI(activity,
                "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        WXShareHelper.getApi(activity);
        listView.setAdapter(feedAdapter);
        listView.setOnItemClickListener(this);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share bar starts the publish flow and records a statistics event for the
                // tap.
                BusinessUtil.jiyuFeedPublish(context,v);

                StatService.onEvent(v.getContext(), "v_distribute", "pass",
                        1);
            }
        });

        // Tapping the banner hides it, opens the full DynamicListActivity and resets the stored
        // new-post count under "NewDynamic" plus the user's uid to 0.
        newDynamicTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(newDynamicTipLayout.getVisibility() == View.GONE)) {
                    newDynamicTipLayout.setVisibility(View.GONE);
                }
                Intent intent = new Intent();
                intent.setClass(activity, DynamicListActivity.class);
                startActivity(intent);
                FileUtils.SharePrefrenceUtil.put(context, "NewDynamic" + StringUtils.getUid(context), 0);
            }
        });

         // The first load allows the cached response, unlike refresh and load-more, which pass
         // false.
         loadFeeds(true);
    }

    /**
     * Builds one feed request for the current fromType and paging state and merges the response
     * into dynamicList; needCache goes straight to sendRequestAndSave.
     */
    public void loadFeeds(boolean needCache) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Each fromType maps to one path under URLs.feedBase; type 5 also sends otherId from the
        // "uid" extra, type 7 sends categTag from the "name" extra, and 0 or any unlisted value
        // falls to feed/allFeed.
        if (fromType == 1) {
            requestVo.requestUrl = URLs.feedBase + "feed/hotActivity";
        } else if (fromType == 2) {
            requestVo.requestUrl = URLs.feedBase + "feed/freshFeeds";
        } else if (fromType == 3) {
            requestVo.requestUrl = URLs.feedBase + "feed/successFeeds";
        } else if (fromType == 4) {
            requestVo.requestUrl = URLs.feedBase + "feed/myFeed";
        } else if (fromType == 5) {
            requestVo.requestUrl = URLs.feedBase + "feed/friendFeed";
            otherUid = getActivity().getIntent().getStringExtra("uid");
            map.put("otherId", otherUid);
        } else if (fromType == 6) {
            requestVo.requestUrl = URLs.feedBase + "feed/appointment";
        }else if (fromType == 7) {
            requestVo.requestUrl = URLs.feedBase + "feed/theme";
            map.put("categTag", getActivity().getIntent().getStringExtra("name"));
        } else {
            requestVo.requestUrl = URLs.feedBase + "feed/allFeed";
        }

        map.put("apptoken", StringUtils.getAppToken(context));
        map.put("uid", StringUtils.getUid(context));
        // pageSize comes from the base class; skip and lasttime carry the paging position.
        map.put("limit", pageSize);
        map.put("skip", skip);
        map.put("lasttime", lastTime);
        map.put("latlng", LocationUtils.getInstance(activity).getLocationString());
        map.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = map;
        sendRequestAndSave(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean likeRefresh) {
                // Ends the pull-to-refresh animation before the result is checked, so an empty
                // response still stops it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // An empty response only stops the load-more footer; skip, lastTime and the list
                // stay as they were.
                if (TextUtils.isEmpty(result)) {
                    loadMoreContainer.loadMoreFinish(false, hasMore);
                    return;
                }
                ALLFeedResult feedResult = null;
                // Types 4 and 5 parse as UserFeedResult and every other type as ALLFeedResult;
                // after this point all of them are read through the shared base fields.
                switch (fromType) {
                    case 5:
                    case 4:
                        feedResult = GsonUtils.fromJson(result, UserFeedResult.class);
                        break;
                    case 6:
                        feedResult = GsonUtils.fromJson(result, ALLFeedResult.class);
                        if (feedResult != null && feedResult.data != null && feedResult.data.size() > 0) {
                            // For type 6, a post with type 0 becomes 20008, and a repost (20003)
                            // whose original_type is 0 gets original_type 20008; e.g. {type 20003,
                            // original_type 0} becomes original_type 20008, while original_type
                            // 20001 is left as is.
                            for (int i = feedResult.data.size() - 1; i >= 0; i--) {
                                DynamicInfo dinfo = feedResult.data.get(i);
                                if (dinfo.type == 0) {
                                    dinfo.type = 20008;
                                } else if ((dinfo.type == 20003)) {
                                    if ((dinfo.original_type == 20008)
                                            || (dinfo.original_type == 0)) {
                                        dinfo.original_type = 20008;
                                    }
                                }

                            }
                        }
                        break;
                    default:
                        feedResult = GsonUtils.fromJson(result, ALLFeedResult.class);
                        break;
                }

                // Only success == 1 changes the list; any other value, or JSON that did not parse,
                // still falls through to the footer and paging updates below.
                if (feedResult != null && feedResult.success == 1) {
                    subscribed = feedResult.subscribe == 1;
                    hasMore = feedResult.hasmore == 1 ? true : false;
                    // 本地数据放到最前面

                    if (skip == 0) {
                        // On feed types 0 and 4, clearSuc runs before getAllDynamics; each queued
                        // post is inserted at index 0, which reverses the queue, so [A, B] becomes
                        // [B, A] ahead of the server items.
                        dynamicList.clear();

                        if (fromType == 0 || fromType == 4) {
                            DynamicQueue.getInstance(getActivity()).getSaveQueue().clearSuc(getActivity());
                            queuedList = DynamicQueue.getInstance(getActivity()).getAllDynamics();
                            for (int i = 0; i < queuedList.size(); i++) {
                                dynamicList.add(0, queuedList.get(i));
                            }
                        }
                    }
                    // Server items are appended after any queued local posts; lastId only moves
                    // when the page is non-empty.
                    if (feedResult.data != null) {
                        dynamicList.addAll(feedResult.data);
                        if (feedResult.data.size() > 0) {
                            lastId = feedResult.data.get(feedResult.data.size() - 1).id;
                        }
                    }
                    feedAdapter.notifyDataSetChanged();
                }
                // The footer is updated with hasMore even when parsing failed, so load-more
                // follows the last flag received.
                loadMoreContainer.loadMoreFinish(false, hasMore);
                // Next offset is the adapter's count after merging, e.g. 2 queued plus 20 fetched
                // gives skip 22; a likeRefresh result sets it back to 0.
                skip = likeRefresh ? 0 : feedAdapter.getCount();
                if (dynamicList != null && dynamicList.size() > 0) {
                    // lastTime comes from the last item in the list, which is the last server item
                    // whenever the page added any.
                    lastTime = dynamicList.get(dynamicList.size() - 1).time;
                }

                // Both updates run after every non-empty response, whether or not it succeeded.
                updateEmptyView();
                updateSubscribeButton();
            }
        }, needCache);
    }

    /**
     * Shows the empty view in place of the list when the adapter has no items, and the list
     * otherwise.
     */
    final void updateEmptyView() {
        boolean empty = feedAdapter.getCount() == 0;
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gson target for feed responses: success must be 1 for data to be used, hasmore and subscribe
     * are 0/1 flags, and data holds the posts of one page.
     */
    public class ALLFeedResult implements Serializable {
        public int success;
        public int uid;
        public int count;
        public int limit;
        public int skipsize;
        public int hasmore;
        public int subscribe;
        public List<DynamicInfo> data;

        public ALLFeedResult() {
            super();
            skipsize = 0;
        }

    }

    /**
     * Used for feed types 4 and 5; the extra counters are parsed, but loadFeeds reads only the
     * inherited fields.
     */
    public class UserFeedResult extends ALLFeedResult {
        public int comments_num;
        public int approval_num;
        public int repost_num;
        public int outsite_num;
        public int view_num;
        public String hot;

    }

    /**
     * fromType must be read first because the adapter's view mode and the title switch below
     * depend on it.
     */
    @Override
    protected void initViews(View view) {
        fromType = getActivity().getIntent().getIntExtra("fromtype",
                0);
        shareLayout = (LinearLayout) view
                .findViewById(R.id.activity_your_dynamic_share_layout);
        newDynamicTipLayout = (LinearLayout) view.findViewById(R.id.activity_swipe_listview_swipe_layout);
        listView = (ListView) view
                .findViewById(R.id.activity_home_main_lv);
        refreshLayout = (PtrClassicFrameLayout) view
                .findViewById(R.id.activity_home_main_ptrlayout);
        loadMoreContainer = (LoadMoreListViewContainer) view
                .findViewById(R.id.activity_home_main_loadmore_container);
        // The fragment acts as the handler for both pull-to-refresh and load-more, through
        // CodePullHandler.
        refreshLayout.setPtrHandler(this);
        refreshLayout.setLastUpdateTimeRelateObject((Object) this);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(this);
        // The adapter gets the dynamicList reference itself, so later list changes show up after a
        // notifyDataSetChanged call.
        feedAdapter = new FeedListAdapter(context, dynamicList, this);
        feedAdapter.setViewMode(fromType);
        newDynamicView = (TextView)view.findViewById(R.id.swipe_listview_tips_txt);
        // This is the same view as newDynamicTipLayout; it starts hidden until updateNewDynamicTip
        // finds a positive count.
        view.findViewById(R.id.activity_swipe_listview_swipe_layout).setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.activity_home_empty);

        view.findViewById(R.id.activity_dynamic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        String title;
        // Every listed type shows the back button; type 6 hides the share bar and turns the header
        // button into a publish shortcut, and type 7 turns it into a subscribe toggle that asks
        // for confirmation before unsubscribing.
        switch (fromType) {
            case 1:
                view.findViewById(R.id.activity_dynamic_back).setVisibility(
                        View.VISIBLE);
                title = "热门活动";
                break;
            case 2:
                view.findViewById(R.id.activity_dynamic_back).setVisibility(
                        View.VISIBLE);
                title = "最新动态";
                break;
            case 4:
                title = "我的动态";
                view.findViewById(R.id.activity_dynamic_back).setVisibility(
                        View.VISIBLE);
                break;
            case 5:
                title = getActivity().getIntent().getStringExtra("nikname")
                        + "的动态";
                view.findViewById(R.id.activity_dynamic_back).setVisibility(
                        View.VISIBLE);
                break;
            case 3:
                view.findViewById(R.id.activity_dynamic_back).setVisibility(
                        View.VISIBLE);
                title = "成功故事";
                break;
            case 6:
                title = "商务技能";
                shareLayout.setVisibility(View.GONE);
                view.findViewById(R.id.activity_dynamic_back).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt)).setText("发布技能");
                view.findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt).setVisibility(View.VISIBLE);
                view.findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtil.startMeetingPublishFromInfo(getActivity(), (DynamicInfo) null);
                    }
                });
                break;
            case 7:
                title = "话题详情";
                view.findViewById(R.id.activity_dynamic_back).setVisibility(View.VISIBLE);
                view.findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt)).setText("+订阅");
                ((TextView) view.findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (subscribed) {
                            confirmQuitTopic();
                        } else {
                            toggleSubscribe();
                        }
                    }
                });
                break;
            default:
                shareLayout.setVisibility(View.VISIBLE);
                title = "动态";
                break;
        }
        ((TextView) view.findViewById(R.id.activity_dynamic_tv_title))
                .setText(title);

        // Tapping this button scrolls the list to the top, or refreshes when it is already there
        // (see scrollToTop).
        view.findViewById(R.id.activity_dynamic_send_dynamic_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollToTop();
                    }
                });
    }

    /**
     * Pull-to-refresh may start only when the list can't scroll further up.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                    View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    /**
     * Restarts paging from the first page without the cache; because skip becomes 0, the response
     * replaces the list.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A negative stored count under "NewDynamic" plus deviceId leads to the key "NewDynamic"
        // plus the uid being set to 0.
        if((Integer) FileUtils.SharePrefrenceUtil.get(context, "NewDynamic" + deviceId, 0) < 0){
            FileUtils.SharePrefrenceUtil.put(context, "NewDynamic" + StringUtils.getUid(context), 0);
        }
        skip = 0;
        lastTime = 0;
        lastId = 0;
        hasMore = false;
        loadFeeds(false);
    }

    /**
     * Sends nothing when the last response reported no more pages.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (hasMore) {
            loadFeeds(false);
        }
    }

    /**
     * Items with id 0 are local posts still being sent, so a toast is shown instead of opening a
     * detail screen; any exception during lookup or navigation is caught and printed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            int type = ((Adapter) parent.getAdapter()).getItemViewType(position);
            DynamicInfo info = (DynamicInfo) ((Adapter) parent.getAdapter())
                    .getItem(position);
            if (info.id == 0) {
                UIUtils.showToast("内容正在发送中，请稍后...");
            } else {
                navigateToDynamic(context, info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes a post to its detail screen by the adapter's item type: 1 activity, 2 and 6 link, 3
     * and 7 post, 4 super card for the topic uid (with 51 passed as the source), 5 and 8
     * appointment; any other type does nothing.
     */
    public static void navigateToDynamic(Context context, DynamicInfo info) {
        int type = FeedListAdapter.getItemType(info);
        switch (type) {
            case 1:
                NavigationUtil.startHuoDongDetail(context, info);
                break;
            case 2:
            case 6:
                NavigationUtil.startFeedLinkDetail(context, info);
                break;
            case 3:
            case 7:
                NavigationUtil.startDynamicDetail(context, info);
                break;
            case 4:
                UIHelper.openSuperCardFrom(context,
                        String.valueOf(info.getTopic_uid()),
                        51);
                break;
            case 5:
            case 8:
                NavigationUtil.startTrystDetail(context, info);
                break;
        }
    }

    /**
     * Toggles the approval on a post: it first posts a MsgActionEvent so every matching row flips
     * at once, then sends the request, and requestApproval posts the opposite event if it fails.
     */
    @Override
    public void onItemComment(int position) {

        DynamicInfo info = dynamicList.get(position);
        if (isUnsent(info)) {
            return;
        }
        boolean hasApproval = info.has_approval == 1;
        // A repost is approved under the post it reposts: repost_id 0 with id 42 sends tid 42,
        // while repost_id 7 sends tid 7.
        int tid = info.repost_id == 0 ? info.id : info.repost_id;
        EventBus.getDefault().post(new MsgActionEvent(tid,
                hasApproval ? MsgAction.Zan_del : MsgAction.Zan_add));
        requestApproval(hasApproval ? 0 : 1, position);
    }

    /**
     * Handles a tap on a single comment of a post: it records the reply target and the comment's
     * indexes, then offers delete only for the user's own comment, and reply, report and delete
     * for anyone else's.
     */
    @Override
    public void onSubItemClick(int position, int subPosition) {
        // Comment types 0 and 2 take the reply target from name and uid, and type 1 from
        // replay_name and replay_uid; other types keep the previous target.
        int msgType = dynamicList.get(position).comment_list.get(subPosition).type;
        if(msgType  == 2){
            replyName = dynamicList.get(position).comment_list.get(subPosition).name;
            replyUid =  dynamicList.get(position).comment_list.get(subPosition).uid;
        }else if(msgType  == 1){
            replyName = dynamicList.get(position).comment_list.get(subPosition).replay_name;
            replyUid =  dynamicList.get(position).comment_list.get(subPosition).replay_uid;

        }else if(msgType  == 0){
            replyName = dynamicList.get(position).comment_list.get(subPosition).name;
            replyUid =  dynamicList.get(position).comment_list.get(subPosition).uid;

        }
        // Stored for onClick, whose delete branch uses these two indexes and targetId.
        this.position = position;
        commentIndex = subPosition;
        String tidd = dynamicList.get(position).comment_list.get(subPosition).id;
        String uuid = dynamicList.get(position).comment_list.get(subPosition).replay_uid+"";
        long uid = dynamicList.get(position).comment_list.get(subPosition).uid;
        Log.e("jiyu", "UID:  "+deviceId+"  uuid:  "+uid+" tidd="+tidd);
		// A comment without a server id can't be replied to or deleted, so nothing is shown.
		if (tidd == null || "".equals(tidd)){
			return;
		}
        targetId = Integer.valueOf(tidd);
        // The comment's owner is replay_uid, or uid when replay_uid is empty or "0"; e.g.
        // replay_uid 0 and uid 15 compare "15" with deviceId.
        if(TextUtils.isEmpty(uuid) || "0".equals(uuid)){
            uuid = uid+"";
        }
        if (deviceId.equals(uuid)) {
            MyDialog.showSimpleActionSheet(context, new String[]{"删除"}, this);
        } else {
            // The name shown in the reply option, which replaces replyName, prefers replay_name
            // whenever it is a valid string.
            String str =  dynamicList.get(position).comment_list.get(subPosition).name;
            if(InfoMethod.isValidString(dynamicList.get(position).comment_list.get(subPosition).replay_name)){
                str  =  dynamicList.get(position).comment_list.get(subPosition).replay_name;
            }
            replyName = str;
            MyDialog.showActionSheetWithOption(context, new String[]{"回复" + str, "举报", "删除"}, this, true);
        }
    }

    /**
     * Opens the comment dialog to add a new comment to the post; onConfirm then sends addcomment
     * with tid set to this post's id.
     */
    @Override
    public void onCommentsExpand(int position, ListView v, DynamicCommentsAdapter commentsAdapter) {
        DynamicInfo info = dynamicList.get(position);
        if (isUnsent(info)) {
            return;
        }
        this.commentsAdapter = commentsAdapter;
        this.position = position;
        targetId = dynamicList.get(position).getId();
        commentMode = 0;
        MyDialog.getInstance(activity).showCommentDialog(context, screenWidth, screenHeight, this);
    }

    /**
     * Id 0 marks a local post that has no server id yet; onEventMainThread(DynamicInfo) fills in
     * the id once it has been published.
     */
    private boolean isUnsent(DynamicInfo info) {
        return info.id == 0;
    }

    /**
     * Unsent posts can't be shared; the toast text depends on whether the item is a post or an
     * activity.
     */
    @Override
    public void onItemRepost(int position) {
        DynamicInfo info = dynamicList.get(position);
        if (!isUnsent(info)) {
            shareDynamic(position);
        } else if (info.isDynamic()) {

            UIUtils.showToast("该动态正在发布中...");
        } else {
            UIUtils.showToast("该活动正在发布中...");
        }
    }

    /**
     * Opens the stats dialog for sent posts only; unsent ones are ignored.
     */
    @Override
    public void onItemLike(int position) {
        DynamicInfo info = dynamicList.get(position);
        if (!isUnsent(info)) {
            MyDialog.getInstance(context).showDynamicStats(context, info, screenWidth);
        }
    }

    /**
     * Stores the share data in fields because the share continues asynchronously, either in
     * onAuthSuccess or in the ChoseGroupEvent handler.
     */
    private void shareDynamic(int position) {
        shareBean = new ShareBean();
        shareBean.topicId = dynamicList.get(position).getId();
        shareBean.dynamicInfo = dynamicList.get(position);
        selectedInfo = dynamicList.get(position);
        ShareController.getInstance().shareWithDialog((BaseActivity) getActivity(),
                ShareController.ShareContentType.PUBLISH, shareBean, wxApi, this);
    }

    /**
     * Continues the pending share after Weibo authorization; nothing happens if no share was
     * started.
     */
    @Override
    public void onAuthSuccess() {
        if (shareBean != null) {
            ShareController.getInstance().shareAfterSinaAuth(
                    (BaseActivity) getActivity(),
                    ShareController.ShareContentType.PUBLISH, shareBean, this);
        }
    }

    /**
     * Request code 32973 is forwarded to SinaWeiboHelper, but only when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 32973:
                    SinaWeiboHelper.onActivityResult(activity, requestCode,
                            resultCode, data);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Reloads with cache when the fragment is shown again with an empty list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (dynamicList.size() == 0) {
                loadFeeds(true);
            }

        }
    }

    /**
     * EventBus registration lasts until onDestroy, so the onEventMainThread handlers receive
     * events only between these two calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters both EventBus and the receiver that createView registered.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        context.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Completes a share to a circle or to a friend chosen in another screen, for the post kept in
     * selectedInfo.
     */
    public void onEventMainThread(ChoseGroupEvent event) {
        // Events raised by another activity instance are ignored; the sender identifies itself by
        // its activity's hashCode.
        if (getActivity().hashCode() != event.senderHashCode) {
            return;
        }
        if (event.circle != null) {
            if (selectedInfo != null)
            {
                // A repost (20003) is shared as its original type; only 20001, 20002, 20008 and
                // 20005 share anything, yet selectedInfo is cleared either way.
                int orignalType = selectedInfo.getType();
                if (orignalType == 20003)
                    orignalType = selectedInfo.getOriginal_type();
                if (orignalType == 20001)
                    ChatController.getInstance().shareDynamicToCircle(getActivity(), event, selectedInfo, selectedInfo.id);

                else if (orignalType == 20002)
                    ChatController.getInstance().shareActivityToCircle(getActivity(), event, selectedInfo, selectedInfo.id);
                else if (orignalType == 20008)
                    ChatController.getInstance().shareAppointmentToCircle(getActivity(), event, selectedInfo, selectedInfo.id);
                else if (orignalType == 20005)
                    ChatController.getInstance().shareOutsideToCircle(getActivity(), event, selectedInfo, selectedInfo.id);

                selectedInfo = null;
            }
        } else if (event.friend != null) {
            if (selectedInfo != null) {
                int orignalType = selectedInfo.getType();
                if (orignalType == 20003)
                    orignalType = selectedInfo.getOriginal_type();
                if (orignalType == 20001)
                    ChatController.getInstance().shareDynamicToPoint(getActivity(), event, selectedInfo, selectedInfo.id);

                else if (orignalType == 20002)
                    ChatController.getInstance().shareActivityToPoint(getActivity(), event, selectedInfo, selectedInfo.id);
                else if (orignalType == 20008)
                    ChatController.getInstance().shareAppointmentToPoint(getActivity(), event, selectedInfo, selectedInfo.id);
                else if (orignalType == 20005)
                    ChatController.getInstance().shareOutsideToPoint(getActivity(), event, selectedInfo, selectedInfo.id);
                selectedInfo = null;
            }
        }

    }

    /**
     * Gives a queued local post the server id it received, matching on cid without regard to case;
     * only the first match is updated.
     */
    public void onEventMainThread(DynamicInfo info) {
        if (!(info == null) && dynamicList != null && dynamicList.size() > 0) {
            for (DynamicInfo dynamic : dynamicList) {
                if (info.cid.equalsIgnoreCase(dynamic.cid)) {
                    dynamic.id = info.id;
                    feedAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Applies an approval or collection change to every row whose id or repost_id equals msgId,
     * then refreshes the adapter once; msgId 0 is ignored.
     */
    public void onEventMainThread(MsgActionEvent event) {

        if (event.msgId != 0) {
            boolean update = false;
            for (int i = 0; i < dynamicList.size(); i++) {
                if (dynamicList.get(i).id == event.msgId || dynamicList.get(i).repost_id == event.msgId) {

                    switch (event.action) {

                        case Zan_add:
                            dynamicList.get(i).has_approval = 1;
                            update = true;
                            break;
                        case Zan_del:
                            dynamicList.get(i).has_approval = 0;
                            update = true;
                            break;
                        case Collect_no:
                            dynamicList.get(i).is_collection = 1;
                            update = true;
                            break;
                        case Collect_have:
                            dynamicList.get(i).is_collection = 0;
                            update = true;
                            break;
                    }
                }
            }
            if (update) {
                feedAdapter.notifyDataSetChanged();
            }
            return;
        }

    }

    /**
     * Reflects a post published or edited from this device, but only on the main feed (type 0).
     */
    public void onEventMainThread(PublishLoadingEvent event) {
        if (fromType == 0) {
            // A known id updates that row in place, or moves it to the top when updateTop is 1; an
            // id that isn't in the list changes nothing.
            if (event.info.id != 0) {
                for (int i = 0; i < dynamicList.size(); i++) {
                    if (dynamicList.get(i).id == event.info.id) {
                        DynamicInfo old = dynamicList.get(i);
                        if (event.info.updateTop == 1) {
                            dynamicList.remove(i);
                            old.copyContent(event.info);
                            dynamicList.add(0, old);
                        } else {
                            old.copyContent(event.info);
                        }
                        break;
                    }
                }
            } else {
                // Id 0 is a new post still being sent, added at the top until its id arrives.
                dynamicList.add(0, event.info);
            }
            feedAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

    }

    /**
     * Removes the post whose id equals data.count when type is 1; a count of -1 or any other type
     * is ignored, and only the first match is removed.
     */
    public void onEventMainThread(RefreshData data) {
        if (data.count == -1 || data.type != 1) {
            return;
        }

        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynamicList.get(i).id == data.count) {
                dynamicList.remove(i);
                feedAdapter.notifyDataSetChanged();
                updateEmptyView();
                return;
            }
        }
    }

    /**
     * The adapter removes the deleted post itself.
     */
    @Override
    public void onDynamicDeleted(DynamicInfo info) {
        feedAdapter.removeDynamic(info);
    }

    /**
     * Action-sheet result: 6 deletes the chosen comment, 4 opens the reply dialog in mode 2, and 5
     * opens the report screen for targetId with type 3 and requestCode 11 as extras.
     */
    @Override
    public void onClick(int which) {
        switch (which) {
            case 6:
                deleteComment(URLs.tempBase + "deletecomment", position, commentIndex);
                break;
            case 4:
                commentMode = 2;
                MyDialog.getInstance(appContext).showCommentDialog(context, screenWidth, screenHeight, this);
                break;
            case 5:
                Intent intent = new Intent(activity, AddDianpingActivity.class);
                intent.putExtra("requestCode", 11);
                intent.putExtra("tid", targetId);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
        }
    }

    /**
     * Deletes the comment targetId on the server and, on success, removes the comment at
     * subPosition from the post at position in dynamicList.
     */
    private void deleteComment(String url, int position, int subPosition) {
        Log.e("jiyu", "position  "+position+"   subPosition   "+subPosition);
        showProgressDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = url;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apptoken", deviceName);
        map.put("uid", deviceId);
        map.put("comment_id", targetId);
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        Log.i("jiyu", "params:  " + requestVo.toString());

        sendRequest(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean likeRefresh) {
                dismissProgressDialog();
                Log.i("jiyu", "jiyu111:  " + result);
                // An empty or null response is ignored without a toast; any success value above 0
                // counts as deleted.
                if (!"".equals(result) && result != null) {
                    Integer code = Integer.valueOf(JSONUtils.getInt(result, "success",
                            0));
                    if (code > 0) {
                        dynamicList.get(position).comment_list.remove(subPosition);
                        ToastHelper.makeToastText(appContext, "删除成功！",
                                Toast.LENGTH_LONG).show();
                    } else {
                        ToastHelper.makeToastText(appContext, "删除失败！",
                                Toast.LENGTH_LONG).show();
                    }
                    // Both adapters are refreshed even when deletion failed.
                    if (commentsAdapter != null) {
                        commentsAdapter.notifyDataSetChanged();
                    }
                    feedAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Only modes 0 and 2 send anything; the reply form passes the target saved by onSubItemClick.
     */
    @Override
    public void onConfirm(String msg, Dialog dialog) {
        if (commentMode == 0) {
            sendComment(msg, dialog, URLs.tempBase + "addcomment", "", 0);
        } else if (commentMode == 2) {
            sendComment(msg, dialog, URLs.tempBase + "replycomment", replyName, replyUid);
        }
    }

    /**
     * Sends a new comment or a reply and, on success, adds a matching local Comments entry at the
     * head of the post's comment_list and increments its comment count.
     */
    private void sendComment(final String comment, final Dialog dialog, String url, final String name, final long uid) {
        showProgressDialog();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = url;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apptoken", deviceName);
        map.put("uid", deviceId);
        // A reply targets the comment through comment_id, while a new comment targets the post
        // through tid.
        if (commentMode == 2) {
            map.put("comment_id", targetId);
        } else {
            map.put("tid", targetId);
        }
        map.put("content", comment);
        map.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = map;
        sendRequest(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean likeRefresh) {
                dismissProgressDialog();
                Log.e("jiyu", "回复: " + result);
                try {
                    // commentMode and position are read when the response arrives, so they must
                    // still describe the same post at that point.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(
                                result.toString());
                        int code = jsonObject.optInt("success");
                        if (code == 1) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Comments comments = new Comments();
                            comments.content = comment;
                            int type = 1;
                            // Mode 0 builds a type 1 comment authored by the user; mode 2 builds a
                            // type 2 reply where name/uid are the person replied to and
                            // replay_name/replay_uid are the user.
                            if (commentMode == 0) {
                                UIHelper.showToastRes(context, R.string.cm_comment_message);
                                comments.name = appContext.getLoginInfo().getName() + "";
                                comments.uid = Long.parseLong(deviceId);
                                type = 1;
                            } else if (commentMode == 1) {
                                type = 3;
                                comments.replay_name = appContext.getLoginInfo().getName();
                                comments.uid = Long.parseLong(deviceId);
                            } else if (commentMode == 2) {
                                UIHelper.showToastRes(context, R.string.cm_comment_message2);
                                type = 2;
                                comments.name = name;
                                comments.replay_name = appContext.getLoginInfo().getName();
                                comments.uid = uid;
                                comments.replay_uid = Long.parseLong(deviceId);
                            }
                            comments.type = type;
                            comments.id = JSONUtils.getString(result, "comment_id", "");
                            // return_time is parsed as a double, truncated to a long and stored as
                            // text, e.g. 1.5E9 becomes "1500000000".
                            comments.time = (long) JSONUtils.getDouble(result, "return_time", 0.0) + "";
                            // The new comment goes at index 0, so it appears first in the comment
                            // list.
                            dynamicList.get(position).comment_list.add(0, comments);
                            int comment_num = dynamicList.get(position).getComment_num();
                            dynamicList.get(position).setComment_num(comment_num + 1);
                            if (commentsAdapter != null) {
                                commentsAdapter.notifyDataSetChanged();
                            }
                            feedAdapter.notifyDataSetChanged();
                        } else {
                            JSONObject error = jsonObject.optJSONObject("error");
                            if (error != null) {
                                UIHelper.showToast(context, error.optString("message"));
                            } else {
                                UIHelper.showToastRes(context, R.string.cm_commenterror);
                            }
                        }

                    } else {
                        UIHelper.showToastRes(context, R.string.cm_commenterror);
                    }
                } catch (JSONException e) {

                }
            }

        });
    }

    /**
     * Sends type 1 to add an approval and 0 to remove it, for the original post when the item is a
     * repost.
     */
    private void requestApproval(final int type, int position) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, Object> map = new HashMap<String, Object>();

        final int tid = dynamicList.get(position).getRepost_id() == 0 ? dynamicList
                .get(position).getId() : dynamicList.get(position)
                .getRepost_id();
        requestVo.requestUrl = URLs.tempBase + "feedapproval";

        map.put("tid", tid);
        map.put("type", type);
        map.put("apptoken", deviceName);
        map.put("uid", deviceId);
        map.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = map;
        sendRequest(requestVo, new DataCallback<String>() {

                    @Override
                    public void onResult(String result, boolean likeRefresh) {

                        // Success is detected by the literal substring "success":1 in the response
                        // text.
                        if (!StringUtils.isEmpty(result)
                                && result.contains("\"success\":1")) {
                            if (type == 0) {
                                ToastHelper.makeToastText(context,
                                        context.getString(R.string.dynamic_approve),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ToastHelper
                                        .makeToastText(
                                                context,
                                                context.getString(R.string.dynamic_unapprove),
                                                Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Request failed: roll back the optimistic approval state
                            EventBus.getDefault().post(new MsgActionEvent(tid, type == 0 ? MsgAction.Zan_add : MsgAction.Zan_del));

                        }
                    }
                }
        );
    }

    /**
     * getView() must already exist. This is called after every feed load, whatever fromType is,
     * but only changes the button on the topic feed (type 7).
     */
    public void updateSubscribeButton() {
        // The label follows the subscribed flag that the click handler set up in initViews checks.
        if (fromType != 7)
            return;
        if (subscribed)
            ((TextView) getView().findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt)).setText("已订阅");
        else
            ((TextView) getView().findViewById(R.id.dynamic_modify_txt_modify_dynamic_txt)).setText("+订阅");
    }

    /**
     * Asks the user to confirm leaving the topic named by the "name" extra; only the confirm
     * button calls toggleSubscribe, which unsubscribes because subscribed is true on this path.
     */
    public void confirmQuitTopic() {
        String tag = getActivity().getIntent().getStringExtra("name");
        int tagId = getActivity().getIntent().getIntExtra("tagid", 0);

        String message = "确定退出“" + tag + "”";
        MyDialog.showConfirmDialog(getContext(), message, "取消",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.bt_confirm:
                                toggleSubscribe();
                                break;
                        }
                    }
                });
    }

    /**
     * Subscribes to or unsubscribes from the topic whose id is the "tagid" extra; with no positive
     * tag id nothing is sent.
     */
    public void toggleSubscribe() {
        String tag = getActivity().getIntent().getStringExtra("name");
        int tagId = getActivity().getIntent().getIntExtra("tagid", 0);
        if (tagId > 0) {
            RequestVo requestVo = new RequestVo();

            requestVo.requestUrl = URLs.tempBase + "meettag/subunsub";
            HashMap<String, Object> map = new HashMap<String, Object>();

            // Token and uid come from the login info in AppContext, not from the inherited
            // deviceName and deviceId used by other requests.
            map.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
            map.put("uid", AppContext.getInstance().getLoginInfo().getUid());
            map.put("tagid", tagId);
            // Type 2 unsubscribes and type 1 subscribes, chosen from the state before the request.
            if (subscribed) {
                map.put("type", 2);
            } else {
                map.put("type", 1);
            }
            map.put("client_info", RequestVo.getClientInfos());

            requestVo.requestDataMap = map;
            sendRequest(requestVo, new DataCallback<String>() {

                @Override
                public void onResult(String data, boolean likeRefresh) {
                    if (data != null) {
                        try {
                            JSONObject response = new JSONObject(data.toString());
                            int code = response.optInt("success");
                            // The flag flips only after the server confirms, and the label is
                            // updated to match; a failure shows a toast that depends on the state
                            // being left.
                            if (code == 1) {
                                subscribed = !subscribed;
                                updateSubscribeButton();
                            } else {
                                if (subscribed) {
                                    UIUtils.showToast("取消订阅失败");
                                } else {
                                    UIUtils.showToast("订阅失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }


    /**
     * Shows the banner with the stored count under "NewDynamic" plus deviceId, e.g. 3 gives "3"
     * followed by the label text; it only shows the banner and never hides it.
     */
    public void updateNewDynamicTip() {
        int NewDynamicCount;
        NewDynamicCount = (Integer) FileUtils.SharePrefrenceUtil.get(context, "NewDynamic" + deviceId, 0 );
        if(newDynamicTipLayout != null && newDynamicView != null){
            // The count is shown only on the main feed and only once initViews has assigned both
            // views.
            if(NewDynamicCount > 0 && fromType  == 0) {
                newDynamicTipLayout.setVisibility(View.VISIBLE);
                newDynamicView.setText(NewDynamicCount + "条新动态");
            }
        }
    }

    /**
     * If the list is scrolled at all (first visible row above 0, or row 0 partly above the top,
     * e.g. top -15), it jumps to the top; when it is already at the top, a refresh starts instead.
     */
    public void scrollToTop() {
        if (listView != null
                && (listView.getFirstVisiblePosition() > 0 || listView
                .getFirstVisiblePosition() == 0
                && listView.getChildAt(0) != null
                && listView.getChildAt(0).getTop() < 0)) {
            listView.setSelectionFromTop(0, 0);
        } else if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
