/*
 * Shows a single link-type feed post on top of FeedDetailBaseActivity, which this class extends
 * through hooks for layout, title, header creation and state refresh. The header is a LinkHeader
 * inflated once and rebound to dynamicInfo on every refresh. The more button builds an ActionSheet
 * whose entries carry numeric action codes, and the sheet's callback dispatches on those codes to
 * report, delete, open a user feed or toggle collection. Deleting sends a request and, on success,
 * broadcasts a RefreshData event and closes the screen. Toggling collection flips
 * dynamicInfo.is_collection only after the controller reports success.
 */
package com.sollazo.business.ui.cell.feed;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 外链正文
 */
public class FeedLinkDetailActivity extends FeedDetailBaseActivity {

    /**
     * Assigned in createHeader; refreshDynamicState dereferences it, so the header must exist
     * before any refresh runs.
     */
    private LinkHeader linkHeader;

    @Override
    protected void initData() {
        // The content view is set before super.initData, so any view lookups in the base initData
        // resolve against the link layout.
        setContentView(R.layout.act_feed_detail_link_layout);
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView, so this title replaces whatever the base step put into
        // title_tv.
        TextView mTitleText = (TextView) findViewById(R.id.title_tv);
        mTitleText.setText("外链正文");
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected View createHeader() {
        // Inflated with a null parent, so no parent layout params are applied; the cast requires
        // the root of feed_header_link to be a LinkHeader, otherwise it throws ClassCastException.
        linkHeader = (LinkHeader) LayoutInflater.from(FeedLinkDetailActivity.this).inflate(R.layout.feed_header_link, null);
        return linkHeader;
    }

    @Override
    protected void refreshDynamicState() {
        super.refreshDynamicState();
        // The base refresh runs first, then the header is rebound to the current dynamicInfo so it
        // shows the latest state.
        linkHeader.bind(dynamicInfo);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_btn:
                // Each entry is {label, action code} or {label, action code, drawable}; the action
                // code is the value the sheet's listener below switches on (3 report, 4 delete, 5
                // user feed, 10 collection).
                List<Object[]> btns = new ArrayList<>();
                // Authors get their own feed, the collection toggle and delete; other users get
                // that author's feed, the collection toggle and report. Both author branches end
                // up with the same three entries.
                if (isAuthor) {
                    if (DynamicListAdapter.isRepostType(dynamicInfo.type)) {
                        btns.add(new Object[]{"我的动态", 5});
                        // In this class is_collection == 0 means the item is already collected, so
                        // the menu offers "取消收藏"; any other value offers "收藏". toggleCollection flips
                        // the flag using the same convention.
                        if (dynamicInfo.is_collection == 0) {
                            btns.add(new Object[]{"取消收藏", 10, R.drawable.mbtn_img_3_select});
                        } else {
                            btns.add(new Object[]{"收藏", 10});
                        }
                        btns.add(new Object[]{"删除", 4});
                    } else {
                        btns.add(new Object[]{"我的动态", 5});
                        if (dynamicInfo.is_collection == 0) {
                            btns.add(new Object[]{"取消收藏", 10, R.drawable.mbtn_img_3_select});
                        } else {
                            btns.add(new Object[]{"收藏", 10});
                        }

                        // Looks for a text or picture entry; the result is not used
                        if (dynamicInfo.content != null && dynamicInfo.content.size() > 0) {
                            for (PublishActivity.PublishContentInfo info : dynamicInfo.content) {
                                if (info.type.equalsIgnoreCase(PublishActivity.PublishContentInfoType.TEXT.type)
                                        || info.type.equalsIgnoreCase(PublishActivity.PublishContentInfoType.PIC.type)) {
                                    break;
                                }
                            }
                        }
                        btns.add(new Object[]{"删除", 4});

                    }
                } else {
                    btns.add(new Object[]{"TA的动态", 5});
                    if (dynamicInfo.is_collection == 0) {
                        btns.add(new Object[]{"取消收藏", 10, R.drawable.mbtn_img_3_select});
                    } else {
                        btns.add(new Object[]{"收藏", 10});
                    }
                    btns.add(new Object[]{"举报", 3});
                }
                new ActionSheet(FeedLinkDetailActivity.this, btns, new MyDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        Intent intent;
                        switch (whichButton) {
                            // startActivity is used rather than startActivityForResult, so
                            // requestCode 11 is only an extra read by AddDianpingActivity, and no
                            // result comes back here.
                            case 3:
                                intent = new Intent(FeedLinkDetailActivity.this, AddDianpingActivity.class);
                                intent.putExtra("tid", dynamicId);
                                intent.putExtra("type", 1);
                                intent.putExtra("requestCode", 11);
                                FeedLinkDetailActivity.this.startActivity(intent);
                                break;

                            case 4:
                                // Deletion only starts from the confirmation dialog's callback;
                                // the callback ignores its whichButton argument and calls
                                // deleteTopic whenever it is invoked.
                                MyDialog.getInstance(FeedLinkDetailActivity.this).showSelectDialog(activity, "确定要删除此动态?", "取消", "确定", new MyDialog.OnActionSheetSelected() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        deleteTopic(URLs.tempBase + "topicdelete", dynamicId);
                                    }
                                }, screenWidth);
                                break;

                            case 5:
                                if (isAuthor) {
                                    // The author opens their own feed without arguments; others
                                    // pass topic_uid and name as strings, and the + ""
                                    // concatenation turns a null name into the text "null".
                                    NavigationUtil.startUserFeedType4(context);
                                } else {
                                    NavigationUtil.startUserFeed(context, dynamicInfo.getTopic_uid() + "", dynamicInfo.getName() + "");
                                }
                                break;

                            case 6:
                                if (isAuthor) {
                                    NavigationUtil.startPublish(activity, dynamicInfo);
                                }
                                break;

                            case 10:
                                // The menu label was picked from is_collection when the sheet was
                                // built, and toggleCollection reads the same flag again, so the
                                // request matches the label shown.
                                toggleCollection();
                                break;
                        }
                    }
                }).show();


                break;

            case R.id.join_btn:
                // Only the isAuthor check below has an effect; non-authors get no action from this
                // button.
                if (dynamicInfo.getJoin_state() == -1 && !isAuthor) {
                    // Read but not used
                    int needApply = dynamicInfo.needapply;
                }
                if (isAuthor) {
                    NavigationUtil.startHuodongManagerType1(FeedLinkDetailActivity.this, dynamicInfo);
                }
                break;
        }
    }

    /**
     * 删除外链
     */
    private void deleteTopic(String url, final int did) {
        // did is sent as tid together with the app token, the current uid and client info.
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = url;
        HashMap<String, Object> params = new HashMap<>();
        params.put("apptoken", channelId);
        params.put("uid", StringUtils.getUid(context));
        params.put("tid", did);
        params.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = params;

        requestData(requestVo, new BaseActivity.DataCallback<String>() {
            @Override
            public void onResult(String test, boolean isLoadingData) {
                Log.e("jiyu", "删除活动: " + test);
                try {
                    // For example, a response that passes isSuccess with "success": 1 posts
                    // RefreshData(did, 1) so listeners can drop the item, then closes this screen.
                    // A missing or zero "success" value (the default is 0) shows the failure
                    // toast, a response that fails isSuccess does nothing visible, and a
                    // JSONException also shows the toast.
                    if (BaseParser.isSuccess(test)) {
                        if (Integer.valueOf(JSONUtils.getInt(test, "success", 0)) > 0) {
                            EventBus.getDefault().post(new RefreshData(did, 1));
                            // finish comes after the event is posted, so subscribers are notified
                            // before this screen goes away.
                            finish();
                        } else {
                            ToastHelper.makeToastText(context, "删除外链失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    ToastHelper.makeToastText(context, "删除外链失败！", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 云端收藏/取消收藏动态
     */
    final void toggleCollection() {
        // CollectionData is an inner class, so a throwaway outer CollectionBean is created only to
        // construct it.
        CollectionBean.CollectionData collectionData = new CollectionBean().new CollectionData();
        // Ids are sent as strings; type is the same fixed code for every toggle made from this
        // screen.
        collectionData.from_id = dynamicInfo.id + "";
        collectionData.from_uid = dynamicInfo.topic_uid + "";
        collectionData.type = "20005";
        // The flag changes only in onSuccess, so a failed call leaves the menu label unchanged. A
        // second tap before the reply arrives sends the same request again, because the flag has
        // not flipped yet.
        if (dynamicInfo.is_collection == 0) {
            CollectionsController.getInstance().uncollect(FeedLinkDetailActivity.this, collectionData, new CollectionsController.CollectionsCallback() {
                @Override
                public void onSuccess(String msg) {
                    dynamicInfo.is_collection = 1;
                }
            });
        } else {
            CollectionsController.getInstance().collect(FeedLinkDetailActivity.this, collectionData, new CollectionsController.CollectionsCallback() {
                @Override
                public void onSuccess(String msg) {
                    // After a successful collect the flag becomes 0, which this class reads as
                    // "collected", so the next menu offers "取消收藏".
                    dynamicInfo.is_collection = 0;
                }
            });
        }
    }
}
