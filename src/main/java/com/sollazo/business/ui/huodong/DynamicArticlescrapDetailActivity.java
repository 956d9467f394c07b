/*
 * Shows one dynamic or activity topic with its approval, comment and repost lists, and lets the
 * user act on it. initData reads the intent extras and picks the layout, and initView wires the
 * holder and tab views. initListener then either fetches the topic through loadTopicInfo (pageType
 * 0) or binds the passed DynamicInfo as a publish preview (pageType 1). Network replies arrive in
 * DataCallback instances that update dynamicInfo, the three cached lists and displayList, which
 * the shared commentsAdapter renders. Action sheets and dialogs call back into onClick(int) and
 * onConfirm, which dispatch to the request methods.
 */
package com.sollazo.business.ui.huodong;

import com.sollazo.business.R;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.adapter.DynamicCommentsAdapter2;
import com.sollazo.business.adapter.DynamicListAdapter;
import com.sollazo.business.adapter.DynamicListAdapter.HuodongHolder;
import com.sollazo.business.adapter.DynamicListAdapter.MomentHolder;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DetailBean;
import com.sollazo.business.bean.Danteng;
import com.sollazo.business.bean.DynamicDetailBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.DynamicQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.component.ShareController.ShareContentType;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.event.PublishLoadingEvent;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.CustomScrollView;
import com.sollazo.business.widget.CustomScrollView.OnScrollChanged;
import com.sollazo.business.widget.ToastHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态/活动正文界面
 */
public class DynamicArticlescrapDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener, MyDialog.OnActionSheetSelected, MyDialog.OnDialogListener {

	/**
	 * 动态的入口 0 正常访问 1 发布预览
	 */
	private int pageType;
	
	/**点赞*/
	private static final int TAB_LIKE = 1;
	/**评论*/
	private static final int TAB_COMMENT = 2;
	/**转发*/
	private static final int TAB_SHARE = 3;
	
	/**
	 * The topic shown on this page. It comes from the intent, is replaced by the parsed server
	 * reply in loadTopicInfo, and is changed in place by the like, comment, apply and delete
	 * actions.
	 */
	DynamicInfo dynamicInfo;
	/**
	 * Read from the dytype extra, default true. It selects the layout, the holder type, the
	 * adapter flag and which table in onClick(int) applies.
	 */
	private boolean isDynamic = true;
	/**
	 * Topic id sent with the topic, list, like, apply and delete requests; 0 means none was given,
	 * which hasNoTopic checks.
	 */
	int tid;
	
	private CustomScrollView scrollView;
	private ImageView moreIcon;

	/**
	 * MomentHolder for dynamics, HuodongHolder for activities; both expose the buttons and the
	 * commentList view used here.
	 */
	private DynamicListAdapter.BaseHolder holder;
	/**
	 * Six views in pairs, number then label: 0-1 likes, 2-3 comments, 4-5 reposts. switchTab and
	 * updateCounts depend on this order.
	 */
	private TextView[] tabViews;
	private ImageView tabIcon;
	private TextView publishTipView;
	private TextView updateTopView;
	private TextView joinButton;
	
	/**
	 * 当前选中的评论位置
	 */
	private int selectedPosition;
	
	/**
	 * Rows currently shown by commentsAdapter. switchTab refills it from one of the three cached
	 * lists below, and selectedPosition indexes into it.
	 */
	List<DynamicDetailBean> displayList = new ArrayList<DynamicDetailBean>();
	DynamicCommentsAdapter2 commentsAdapter;
	/**
	 * 点赞列表
	 */
	List<DynamicDetailBean> approvalList = new ArrayList<DynamicDetailBean>();
	
	/**
	 * 评论列表
	 */
	List<DynamicDetailBean> commentList = new ArrayList<DynamicDetailBean>();
	
	/**
	 *转发列表
	 */
	List<DynamicDetailBean> repostList = new ArrayList<DynamicDetailBean>();
	
	/**
	 * 是否是自己的动态
	 */
	private boolean isOwner = false;
	
	/**
	 * Tab shown first. Values 1 to 3 map to a tabViews pair through (currentTab-1)*2.
	 */
	int currentTab = TAB_COMMENT;
	
	/**
	 * Created in initData and handed to the WeChat share calls in onClick(View) and onShareClick.
	 */
	private IWXAPI wxApi;
	
	@Override
	protected void initData() {
		// Sets the content view, so it has to run before initView, whose findViewById calls need
		// the chosen layout.
		isDynamic = getIntent().getBooleanExtra("dytype", true);
		if (isDynamic) {
			setContentView(R.layout.dynamic_articlescrap_layout);
		} else{
			setContentView(R.layout.huodong_detail_layout);	
		}
		
		dynamicInfo = (DynamicInfo)getIntent().getSerializableExtra("articlescrap");
		pageType = getIntent().getIntExtra("type", 0);
		
		tid = getIntent().getIntExtra("tid", 0);
		// If no tid extra was passed, fall back to the original id of the passed DynamicInfo. If
		// both are missing, tid stays 0 and hasNoTopic may report true.
		if (tid == 0 && dynamicInfo != null) {
			tid = dynamicInfo.getOriginalId();
		}
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		WXShareHelper.getApi(this);
	}
	
	/**
	 * Receives the form text from the register dialog opened in onClick(View) for bmcj_layout,
	 * which passes this activity as the listener; submitApply splits that text on commas.
	 */
	@Override
	public void onConfirm(String data, Dialog dialog) {
	    submitApply(data);
	}

	@Override
	protected void initView() {
		scrollView = (CustomScrollView)findViewById(R.id.sv);
		// The scroll listener only logs positions.
		scrollView.setOnScrollChanged(new OnScrollChanged() {
			
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy, boolean over) {
				Log.e("test","x: "+ x+ "y: "+ y + "over:" + over);
			}
		});
		if(isDynamic){
			holder = new MomentHolder(findViewById(R.id.at_view));
		} else{
	        holder = new HuodongHolder(findViewById(R.id.at_view));
		}
		// Clicks from these holder buttons arrive in onClick(View) and are dispatched there by
		// view id.
		holder.approveButton.setOnClickListener(this);
		holder.commentButton.setOnClickListener(this);
		holder.commentsToggle.setOnClickListener(this);
		holder.shareButton.setOnClickListener(this);
		
		tabViews = new TextView[6];
		tabViews[0] = (TextView)findViewById(R.id.zan_num);
		tabViews[1] = (TextView)findViewById(R.id.zan_text);
		tabViews[2] = (TextView)findViewById(R.id.comment_num);
		tabViews[3] = (TextView)findViewById(R.id.comment_text);
		tabViews[4] = (TextView)findViewById(R.id.share_num);
		tabViews[5] = (TextView)findViewById(R.id.share_text);
		tabIcon = (ImageView)findViewById(R.id.choose_line);
		
		// The adapter is built over displayList, and the code below calls notifyDataSetChanged
		// after changing that list.
		commentsAdapter = new DynamicCommentsAdapter2(this, displayList, isDynamic);
		holder.commentList.setAdapter(commentsAdapter);
		holder.commentList.setOnItemClickListener(this);
		
		((TextView)findViewById(R.id.main_head_title_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.main_head_title_text)).setText(1 == pageType ? "发布预览" : (isDynamic ? "动态正文" : "活动正文"));
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_ll_left).setOnClickListener(this);
		
		// joinButton is looked up only for activities; updateJoinButton is reached only when
		// isDynamic is false, so the two match.
		if (!isDynamic) {
		    joinButton = (TextView)findViewById(R.id.state_tips);
		    findViewById(R.id.bmcj_layout).setOnClickListener(this);
		}
		
		publishTipView = (TextView)findViewById(R.id.tv_tbwbwx);
		findViewById(R.id.view_checkable_container).setOnClickListener(this);
		updateTopView = (TextView)findViewById(R.id.tv_checkable);
		
		
		// For pageType 0 the more button appears only for an existing topic. For pageType 1 the
		// publish bar is shown and the comment, tab and stats areas are hidden.
		switch (pageType) {
		case 0:
		    // This break sits inside the if, so the hiding below runs only when hasNoTopic is
		    // true.
		    if (!hasNoTopic()) {
		        moreIcon = (ImageView)findViewById(R.id.main_head_publish);
		        moreIcon.setImageResource(R.drawable.super_right_point);
		        moreIcon.setVisibility(View.VISIBLE);
		        findViewById(R.id.main_head_title_ll_right).setOnClickListener(this);
		        break;
		    }
		    findViewById(R.id.ll_pl_c).setVisibility(View.GONE);
		    findViewById(R.id.ll_fb_c).setVisibility(View.GONE);
		    findViewById(R.id.display_layout).setVisibility(View.GONE);
		    findViewById(R.id.wendu_layout).setVisibility(View.GONE);
		    tabIcon.setVisibility(View.GONE);
		    break;
		case 1:
			findViewById(R.id.bt_fb).setOnClickListener(this);
			findViewById(R.id.ll_pl_c).setVisibility(View.GONE);
			findViewById(R.id.ll_fb_c).setVisibility(View.VISIBLE);
			findViewById(R.id.display_layout).setVisibility(View.GONE);
			findViewById(R.id.wendu_layout).setVisibility(View.GONE);
			tabIcon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initListener() {
		// Starts data loading once the views exist. pageType 0 fetches from the server, pageType 1
		// binds the intent's DynamicInfo directly, and any other value loads nothing.
		switch (pageType) {
		case 0:
			loadTopicInfo();
			break;
		case 1:
			bindInfo();
			break;
		}
	}

    //评论数量添加点击事件回调接口
	public void comment_layout(View v) {
		// Switches tabs only when there is at least one comment; with zero comments the current
		// tab stays.
		if(dynamicInfo.comment_num > 0){
			currentTab = TAB_COMMENT;
			switchTab();
		}
	}
	/**
	 * Builds the same ShareBean as the publish and share paths and hands it to shareAfterSinaAuth.
	 */
	@Override
	public void onAuthSuccess() {
		ShareBean shareBean = new ShareBean();
		shareBean.topicId = dynamicInfo.id;
		shareBean.dynamicInfo = dynamicInfo;
		ShareController.getInstance().shareAfterSinaAuth(this, ShareContentType.PUBLISH, shareBean, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Code 1000 matches startActivityForResult in onCommentClick. When the success extra
			// is set, the comment count is raised locally and the comment list is fetched again.
			case 1000:
				if(data.getBooleanExtra("success", false)){//刷新视图
					dynamicInfo.comment_num++;//评论数+1
					updateCounts();
					loadList(TAB_COMMENT);
				}
				break;
			case 32973:
				SinaWeiboHelper.onActivityResult(activity, requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handles the item index chosen in the MyDialog sheets this activity opens, with one table for
	 * dynamics and one for activities. The delete confirmations call back with 10. Index 6 deletes
	 * the comment at selectedPosition, which onItemClick sets.
	 */
	@Override
    public void onClick(int index) {
        if (isDynamic) {
            switch (index) {
            case 0:
                // The owner goes to their own feed; anyone else goes to the feed of topic_uid,
                // labelled with the topic's name.
                if (isOwner) {
                    NavigationUtil.startUserFeedType4(context);
                } else {
                    NavigationUtil.startUserFeed(context, dynamicInfo
                            .getTopic_uid() + "", dynamicInfo.getName() + "");
                }
                break;
            case 1:
                if (isOwner) {
                    NavigationUtil.startPublish(activity, dynamicInfo);
                }
                break;
            case 2:
                if (isOwner) {
                    // Deletion needs a second confirmation. The confirmation's which value is not
                    // read, and the dialog re-enters this method with 10.
                    MyDialog.getInstance(this).showSelectDialog(activity, "确定要删除此动态?",
                            "取消", "确定", new MyDialog.OnActionSheetSelected() {
                                @Override
                                public void onClick(int which) {
                                    DynamicArticlescrapDetailActivity.this.onClick(10);
                                }
                            }, screenWidth);
                } else {
                    // Started with startActivity, so no result comes back to onActivityResult;
                    // only onCommentClick uses a request code.
                    Intent intent = new Intent(this, AddDianpingActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("type", 1);
                    intent.putExtra("requestCode", 11);
                    startActivity(intent);
                }
                break;
            case 4:
                Intent intent2 = new Intent(this, AddDianpingActivity.class);
                intent2.putExtra("tid", tid);
                intent2.putExtra("requestCode", 12);
                startActivity(intent2);
                break;
            case 5:
                Intent intent4 = new Intent(this, AddDianpingActivity.class);
                intent4.putExtra("requestCode", 11);
                intent4.putExtra("tid", tid);
                intent4.putExtra("type", 3);
                startActivity(intent4);
                break;
            case 6:
                deleteComment(URLs.tempBase + "deletecomment",
                        selectedPosition);
                break;
            case 10:// 删除动态
                deleteTopic(URLs.tempBase + "topicdelete", tid);
                break;
            }
        } else {
            switch (index) {
            case 0:
                onShareClick(null);
                break;
            case 1:
                if (isOwner) {
                    NavigationUtil.startOpportunity(context, dynamicInfo);
                }
                break;
            case 2:// 活动管理
                if (isOwner) {
                    NavigationUtil.startHuodongManagerType1(this, dynamicInfo);
                } else {
                    Intent intent = new Intent(this, AddDianpingActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("type", 1);
                    intent.putExtra("requestCode", 11);
                    startActivity(intent);
                }
                break;
            case 3:
                if (isOwner) {
                    MyDialog.getInstance(this).showSelectDialog(activity, "确定要删除此活动？",
                            "取消", "确定", new MyDialog.OnActionSheetSelected() {
                                @Override
                                public void onClick(int which) {
                                    DynamicArticlescrapDetailActivity.this.onClick(10);
                                }
                            }, screenWidth);
                }
                break;
            case 4:
                Intent intent2 = new Intent(this, AddDianpingActivity.class);
                // Uses the id of the row at selectedPosition as tid, not the topic's tid.
                intent2.putExtra("tid", displayList.get(selectedPosition)
                        .getId());
                intent2.putExtra("requestCode", 10);
                startActivity(intent2);
                break;
            case 5:
                Intent intent4 = new Intent(this, AddDianpingActivity.class);
                intent4.putExtra("tid", tid);
                intent4.putExtra("type", 3);
                intent4.putExtra("requestCode", 11);
                startActivity(intent4);
                break;
            case 6:
                deleteComment(URLs.tempBase + "deletecomment",
                        selectedPosition);
                break;
            case 10:// 删除动态
                deleteTopic(URLs.tempBase + "topicdelete", tid);
                break;
            }
        }
    }
	          
	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id. The more, publish, pin, like, comment, share, stats
		// and join ids each have their own branch.
		switch (view.getId()) {
		case R.id.main_head_title_ll_right: // 更多
		    if (isDynamic) {
		        // Menu items depend on ownership and on isRepostType. The boolean passed is true
		        // for non-owners and for owner reposts, and the chosen index comes back in
		        // onClick(int).
		        MyDialog.showActionSheetAlt(context, isOwner ? (DynamicListAdapter.isRepostType(dynamicInfo.type) ? new String[] { "我的动态", "删除" } : new String[] { "我的动态", "编辑", "删除" })
		                    : new String[] { "TA的动态", "举报" }, !isOwner || DynamicListAdapter.isRepostType(dynamicInfo.type), this);
		    } else if (isOwner) {
		        MyDialog.showActionSheet(context, new String[] { "转发", "编辑", "活动管理", "删除" }, this);
		    } else {
		        MyDialog.showActionSheetAlt(context, new String[] { "转发", "举报" }, !isOwner, this);
		    }
		    break;
		case R.id.main_head_title_ll_left:
			finish();
			break;
		case R.id.bt_fb: // 发布
		    // begintime is compared with Date.getTime(), so it is treated as epoch milliseconds.
		    // An activity that has already started cannot be published.
		    if (!isDynamic && dynamicInfo.begintime < new Date().getTime()) {
                UIHelper.showToast(this, "活动的开始时间必须大于当前的时间");
                break;
            }
			// Marks the draft with success 0 and the pin toggle, queues it through DynamicQueue,
			// starts PhotoUploadService with up false and type 15, and posts PublishLoadingEvent,
			// in that order.
			setResult(RESULT_OK);
			dynamicInfo.success = 0;
			dynamicInfo.updateTop = updateTopView.isSelected() ? 1 : 0;
			DynamicQueue.getInstance(this).getSaveQueue().toSend(dynamicInfo, this);
			startService(new Intent(this, PhotoUploadService.class).putExtra("up", false).putExtra("type", 15));
			EventBus.getDefault().post(new PublishLoadingEvent(dynamicInfo));
			// finish() only schedules closing, so the Weibo and WeChat share calls below still run
			// with this activity.
			finish();
			ShareBean shareBean = new ShareBean();
            shareBean.topicId = dynamicInfo.id;
            shareBean.dynamicInfo = dynamicInfo;
			if (dynamicInfo.wb) { // 微博
			    ShareController.getInstance().shareWithSinaAuth(this, ShareContentType.PUBLISH, shareBean, this);
			}
            // 微信
            if (dynamicInfo.wx) {
                ShareController.getInstance().shareDynamicToWeixin(this, shareBean, wxApi, true);
            }
			break;
		case R.id.view_checkable_container: // 置顶
		    // The toggle state is read only when publishing, where it becomes updateTop 1 or 0.
		    updateTopView.setSelected(!updateTopView.isSelected());
		    break;
		case R.id.zan_layout:
			onZanClick(view);
			break;
		case R.id.conversation:
			onCommentClick(view);
			break;
		case R.id.share:
			onShareClick(view);
			break;
		case R.id.wendu_layout:
		    MyDialog.getInstance(this).showDynamicStats(this, dynamicInfo, screenWidth);
		    break;
		case R.id.bmcj_layout:
		    // Applying is offered only when join_state is -1 and the user is not the owner. With
		    // needapply 1, the form result comes back through onConfirm into submitApply.
		    if (dynamicInfo.getJoin_state() == -1 && !isOwner) {
                if (dynamicInfo.needapply == 1) {
                    MyDialog.getInstance(activity).showRegisterDialog(context, screenWidth, dynamicInfo.getApplyform(), this);
                } else { // 不需要报名表直接报名
                    submitApply("");
                }
            }
		    // Owners skip applying and go straight to activity management.
		    if (isOwner) {
                NavigationUtil.startHuodongManagerType1(this, dynamicInfo);
            }
		    break;

		default:
			break;
		}
	}
	
	/**点赞*/
    public void onZanClick(View v) {
        // Updates the like locally before the server replies. For example, has_approval 0 with
        // approval_num 5 becomes 1 and 6, and sendApproval then sends type 1.
        dynamicInfo.has_approval = dynamicInfo.has_approval == 1 ? 0 : 1;
        if (dynamicInfo.has_approval == 1) {
            dynamicInfo.approval_num++;
        } else {
            dynamicInfo.approval_num--;
        }
        holder.approveStateText.setSelected(dynamicInfo.has_approval == 1);
        updateCounts();
        sendApproval(dynamicInfo.has_approval);
    }
	
	/**转发*/
	public void share_layout(View v){
		// Opens the repost tab only when reposts_num is positive.
		if(dynamicInfo.reposts_num > 0){	
			currentTab = TAB_SHARE;
			switchTab();
		}
	}
	
	/**点赞数添加点击事件回调接口*/
	public void zan_layout(View v){
		// Opens the like tab only when approval_num is positive.
		if(dynamicInfo.approval_num > 0){	
			currentTab = TAB_LIKE;
			switchTab();
		}
	}

    public void onCommentClick(View v) {
        // This is the only screen started for a result: request 1000 brings the success flag back
        // to onActivityResult. requestCode 12 and tid travel as extras.
        Intent intent = new Intent(this, AddDianpingActivity.class);
        Bundle b = new Bundle();
        b.putInt("requestCode", 12);
        b.putInt("tid", tid);
        intent.putExtras(b);
        startActivityForResult(intent, 1000);
    }

    public void onShareClick(View v) {
        ShareBean shareBean = new ShareBean();
        shareBean.topicId = dynamicInfo.id;
        shareBean.dynamicInfo = dynamicInfo;
        ShareController.getInstance().shareWithDialog(this, ShareContentType.PUBLISH, shareBean, wxApi, this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and removal in onDestroy bound the period in which onEventMainThread
        // receives ChoseGroupEvent.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    public void onEventMainThread(ChoseGroupEvent event) {
        // Only events carrying this instance's hashCode are handled. A circle target is checked
        // before a friend target, and the topic's isDynamic() picks the dynamic or activity
        // variant.
        if (hashCode() == event.senderHashCode) {
            if (event.circle != null) { // 分享到圈子
                if (dynamicInfo.isDynamic()) {
                    ChatController.getInstance().shareDynamicToCircle(this, event, dynamicInfo, tid);
                } else {
                    ChatController.getInstance().shareActivityToCircle(this, event, dynamicInfo, tid);
                }

            } else if (event.friend != null) { // 发私信
                if (dynamicInfo.isDynamic()) {
                    ChatController.getInstance().shareDynamicToPoint(this, event, dynamicInfo, tid);
                } else {
                    ChatController.getInstance().shareActivityToPoint(this, event, dynamicInfo, tid);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the comment tab reacts, and selectedPosition is kept for the later onClick(int)
        // index. The author is repost_uid when it is nonzero, otherwise uid; for example, uid 7
        // with repost_uid 0 compares 7 with deviceId.
        if (currentTab == TAB_COMMENT) {
            selectedPosition = position;
            // 自己的评论可删除，他人的评论可回复或举报
            if ((displayList.get(selectedPosition).getRepost_uid() == 0 ? displayList.get(selectedPosition).getUid()
                    : displayList.get(selectedPosition).getRepost_uid()) == Integer.valueOf(deviceId).intValue()) {
                MyDialog.showSimpleActionSheet(context, new String[] { "删除" }, this);
            } else {
                MyDialog.showActionSheetWithOption(context, new String[] { "回复", "举报" }, this, true);
            }
        }
    }

	/**
	 * 加载列表信息
	 * 
	 * @param type
	 *          1 点赞  2 评论  3 转发
	 */
	private void loadList(final int type){
	    // A preview page (pageType 1) never fetches lists.
	    if (1 == pageType) {
	        return;
	    }
	    
		// type 1 selects feedapprovallist, 2 selects feedcommentlist, and any other value selects
		// feedrepostlist.
		String apiName = "";
		if (type == 1) {
			apiName = "feedapprovallist";
		} else if (type == 2) {
			apiName = "feedcommentlist";
		} else {
			apiName = "feedrepostlist";
		}
		
		String url = URLs.tempBase + apiName;
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = url;
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apptoken", channelId);
		paramMap.put("uid", deviceId);
		paramMap.put("tid", tid);
		// Fetches at most the first 100 rows, starting at 0; there is no paging.
		paramMap.put("skip", 0);
		paramMap.put("limit", 100);
		paramMap.put("client_info", RequestVo.getClientInfos());
		
		requestVo.requestDataMap = paramMap;
		requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean hasNet) {
				dismissProgressDialog();
				if(!TextUtils.isEmpty(result)){
					Gson gson = new Gson();
					DetailBean detail = gson.fromJson(result,new TypeToken<DetailBean>(){}.getType());
					List<DynamicDetailBean> tl = detail.getList();
					// An empty or missing list leaves displayList and the cache unchanged, so
					// switchTab requests again the next time that tab opens. A non-empty list
					// replaces both displayList and this type's cache, whichever tab is showing.
					if(tl != null && tl.size()>0){
					    displayList.clear();
						displayList.addAll(tl);
						if (type == 1) {
							approvalList.clear();
							approvalList.addAll(tl);
						} else if (type == 2) {
							commentList.clear();
							commentList.addAll(tl);
						} else {
							repostList.clear();
							repostList.addAll(tl);
						}
					}
					commentsAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Non-owners see one style per join_state: -1 default, 0 grey, 1 green, any other value grey,
	 * with the server's tip text. Owners always see 活动管理.
	 */
	private void updateJoinButton(DynamicInfo dynamicInfo) {
	    if (!isOwner) {
	        if (dynamicInfo.getJoin_state() == -1) {
                joinButton.setBackgroundResource(R.drawable.circle_oval_dynamic);
            } else if (dynamicInfo.getJoin_state() == 0) {
                joinButton.setBackgroundResource(R.drawable.dan_grey_circle_oval_dynamic);
            } else if (dynamicInfo.getJoin_state() == 1) {
                joinButton.setBackgroundResource(R.drawable.dan_green_circle_oval_dynamic);
            } else { 
                joinButton.setBackgroundResource(R.drawable.dan_grey_circle_oval_dynamic);
            }
	        joinButton.setText(dynamicInfo.getJoin_state_tips());
	    } else {
	        joinButton.setBackgroundResource(R.drawable.orige_circle_oval_dynamic);
	        joinButton.setText("活动管理");
	    }
	}
	
	/**
	 * Sends an application for tid. For example, "A,1,无,B" yields four Danteng entries in the
	 * order 姓名, 手机, 公司, 职位, with 公司 set to "" because 无 maps to empty. With fewer than four parts
	 * the list stays empty and is still sent as applyform, and parts after the fourth are ignored.
	 */
	private void submitApply(String result) {
	    showProgressDialog();
        String[] splitArray = result.split(",");
        List<Danteng> list = new ArrayList<Danteng>();
        if (splitArray.length > 3) {
            Danteng danteng = new Danteng();
            danteng.姓名 = splitArray[0];
            list.add(danteng);
            
            Danteng danteng1 = new Danteng();
            danteng1.手机 = splitArray[1];
            list.add(danteng1);
            
            Danteng danteng2 = new Danteng();
            if (!"无".equals(splitArray[2])) {
                danteng2.公司 = splitArray[2];
            } else {
                danteng2.公司 = "";
            }
            list.add(danteng2);
            
            Danteng danteng3 = new Danteng();
            if (!"无".equals(splitArray[3])) {
                danteng3.职位 = splitArray[3];
            } else {
                danteng3.职位 = "";
            }
            list.add(danteng3);
        }
        
        // Index 0 is sent as lng and index 1 as lat, the same mapping loadTopicInfo uses.
        double[] latlng = LocationUtils.getInstance(context).getLatLng();
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "activityapply";
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("apptoken", channelId);
        paramMap.put("uid", deviceId);
        paramMap.put("tid", tid);
        paramMap.put("lng", latlng[0]);
        paramMap.put("lat", latlng[1]);
        if (list != null) {
            paramMap.put("applyform", list);
        }
        paramMap.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = paramMap;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean hasNet) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(result)) {
                    DynamicArticlescrapDetailActivity$BMResult bmResult = GsonUtils.fromJson(result,
                            DynamicArticlescrapDetailActivity$BMResult.class);
                    // A success value of 0 shows the error message from the raw JSON and stops. If
                    // that parsing throws, control falls through to the else branch below, which
                    // can still show bmResult.error.
                    if (bmResult != null && bmResult.success == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject error = jsonObject.optJSONObject("error");
                            if (error != null) {
                                UIUtils.showToast(error.optString("message"));
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bmResult != null && bmResult.success == 1) {
                        // On success the local topic is updated without fetching it again:
                        // join_num goes up by 1, state and tips are copied from the reply, and
                        // this user's id is added to join_uids. When needapply is 0 the state
                        // becomes 0 and the tip becomes 已报名.
                        dynamicInfo.join_num = dynamicInfo.join_num + 1;
                        dynamicInfo.join_state = bmResult.join_state;
                        dynamicInfo.join_state_tips = bmResult.join_state_tips;
                        dynamicInfo.join_uids.add(Integer.parseInt(deviceId));
                        if (dynamicInfo.needapply == 0) { // 不需要审核
                            dynamicInfo.join_state = 0;
                            dynamicInfo.join_state_tips = "已报名";
                        }
                        // bindInfo touches views, so it is posted to the main looper whatever
                        // thread delivered this reply.
                        new Handler(getMainLooper()).post(new Runnable() {
                            
                            @Override
                            public void run() {
                                bindInfo();
                            }
                        });
                        
                    } else {
                        // 返回错误信息
                        if (bmResult != null && bmResult.success != 1
                                && bmResult.error != null
                                && !TextUtils.isEmpty(bmResult.error.message)) {
                            ToastHelper.makeToastText(context,
                                    bmResult.error.message, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                    }
                }
            }
        });
    }
	
	/**
	 * 删除评论
	 * @param api
	 * @param position 位置
	 */
	private void deleteComment(String api, final int position) {
		// Positions outside displayList are ignored without feedback. The request carries the id
		// of the row at this position at call time.
		if(position <displayList.size()  && position>=0){
			RequestVo requestVo = new RequestVo();
	        requestVo.requestUrl = api;
	        HashMap<String, Object> paramMap = new HashMap<String, Object>();
	        paramMap.put("apptoken", channelId);
	        paramMap.put("uid", deviceId);
	        paramMap.put("comment_id", displayList.get(position).getId());
	        paramMap.put("client_info", RequestVo.getClientInfos());
	        requestVo.requestDataMap = paramMap;
	        Log.i("jiyu", "params:  "+requestVo.toString());
	        requestData(requestVo, new DataCallback<String>() {
	            @Override
	            public void onResult(String result, boolean hasNet) {
	            	Log.i("jiyu", "jiyu111:  "+result);
	            	if(!"".equals(result) && result != null){
	            		String isSuccess = JSONUtils.getString(result, "success", 0);
	            		// On a positive success value the count drops by one and the row at the
	            		// captured position is removed. Counts and the list refresh on either
	            		// outcome.
	            		if(Integer.valueOf(isSuccess)>0){
	            			dynamicInfo.comment_num = dynamicInfo.comment_num - 1;
	            			displayList.remove(position);
	            			ToastHelper.makeToastText(appContext, "删除成功！", Toast.LENGTH_LONG).show();
	            			bindInfo();
	            		}else{
	            			ToastHelper.makeToastText(appContext, "删除失败！", Toast.LENGTH_LONG).show();
	            		}
	            		updateCounts();
	            		commentsAdapter.notifyDataSetChanged();
	            	}
	            }
			});
		}
	}
	
	/**
	 * 发送点赞
	 * @param type
	 */
	private void sendApproval(final int type) {
		// type comes from onZanClick after the toggle, so it is the new like state.
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		requestVo.requestUrl = URLs.tempBase + "feedapproval";
	    paramMap.put("tid", tid);
	    paramMap.put("type", type);//type =1则是发送赞，type = 0则取消赞
	    paramMap.put("apptoken", channelId);
	    paramMap.put("uid", StringUtils.getUid(activity));
	    paramMap.put("client_info", RequestVo.getClientInfos());
	    requestVo.requestDataMap = paramMap;
	    requestData(requestVo, new DataCallback<String>() {
	        @Override
	        public void onResult(String result, boolean hasNet) {
	        	// If the like tab is showing, its rows are cleared and fetched again whatever the
	        	// reply.
	        	if(currentTab == TAB_LIKE){
	        		displayList.clear();
	        		loadList(currentTab);
	        	}
	        	// Success is found by searching the raw text for "success":1 with no space after
	        	// the colon, not by parsing.
	        	if(result != null && !"".equals(result) && result.contains("\"success\":1")){
	        		if(type == 0){
	        			ToastHelper.makeToastText(DynamicArticlescrapDetailActivity.this, getString(R.string.zan_success), Toast.LENGTH_SHORT).show();
	        		}else{
	        			ToastHelper.makeToastText(DynamicArticlescrapDetailActivity.this, getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
	        		}
				}
	        }
		});
	}

    /**
     * 删除动态/活动
     * 
     * @param url
     * @param topicId
     */
    private void deleteTopic(String url, final int topicId) {
        // On a positive success value, posts RefreshData with the topic id and 1, then closes the
        // page. A JSONException gives the same failure toast as a zero result.
        RequestVo requestVo = new RequestVo();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        requestVo.requestUrl = url;
        paramMap.put("apptoken", channelId);
        paramMap.put("uid", StringUtils.getUid(context));
        paramMap.put("tid", topicId);
        paramMap.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = paramMap;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean hasNet) {
                Log.e("jiyu", "删除活动: " + result);
                try {
                    if (BaseParser.isSuccess(result)) {
                        String isSuccess = JSONUtils.getString(result, "success", 0);
                        if (Integer.valueOf(isSuccess) > 0) {
                            EventBus.getDefault().post(new RefreshData(topicId, 1));
                            finish();
                        } else {
                            // 删除失败
                            ToastHelper.makeToastText(context, "删除活动失败！", Toast.LENGTH_LONG)
                                        .show();
                        }
                    }
                } catch (JSONException e) {
                    // 删除失败
                    ToastHelper.makeToastText(context, "删除活动失败！", Toast.LENGTH_LONG)
                                .show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only when tid is 0 and there is either no DynamicInfo or its id is also 0; tid 0 with
     * dynamicInfo.id 42 gives false.
     */
    private boolean hasNoTopic() {
        return tid == 0 && (dynamicInfo == null || dynamicInfo.id == 0);
    }
    
	/**
	 * 加载该动态详细主题信息
	 */
	private void loadTopicInfo() {
	    if (hasNoTopic()) {
	        return;
	    }
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "topicinfo";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apptoken", channelId);
		paramMap.put("uid", deviceId);
		paramMap.put("topic_id", tid);
		double[] latlng = LocationUtils.getInstance(activity).getLatLng();
		paramMap.put("lat", latlng[1]);
		paramMap.put("lng", latlng[0]);
		paramMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramMap;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean hasNet) {
				dismissProgressDialog();
				// switchTab runs before the reply is checked, so the default comment tab starts
				// its own list request while commentList is empty, even if the page then closes.
				switchTab();
				// Anything not wrapped in braces, including null, closes the page after a toast.
				if(result == null || !result.startsWith("{") || !result.endsWith("}")){
					ToastHelper.makeToastText(context, "服务器返回数据有误！", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				Map temMap = GsonUtils.fromJson(result, Map.class);
				if(temMap != null){
					// Copies values under second key names, then turns the map back into JSON and
					// parses it as DynamicInfo. Gson reads numbers in a Map as doubles, so a heat
					// of 12 becomes hot "12.0"; a missing heat gives 0, and company "A" with no
					// post gives post "A ".
					temMap.put("uid", temMap.get("topic_uid"));
					temMap.put("hot", temMap.get("heat") == null ? 0 : temMap.get("heat").toString());
					temMap.put("comments_num", temMap.get("comment_num"));
					temMap.put("repost_num", temMap.get("reposts_num"));
					temMap.put("approval_state", temMap.get("has_approval"));
					temMap.put("pic", temMap.get("cover"));
					temMap.put("city", temMap.get("address"));
					temMap.put("private_", temMap.get("isprivate"));
					temMap.put("post", (temMap.get("company") == null ? "" :temMap.get("company").toString()) + " " + (temMap.get("post") == null ? "" : temMap.get("post").toString()));
					
					dynamicInfo = null;
					result = GsonUtils.toJson(temMap);
					dynamicInfo = GsonUtils.fromJson(result, DynamicInfo.class);
					// The parsed object's id is overwritten with tid, the id that was requested.
					dynamicInfo.id = tid;
					// success 1 binds the topic. Any other value shows the reply's error message,
					// or a deleted notice when there is none, and closes the page.
					if (dynamicInfo.success == 1) {
                        bindInfo();
                    } else {
                        ToastHelper.makeToastText(
                                context,
                                (dynamicInfo.error == null || dynamicInfo.error.message == null) ? "你要查看的动态已删除！"
                                        : dynamicInfo.error.message, Toast.LENGTH_LONG).show();
                        finish();
                    }
				}else{
					ToastHelper.makeToastText(context, "你要查看的动态已删除！", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
	}
	
	void bindInfo() {
		// Does nothing while dynamicInfo is null. A nonzero original_type replaces type first, so
		// the holder and the menu checks in onClick(View) see it. isOwner is recomputed by
		// comparing deviceId with topic_uid as text, ignoring case, and stays false until the
		// first bind.
		if (dynamicInfo != null) {
		    if (dynamicInfo.original_type != 0) {
		        dynamicInfo.type = dynamicInfo.original_type;
            }
            isOwner = deviceId.equalsIgnoreCase("" + dynamicInfo.topic_uid);
            
            if (pageType == 1) {
                updatePublishTip();
            }
            
            boolean isPreview = pageType == 1;
            holder.bind(dynamicInfo,context, screenWidth, true, isPreview);
			updateCounts();
			if (!isDynamic) { // 活动信息
			    updateJoinButton(dynamicInfo);
            }
		}
	}
	
	private void updatePublishTip() {
	    // Hidden when neither flag is set. wx and wb together give 同时发布到微信,微博; wb alone gives
	    // 同时发布到微博.
	    publishTipView.setVisibility(dynamicInfo.wb || dynamicInfo.wx ? View.VISIBLE : View.GONE);
        StringBuffer text = new StringBuffer("同时发布到");
        if (dynamicInfo.wx) {
            text.append("微信");
            if (dynamicInfo.wb) {
                text.append(",");
            }
        }
        if (dynamicInfo.wb) {
            text.append("微博");
        }
        publishTipView.setText(text);
	}
	
	void updateCounts() {
		// Writes only the number views at indexes 2, 0 and 4, not the labels, and needs a non-null
		// dynamicInfo.
		tabViews[2].setText(""+dynamicInfo.comment_num);
		tabViews[0].setText(""+dynamicInfo.approval_num);
		tabViews[4].setText(""+dynamicInfo.reposts_num);
	}
	
	void switchTab() {
		// Shows the cached list for currentTab and sets the adapter mode: reply for comments,
		// normal for likes, repost for reposts. An empty cache starts loadList, whose reply fills
		// displayList later.
		switch (currentTab) {
		case TAB_COMMENT:
			displayList.clear();
			displayList.addAll(commentList);
			commentsAdapter.setModeReply();
			commentsAdapter.notifyDataSetChanged();
			if(commentList.size() == 0){
				loadList(currentTab);
			}
			tabIcon.setImageResource(R.drawable.choose_middle_bg);
			break;
		case TAB_LIKE:
			displayList.clear();
			displayList.addAll(approvalList);
			commentsAdapter.setModeNormal();
			commentsAdapter.notifyDataSetChanged();
			if(approvalList.size() == 0){
				loadList(currentTab);
			}
			tabIcon.setImageResource(R.drawable.choose_left_bg);
			break;
		case TAB_SHARE:
			displayList.clear();
			displayList.addAll(repostList);
			commentsAdapter.setModeRepost();
			commentsAdapter.notifyDataSetChanged();
			if(repostList.size() == 0){
				loadList(currentTab);
			}
			tabIcon.setImageResource(R.drawable.choose_right_bg);
			break;
			default:
			    break;
		}
		for(int i = 0; i < tabViews.length; i++){
			tabViews[i].setSelected(false);
		}
		// Selects the number and label pair for the tab; TAB_SHARE 3 gives indexes 4 and 5.
		// currentTab has to stay within 1 to 3 to index the array.
		tabViews[(currentTab-1)*2].setSelected(true);
		tabViews[(currentTab-1)*2 + 1].setSelected(true);
	}

}
