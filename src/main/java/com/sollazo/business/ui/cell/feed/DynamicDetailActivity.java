/*
 * Shows one feed item's detail page, building on FeedDetailBaseActivity and adding a header view,
 * an overflow action sheet, deletion and collection toggling. The right-hand button builds a menu
 * of action codes that depends on isAuthor and is_collection, and MenuActionListener dispatches
 * those codes to navigation, sharing, delete confirmation or toggleCollection. TopicInfoCallback
 * renames the server's JSON fields into a DynamicInfo, then either closes the page or refreshes
 * the header and loads comments. Deletion runs from the confirm dialog through deleteTopic to
 * DeleteCallback, and the collection callbacks flip is_collection and post a MsgActionEvent.
 */
package com.sollazo.business.ui.cell.feed;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.event.MsgActionEvent;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.widget.ToastHelper;
import de.greenrobot.event.EventBus;

import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class DynamicDetailActivity extends FeedDetailBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
	/**
	 * Set by createHeader and rebound to dynamicInfo on every refreshDynamicState.
	 */
	private DynamicHeader header;

	// Lets the confirm dialog callback reach the private delete request
	static void requestTopicDelete(DynamicDetailActivity activity, String requestUrl, int dynamicID) {
		activity.deleteTopic(requestUrl, dynamicID);
	}

	/**
	 * The id is sent in the request map and also handed to DeleteCallback, so the refresh event
	 * names the same item that was deleted.
	 */
	private void deleteTopic(String resultCallingURL, final int dynamicID) {
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		requestVo.requestUrl = resultCallingURL;
		params.put("apptoken", this.channelId);
		params.put("uid", StringUtils.getUid(this.context));
		params.put("", dynamicID);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		requestData(requestVo, new DeleteCallback(this, dynamicID));

	}

	/**
	 * Needs dynamicInfo to be loaded. When is_collection is 0 it calls uncollect, whose success
	 * sets it to 1. Any other value calls collect, whose success sets it back to 0, so repeated
	 * taps alternate between the two requests.
	 */
	final void toggleCollection() {
		CollectionBean.CollectionData cd = new CollectionBean().new CollectionData();
		cd.from_id = String.valueOf(dynamicInfo.id);
		cd.from_uid = String.valueOf(dynamicInfo.topic_uid);
		cd.type = "20001";
		if(dynamicInfo.is_collection==0){
			CollectionsController.getInstance().uncollect(this,
					cd, new UncollectCallback(this));
		}else{
			CollectionsController.getInstance().collect(this, cd,
					new CollectCallback(this));
		}

	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_dynamic_detail);
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.tv_app_bar_title)).setText("");
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected View createHeader() {
		// Inflated with a null parent, so no parent layout params apply. The cast requires the
		// layout root to be a DynamicHeader.
		header = (DynamicHeader) LayoutInflater.from(this).inflate(
				R.layout.dynamic_header, null);
		return header;
	}

	@Override
	protected void refreshDynamicState() {
		super.refreshDynamicState();
		// Relies on createHeader having already assigned header.
		header.bind(dynamicInfo);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.right_img:
			// Each entry is a label, an action code matching a case in MenuActionListener, and an
			// optional drawable resource.
			List<Object[]> menu = new ArrayList<Object[]>();
			if (isAuthor) {
				// Authors get codes 5, 10, 6 and 4 in that order on either branch.
				if (DynamicListAdapter.isRepostType(dynamicInfo.type)) {
					menu.add(new Object[] { "", 5 });
					// The collections icon is attached only while is_collection is 0.
					if (dynamicInfo.is_collection == 0)
						menu.add(new Object[] { "", 10,
								R.drawable.ic_action_collections });
					else
						menu.add(new Object[] { "", 10 });
					menu.add(new Object[] { "", 6 });
					menu.add(new Object[] { "", 4 });
				} else {
					menu.add(new Object[] { "", 5 });
					if (dynamicInfo.is_collection == 0)
						menu.add(new Object[] { "", 10,
								R.drawable.ic_action_collections });
					else
						menu.add(new Object[] { "", 10 });
					menu.add(new Object[] { "", 6 });
					menu.add(new Object[] { "", 4 });
				}

			} else {
				// Non-authors get the user feed (5), share (8), collection toggle (10) and the
				// AddDianpingActivity screen (3).
				menu.add(new Object[] { "", 5 });
				menu.add(new Object[] { "", 8 });
				if (dynamicInfo.is_collection == 0)
					menu.add(new Object[] { "", 10,
							R.drawable.ic_action_collections });
				else
					menu.add(new Object[] { "", 10 });
				menu.add(new Object[] { "", 3 });

			}

			new ActionSheet(this, menu, new MenuActionListener(this)).show();
			break;
		case R.id.ll_feed_btn_comment:
			if (dynamicInfo.getJoin_state() == -1 && !isAuthor) {
				int needapply = dynamicInfo.needapply;
			}

			// Only the author goes on to onCommentClick; for anyone else the click ends after
			// super.onClick.
			if (isAuthor)
				onCommentClick(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the topic-detail reply and decides whether the page stays open.
	 */
	private static class TopicInfoCallback implements BaseActivity.DataCallback<String> {
		DynamicDetailActivity activity;

		TopicInfoCallback(DynamicDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onResult(String result, boolean flag) {
			this.activity.dismissProgressDialog();
			String tmp = null;
			// Only a reply wrapped in braces is parsed; anything else shows a toast and closes the
			// page.
			if (result.startsWith("{") && result.endsWith("}")) {
				Map map = GsonUtils.fromJson(result, Map.class);
				if (map != null) {
					// Copies server field names onto the names DynamicInfo reads, for example
					// topic_uid to uid and comment_num to comments_num. The original keys stay in
					// the map.
					map.put("uid", map.get("topic_uid"));
					// A missing heat becomes Integer 0; otherwise it becomes the text of its
					// toString.
					map.put("hot", map.get("heat") == null ? Integer.valueOf(0) : map.get("heat").toString());
					map.put("comments_num", map.get("comment_num"));
					map.put("repost_num", map.get("reposts_num"));
					map.put("approval_state", map.get("has_approval"));
					map.put("", map.get("cover"));
					map.put("city", map.get("address"));
					map.put("private_", map.get("isprivate"));
					// Missing parts become empty, so company "A" with no post gives "A " and post
					// "B" with no company gives " B".
					tmp = (map.get("company") == null ? "" : map.get("company")
							.toString())
							+ " "
							+ (map.get("post") == null ? "" : map.get("post")
									.toString());
					map.put("post", tmp);
					this.activity.dynamicInfo = null;
					// Round-trips through JSON so that the renamed keys land on DynamicInfo
					// fields.
					String str = GsonUtils.toJson(map);
					this.activity.dynamicInfo = GsonUtils.fromJson(str, DynamicInfo.class);
					// The id always comes from the activity's dynamicId, not from the reply.
					this.activity.dynamicInfo.id = this.activity.dynamicId;
					// Any success other than 1 closes the page. The toast uses the server's error
					// message when present and the default text otherwise.
					if (this.activity.dynamicInfo.success != 1) {
						tmp = "你要查看的动态已删除！";
						if((this.activity.dynamicInfo.error!=null)&&(this.activity.dynamicInfo.error.message!=null))
							tmp=this.activity.dynamicInfo.error.message;
						ToastHelper.makeToastText(this.activity.context,
								tmp, Toast.LENGTH_LONG).show();
						this.activity.finish();
					} else {
						// The header is refreshed before comments start loading.
						this.activity.refreshDynamicState();
						this.activity.loadComments("");
					}
				} else {
					ToastHelper.makeToastText(this.activity.context, "你要查看的动态已删除！",
							Toast.LENGTH_LONG).show();
					this.activity.finish();
				}
			} else {
				ToastHelper.makeToastText(this.activity.context, "", Toast.LENGTH_LONG)
						.show();
				this.activity.finish();
			}
		}
	}

	private static class MenuActionListener implements MyDialog.OnActionSheetSelected {
		final DynamicDetailActivity activity;

		MenuActionListener(DynamicDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 3: {
				Intent i = new Intent(this.activity,
						AddDianpingActivity.class);
				i.putExtra("", this.activity.dynamicId);
				i.putExtra("type", 1);
				i.putExtra("requestCode", 11);
				this.activity.startActivity(i);
			}
				break;
			case 4:
				// The dialog uses the outer activity's activity field and screenWidth for sizing.
				MyDialog.getInstance(this.activity).showSelectDialog(this.activity.activity,
						"确定要删除此动态?", "", "", new DeleteConfirmListener(this),
						this.activity.screenWidth);
				break;
			case 5:
				// Authors open their own feed; others open the item author's feed, with uid and
				// name turned into strings by concatenation.
				if (this.activity.isAuthor) {
					NavigationUtil.startUserFeedType4(this.activity.context);
				} else {
					NavigationUtil
							.startUserFeed(
									this.activity.context,
									"" + this.activity.dynamicInfo.getTopic_uid(),
									"" + this.activity.dynamicInfo.getName());
				}
				break;
			case 6:
				// The current dynamicInfo is passed to the publish screen, and only for the
				// author.
				if (this.activity.isAuthor)
					NavigationUtil.startPublish(this.activity.activity,
							this.activity.dynamicInfo);
				break;
			case 8:
				this.activity.onShareClick(null);
				break;
			case 10:
				this.activity.toggleCollection();
				break;
			default:
				break;
			}
		}
	}

	private static class DeleteConfirmListener implements MyDialog.OnActionSheetSelected {
		final MenuActionListener parent;

		DeleteConfirmListener(MenuActionListener parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void onClick(int whichButton) {
			// The delete URL is URLs.tempBase followed by "topicdelete". The dialog button value
			// is not examined.
			String resultCalling = URLs.tempBase + "topicdelete";
			DynamicDetailActivity.requestTopicDelete(this.parent.activity, resultCalling,
					this.parent.activity.dynamicId);
		}
	}

	/**
	 * itemId is kept so the RefreshData event carries the deleted item's id.
	 */
	private static class DeleteCallback implements BaseActivity.DataCallback<String> {
		final DynamicDetailActivity activity;
		private final int itemId;

		DeleteCallback(DynamicDetailActivity activity, int itemId) {
			super();
			this.activity = activity;
			this.itemId = itemId;
		}

		@Override
		public void onResult(String result, boolean flag) {
			Log.e("", "" + result);
			try {
				// When BaseParser rejects the reply nothing is shown. Otherwise a "success" value
				// of 0 or below, with a missing field read as 0, shows the failure toast.
				if (BaseParser.isSuccess(result)) {
					if ((Integer.valueOf(JSONUtils.getInt(result, "success", 0))
							.intValue() <= 0)) {
						ToastHelper.makeToastText(this.activity.context,
								"删除活动失败！", Toast.LENGTH_LONG).show();
					} else {
						// The refresh event is posted on the default EventBus before the page
						// closes.
						EventBus.getDefault().post(new RefreshData(
								itemId, 1));
						this.activity.finish();
					}
				}
			} catch (JSONException e) {
				ToastHelper.makeToastText(this.activity.context,
						"删除活动失败！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	private static class UncollectCallback extends CollectionsController.CollectionsCallback {
		final DynamicDetailActivity activity;

		UncollectCallback(DynamicDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onSuccess(String res) {
			// Only success is handled, so a failed request leaves is_collection unchanged.
			this.activity.dynamicInfo.is_collection = 1;
			EventBus.getDefault().post(
					new MsgActionEvent(
							activity.dynamicId,
							MsgActionEvent.MsgAction.Collect_no));
		}
	}

	private static class CollectCallback extends CollectionsController.CollectionsCallback {
		final DynamicDetailActivity activity;

		CollectCallback(DynamicDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onSuccess(String res) {
			// Sets is_collection back to 0, and that value sends the next toggleCollection call to
			// uncollect.
			this.activity.dynamicInfo.is_collection = 0;
			EventBus.getDefault().post(
					new MsgActionEvent(
							activity.dynamicId,
							MsgActionEvent.MsgAction.Collect_have));
		}
	}
}
