/*
 * Shows the detail screen for one tag: how many friends share it, up to five friend avatars, the
 * tag groups that have children, and a button to follow or unfollow the tag. Each time the
 * activity resumes, loadTagDetail posts a request and hands the parsed TagDetailBean to
 * showDetail, which fills the header and the adapter. The follow button keeps its current Boolean
 * state in its view tag. onClick reads that tag to choose between following at once and asking
 * first through a bottom dialog, whose single-show state is held in dialogPending. Picking a
 * contact posts a ChoseGroupEvent, which onEventMainThread matches to this instance by hash code
 * before sharing the tag.
 */
package com.sollazo.business.ui.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.adapter.TagDetailTagsAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TagDetailBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.NavigationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTagDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout friendsContainer;
    private ListView listView;
    private View headerView;
    private TagDetailTagsAdapter tagsAdapter;
    private TextView attentionButton;
    String tagName;
    private String targetUid;
    /**
     * Replaced with a new Dialog on every showChooseDialog call, so the cancel and confirm buttons
     * in onClick always dismiss the most recently built one.
     */
    private Dialog chooseDialog;
    private InfoMethod infoMethod;
    /**
     * Only the groups from the last response whose child list is non-empty; the adapter is given
     * this same list.
     */
    private List<GroupInfo.GroupInfoStatics> groups;
    /**
     * True when the unfollow dialog may be shown; it is cleared on show and set back on cancel, on
     * the cancel button and on the confirm button.
     */
    private boolean dialogPending;

    public SearchTagDetailActivity() {
        infoMethod = new InfoMethod();
        groups = new ArrayList<GroupInfo.GroupInfoStatics>();
        dialogPending = true;
    }

    /**
     * Builds one avatar cell sized to a sixth of size, the screen width passed by showDetail. The
     * fifth cell (index 4) turns into a "more" cell when totalSum is above 5; every other cell
     * opens the friend's card.
     */
    private View createFriendView(final TagDetailBean.FriendsBean friendsBean, int size, final int currentIndex, long totalSum) {
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_friend_avatar_show_tag, null);
        FrescoImageView faceView = (FrescoImageView) layout.findViewById(R.id.id_dynamic_detail_tags_friend_face);
        TextView realNameView = (TextView) layout.findViewById(R.id.id_dynamic_detail_tags_friend_name);
        TextView nickNameView = (TextView) layout.findViewById(R.id.id_dynamic_detail_tags_friend_nick);
        nickNameView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = faceView.getLayoutParams();
        // For example, a screen width of 1080 gives 1080 / 6 = 180 px for both sides of the
        // avatar; the name is capped to the same width.
        layoutParams.height = size / 6;
        layoutParams.width = size / 6;
        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(new StringBuilder(String.valueOf(friendsBean.id)).toString(), "s"), faceView);
        realNameView.setText(friendsBean.name);
        faceView.setLayoutParams(layoutParams);
        realNameView.setMaxWidth(size / 6);
        int TAG_FRIENDS_MAX = 5;
        // With totalSum = 12 and currentIndex = 4, the overlay reads "12+" and a click opens the
        // full list with from = 4. With totalSum = 5 the fifth cell stays a plain friend cell.
        if (totalSum > TAG_FRIENDS_MAX && currentIndex == TAG_FRIENDS_MAX - 1) {
            TextView rightCountShowView = (TextView) layout.findViewById(R.id.id_dynamic_detail_tags_friend_right_count);
            ViewGroup.LayoutParams rightLayoutParam = rightCountShowView.getLayoutParams();
            rightLayoutParam.height = size / 6;
            rightLayoutParam.width = size / 6;
            rightCountShowView.setLayoutParams(rightLayoutParam);
            rightCountShowView.setText(totalSum + "+");
            rightCountShowView.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startActivity(new Intent(SearchTagDetailActivity.this, SearchResultDetailListActivity.class).putExtra("from", 4).putExtra("key", tagName));
                }
            });
        } else {
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    UIHelper.openSuperCardFrom(SearchTagDetailActivity.this, new StringBuilder(String.valueOf(friendsBean.id)).toString(), 8);
                }
            });
        }
        return layout;
    }

    /**
     * Posts a follow (type 1) or an unfollow (type 0) for tagName. The button is redrawn only
     * after a successful reply, so a failed request leaves it unchanged.
     */
    private void requestAttention(final int type) {
        RequestVo vo = new RequestVo();
        vo.requestUrl = new StringBuilder(String.valueOf(URLs.tempBase)).append("attentionlabel").toString();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("apptoken", channelId);
        paramMap.put("uid", deviceId);
        paramMap.put("label", tagName);
        paramMap.put("type", type);
        paramMap.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = paramMap;
        requestData(vo, new DataCallback<String>() {
            @Override
            public void onResult(String str, boolean z) {
                // Success is found by searching the raw string for the exact text "success":1 with
                // no space, not by parsing the JSON.
                if (str != null && str.contains("\"success\":1")) {
                    if (type == 1) {
                        updateAttentionButton(true);
                    } else {
                        updateAttentionButton(false);
                    }
                }
            }
        });
    }

    private void showDetail(TagDetailBean bean) {
        attentionButton.setOnClickListener(this);
        updateAttentionButton(bean.isattention);
        TextView tips = (TextView) headerView.findViewById(R.id.id_dynamic_detail_tags_tips_tv);
        // Shows the total count from the server, which may be larger than the number of friends
        // included in the list.
        tips.setText(new StringBuilder(String.valueOf(bean.friendsnum)).toString());
        if (bean.friends != null && bean.friends.size() > 0) {
            friendsContainer.removeAllViews();
            // At most five cells are added; for example, 8 friends give maxSize 5, and 3 friends
            // give 3.
            int maxSize = bean.friends.size() < 5 ? bean.friends.size() : 5;
            for (int i = 0; i < maxSize; i++) {
                friendsContainer.addView(createFriendView(bean.friends.get(i), DeviceInfoUtils.getScreenWidth(this), i, bean.friendsnum));
            }
            headerView.findViewById(R.id.friends_container_wrapper).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.friends_container_wrapper).setVisibility(View.GONE);
        }
        // The groups list is emptied and refilled only when the response carries a list, so a
        // response without one leaves the earlier groups on screen.
        if (bean.list != null) {
            groups.clear();
            for (int i = 0; i < bean.list.size(); i++) {
                List<GroupInfo.GroupInfoStaticsChild> right = (bean.list.get(i)).child;
                if (right != null && right.size() > 0) {
                    groups.add(bean.list.get(i));
                }
            }
            tagsAdapter.setItems(groups);
        }
        attentionButton.setTag(bean.isattention);
        updateAttentionButton(bean.isattention);
    }

    /**
     * Sets the text, color and left icon for the followed or unfollowed state, and stores the
     * state in the view tag that onClick reads back.
     */
    private void updateAttentionButton(boolean saved) {
        attentionButton.setTag(saved);
        attentionButton.setTextColor(getResources().getColor(R.color.grey_50));
        attentionButton.setText(getString(R.string.tag_order));
        int tip = R.drawable.tag_dynamic_detail_no_attention;
        if (saved) {
            attentionButton.setText(getString(R.string.tag_order_already));
            tip = R.drawable.tag_dynamic_detail_already_attention;
            attentionButton.setTextColor(getResources().getColor(R.color.grey_150));
        }
        Drawable orderDrawable = context.getResources().getDrawable(tip);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a 16
        // dp square; without this the icon would have no size.
        int dip = DeviceInfoUtils.dip2px(this, 16.0F);
        orderDrawable.setBounds(0, 0, dip, dip);
        attentionButton.setCompoundDrawables(orderDrawable, null, null, null);
    }

    /**
     * If no valid uid came with the intent, the request falls back to the user's own deviceId as
     * otherId. The value from getLocalJingWei is sent as element 1, a comma, then element 0.
     */
    private void loadTagDetail() {
        if (!InfoMethod.isValidString(targetUid)) {
            targetUid = deviceId;
        }
        double[] latlon = LocationUtils.getInstance(this).getLocalJingWei();
        RequestVo vo = new RequestVo();
        vo.requestUrl = new StringBuilder(String.valueOf(URLs.feedBase)).append("tag/detail").toString();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("apptoken", channelId);
        paramMap.put("uid", deviceId);
        paramMap.put("otherId", targetUid);
        paramMap.put("tagName", tagName);
        paramMap.put("latlng", new StringBuilder(String.valueOf(latlon[1])).append(",").append(latlon[0]).toString());
        paramMap.put("client_info", RequestVo.getClientInfos());
        vo.requestDataMap = paramMap;
        requestData(vo, new DataCallback<String>() {
            @Override
            public void onResult(String str, boolean b) {
                // The success path and the failure path parse the reply the same way; the detail
                // is shown whenever the body is non-empty and its success field is 1.
                if (b) {
                    if (str != null && !str.isEmpty()) {
                        TagDetailBean bean = GsonUtils.fromJson(str, TagDetailBean.class);
                        if (bean.success == 1) {
                            showDetail(bean);
                        }
                    }
                } else if (str != null && !str.equals("")) {
                    TagDetailBean bean2 = GsonUtils.fromJson(str, TagDetailBean.class);
                    if (bean2.success == 1) {
                        showDetail(bean2);
                    }
                }
            }
        }, true);
    }

    /**
     * Builds the unfollow prompt from a reused delete dialog layout, relabels its text and confirm
     * button, and sends both button clicks back to onClick.
     */
    private void showChooseDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_dongtai_delete, null);
        chooseDialog = new Dialog(this, R.style.Dialog);
        chooseDialog.setContentView(view);
        chooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogPending = true;
            }
        });
        infoMethod.adjustDialogBottom(this, chooseDialog);
        // A call made while dialogPending is false builds the dialog but does not show it.
        if (dialogPending) {
            chooseDialog.show();
            dialogPending = false;
        }
        TextView deleteHintTxt = (TextView) view.findViewById(R.id.delete_addressbook_tv);
        deleteHintTxt.setText(getString(R.string.tag_order_cancel_hint));
        deleteHintTxt.setTextColor(getResources().getColor(R.color.grey_100));
        TextView deleteButton = (TextView) view.findViewById(R.id.ensure_delete_addressbook_tv);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(getString(R.string.view_details_unfocus));
        view.findViewById(R.id.cancel_delete_addressbook_tv).setOnClickListener(this);
    }

    /**
     * Only reads the extras here; a missing uid is handled later in loadTagDetail.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_dynamic_detail_tags);
        Intent intent = getIntent();
        if(intent != null) {
            targetUid = intent.getStringExtra("uid");
            tagName = intent.getStringExtra("tagName");
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.id_common_header_left_iv).setOnClickListener(this);
        findViewById(R.id.id_common_header_title_tv).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.id_common_header_title_tv)).setText(getString(R.string.value_detail_triple_point));
        // The title is formatted with tagName, so tagName must already be read from the intent by
        // this point.
        String title = String.format(getString(R.string.dynamic_detail_tag_title), tagName);
        ((TextView) findViewById(R.id.id_common_header_title_middle_tv)).setText(title);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_dynamic_tags_header, null);
        headerView.findViewById(R.id.id_dynamic_detail_friends_layout).setOnClickListener(this);
        friendsContainer = (LinearLayout) headerView.findViewById(R.id.friends_container);
        listView = (ListView) findViewById(R.id.id_tag_dynamic_detail_listview);
        // The friends header is added as a list header, so it scrolls together with the tag groups
        // below it.
        listView.addHeaderView(headerView);
        tagsAdapter = new TagDetailTagsAdapter(this);
        listView.setAdapter(tagsAdapter);
        attentionButton = (TextView) findViewById(R.id.id_tag_dynamic_detail_attention);
        findViewById(R.id.id_tag_dynamic_detail_addfriend).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_common_header_left_iv:
                finish();
                break;
            case R.id.id_dynamic_detail_friends_layout:
                startActivity(new Intent(this, SearchResultDetailListActivity.class).putExtra("from", 5).putExtra("key", tagName));
                break;
            case R.id.id_tag_dynamic_detail_addfriend:
                // The activity's hash code travels with the picker request and comes back as
                // senderHashCode, which lets onEventMainThread ignore events meant for other
                // screens.
                NavigationUtil.startSearchFriendsByUuidOnly(context, "选择机友", this.hashCode());
                break;
            case R.id.id_tag_dynamic_detail_attention:
                // The tag is a Boolean set in showDetail, and the click listener itself is
                // attached there too, so the button cannot be clicked before its tag exists.
                if (!(Boolean) view.getTag()) {
                    requestAttention(1);
                    break;
                } else {
                    showChooseDialog();
                    break;
                }
            case R.id.cancel_delete_addressbook_tv:
                chooseDialog.dismiss();
                dialogPending = true;
                break;
            case R.id.ensure_delete_addressbook_tv:
                // The unfollow request is sent before the dialog closes; the button changes only
                // once the server confirms.
                requestAttention(0);
                chooseDialog.dismiss();
                dialogPending = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ChoseGroupEvent delivery covers the
        // whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A circle takes priority; the tag is shared to a single friend only when the event carries no
     * circle.
     */
    public void onEventMainThread(ChoseGroupEvent event) {
        if (hashCode() == event.senderHashCode) {
            if (event.circle != null) {
                ChatController.getInstance().shareTagToCircle(this, event, tagName);
            } else if (event.friend != null) {
                ChatController.getInstance().shareTagToPoint(this, event, tagName);
            }
        }
    }

    /**
     * Reloading on each resume refreshes the follow state and the friends after returning from the
     * list or a card screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTagDetail();
    }
}
