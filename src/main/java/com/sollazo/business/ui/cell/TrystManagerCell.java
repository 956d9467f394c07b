/*
 * Shows one appointment order as a list row and lets the user act on it. bindData keeps the bean
 * and calls updateViews, which hides every optional button and the reason text and then shows only
 * those that fit the order's status and pay status. onFinishInflate must run before any bind,
 * because it finds the child views and routes clicks to onClick. Cancel, complete and audit send a
 * request through the hosting BaseActivity and, on success, post a SaleOrderEvent that names the
 * order groups to refresh.
 */
package com.sollazo.business.ui.cell;

import android.content.Intent;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.OrderOprationBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TrystManagerBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.event.SaleOrderEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Since updateViews resets all status-dependent views to GONE before showing any, binding this
 * cell to a different bean leaves no buttons or reason text from the earlier bean.
 */
public class TrystManagerCell extends LinearLayout implements OnClickListener, ListCell {
	private FrescoImageView avatarView;
	private TextView nameView;
	private TextView orderTimeView;
	private TextView meetTimeView;
	private TextView postView;
	private TextView moneyView;
	private TextView reasonView;
	private Button auditButton;
	private Button viewButton;
	private Button completeButton;
	private Button cancelButton;
	private Button commentButton;
	private TextView statusView;

	/**
	 * The last bound order; onClick, finishMeet and auditApply read its id, uid and name, so it is
	 * null until bindData has run.
	 */
	TrystManagerBean bean;
	private BaseAdapter adapter;

	public TrystManagerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the money view to VISIBLE before the status switch, so each branch only has to hide it
	 * where it is not wanted.
	 */
	private void updateViews(TrystManagerBean bean) {
		// Appending "" turns the field into a String; a null field shows as the text "null".
		nameView.setText(bean.name + "");

		postView.setText(bean.post + "");

		FrescoImageHelper.getAvatar(
				URLs.buildFaceUrl(bean.uid + ""), avatarView);

		auditButton.setVisibility(GONE);
		viewButton.setVisibility(GONE);
		cancelButton.setVisibility(GONE);
		commentButton.setVisibility(GONE);
		completeButton.setVisibility(GONE);
		reasonView.setVisibility(GONE);

		// free is decided by money alone: money 0 shows "免费", any other amount shows the formatted
		// sum followed by "元".
		boolean free = bean.money == 0;
		moneyView.setText(free ? "免费" : StringUtils.formatMoney(bean.money) + "元");
		moneyView.setVisibility(VISIBLE);//默认有钱都是显示的

		long time = bean.time;
		// unreviewed shows audit and view and hides the price; rejected only adds the reason when
		// one is given.
		switch (TrystManagerBean.TrystStatus.valueof(bean.status)) {
		case unreviewed:
			auditButton.setVisibility(VISIBLE);
			viewButton.setVisibility(VISIBLE);
			moneyView.setVisibility(GONE);
			break;
		case rejected:
			if (!TextUtils.isEmpty(bean.reason)) {
				reasonView.setText("拒绝理由:" + bean.reason);
				reasonView.setVisibility(VISIBLE);
			}
			break;

		case audited:
			// Cancel and complete appear for a free order or a paid one with pay status haspay;
			// any other pay status keeps the price and shows no action buttons.
			if (free) {
				moneyView.setVisibility(GONE);
				cancelButton.setVisibility(VISIBLE);
				completeButton.setVisibility(VISIBLE);
			} else {
				switch (TrystManagerBean.PayStatus.valueof(bean.paystatus)) {
				case haspay:
					moneyView.setVisibility(GONE);
					cancelButton.setVisibility(VISIBLE);
					completeButton.setVisibility(VISIBLE);
					break;

				default:
					break;
				}
			}
			break;
		case complete:
			// hascomment equal to 1 hides the comment button; any other value shows it.
			commentButton.setVisibility(bean.hascomment == 1 ? GONE : VISIBLE);
			if (!TextUtils.isEmpty(bean.comment)) {
				reasonView.setText("对方评价:" + bean.comment);
				reasonView.setVisibility(VISIBLE);
			}
			break;

		default:
			break;
		}

		statusView.setText("状态：" + bean.statustip);

		// Both times are in seconds and are multiplied into milliseconds; for example 1500000000
		// becomes 1500000000000. The 1000L makes the meet-date product long arithmetic. Only the
		// first meetdate entry is shown, and a null or empty array gives "未知".
		orderTimeView.setText("订单生成时间:" + TimeUtil.formatTime(time * 1000));
		if (bean.meetdate != null && bean.meetdate.length > 0) {
			meetTimeView.setText("预约时间:"
					+ TimeUtil.formatTime(bean.meetdate[0] * 1000L));
		} else {
			meetTimeView.setText("预约时间:未知");
		}

	}

	/**
	 * Must run after inflation, since findViewById only finds children that already exist; the
	 * price is shown in the view with id id_textview_status, and the status text in
	 * id_textview_state.
	 */
	public void initViews() {
		avatarView = (FrescoImageView) findViewById(R.id.id_faceview_header);
		auditButton = (Button) findViewById(R.id.id_button_audit);
		viewButton = (Button) findViewById(R.id.id_button_view);
		cancelButton = (Button) findViewById(R.id.id_button_cancel);
		commentButton = (Button) findViewById(R.id.id_button_comment);
		completeButton = (Button) findViewById(R.id.id_button_completed);
		moneyView = (TextView) findViewById(R.id.id_textview_status);
		nameView = (TextView) findViewById(R.id.id_textview_name);
		postView = (TextView) findViewById(R.id.id_textview_post);
		meetTimeView = (TextView) findViewById(R.id.id_textview_meettime);
		statusView = (TextView) findViewById(R.id.id_textview_state);
		orderTimeView = (TextView) findViewById(R.id.id_textview_order_time);
		reasonView = (TextView) findViewById(R.id.id_textview_reason);
	}

	/**
	 * Throws ClassCastException if data is not a TrystManagerBean.
	 */
	@Override
	public void bindData(Object data, int position, BaseAdapter adapter) {
		bean = (TrystManagerBean) data;
		this.adapter = adapter;
		updateViews(bean);
	}

	/**
	 * Chooses the action by the id of the clicked view; every case but the two dialogs acts at
	 * once with the bound bean.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_button_cancel:

		{
			// The positive button, labelled "取消", runs finishMeet(true); the "不取消" button does
			// nothing in this listener.
			Dialog dialog = MyDialog.showConfirmDialog(getContext(),"确认要取消技能吗?",
					"不取消", "取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_pos:
						//取消
						finishMeet(true);
						break;

					default:
						break;
					}						
				}
			});
			// The dialog can only be closed by its buttons, and only the confirm button runs finishMeet.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
			break;

		case R.id.id_button_completed:
		{
			// The positive "确认" button runs finishMeet(false), which reports the meeting as done.
			Dialog dialog = MyDialog.showConfirmDialog(getContext(),"确认要完成技能吗?",
					"取消", "确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_pos:
								//确认
								finishMeet(false);
								break;

							default:
								break;
							}						
						}
					});
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
			break;

		case R.id.id_button_audit:
			auditApply();
			break;
		case R.id.id_button_view:
			// The order id is converted to int before the detail screen opens.
			NavigationUtil.startTrystDetailById(getContext(), StringUtils.toInt(bean.id));
			break;

		case R.id.id_button_chat:
			PointChatActivity.startChat(getContext(), bean.uid, bean.name);
			break;

		case R.id.id_faceview_header://打开超级名片
			UIHelper.openSuperCard(getContext(), bean.uid);
			break;


		// Opens the review screen for the other user, passing 13 as the "requestCode" extra and
		// that user's uid as "tid". It is started with startActivity, so the 13 is only an extra
		// and no result comes back.
		case R.id.id_button_comment:
			// 点评对方
			getContext().startActivity(new Intent(getContext(), AddDianpingActivity.class)
					.putExtra("requestCode", 13).putExtra("tid", StringUtils.toInt(bean.uid)));
			break;

		default:
			break;
		}
	}
	/**
	 * Listeners are attached only after initViews has filled the fields.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		auditButton.setOnClickListener(this);
		viewButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	};

	/**
	 * 完成或者取消技能
	 * @param iscancel 是否是 取消
	 */
	private void finishMeet(final boolean iscancel) {
		// The context must be a BaseActivity or this cast throws; the loading dialog stays up
		// until the callback dismisses it.
		final BaseActivity context = (BaseActivity) getContext();
		context.showLoadingDialog();
		RequestVo vo = new RequestVo();
		HashMap<String, Object> map = new HashMap<String,Object>();
		// A cancel posts to "meetcancel" and a completion to "meetdone", both under URLs.tempBase.
		vo.requestUrl = new StringBuilder().append(URLs.tempBase).
				append(iscancel?"meetcancel":"meetdone").toString();

		// The request sends the static channelId and deviceId of BaseActivity as apptoken and uid,
		// along with the order id.
		map.put("apptoken", BaseActivity.channelId);
		map.put("uid", BaseActivity.deviceId);
		map.put("id", bean.id);
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;

		context.requestData(vo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean forceRefresh) {
				// The dialog is dismissed first, so it closes on success and on failure alike.
				context.dismissProgressDialog();
				OrderOprationBean data = DataUtil.parseJson(result, OrderOprationBean.class);
				if (DataUtil.isSuccess(data)) {
					//通知 刷新数据
					int[] toUpdateGroups = new int[]{1,3};
					// A success asks for groups 1 and 3 to be refreshed; a failure shows the
					// server message or "操作失败".
					SaleOrderEvent event = new SaleOrderEvent(toUpdateGroups);
					EventBus.getDefault().post(event);			
				}else {
					DataUtil.showErrorOrMessage(data, "操作失败");
				}
			}
		});
	}

	/**
	 * Approves the pending application at once with no confirmation dialog, posting to
	 * "meetapplyaudit".
	 */
	private void auditApply() {
		final BaseActivity context = (BaseActivity) getContext();
		RequestVo vo = new RequestVo();
		context.showLoadingDialog();
		HashMap<String, Object> map = new HashMap<String,Object>();
		vo.requestUrl = new StringBuilder().append(URLs.tempBase).append("meetapplyaudit").toString();

		map.put("apptoken", BaseActivity.channelId);
		map.put("uid", BaseActivity.deviceId);
		map.put("id", bean.id);
		// join_state is always 1 here; this method has no code path that sends any other value.
		map.put("join_state", 1);
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;

		context.requestData(vo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean forceRefresh) {
				context.dismissProgressDialog();
				OrderOprationBean data = DataUtil.parseJson(result, OrderOprationBean.class);
				if (DataUtil.isSuccess(data)) {
					//通知 刷新数据
					int[] toUpdateGroups = new int[]{0,3};
					// An approval refreshes groups 0 and 3, where finishMeet refreshes 1 and 3.
					SaleOrderEvent event = new SaleOrderEvent(toUpdateGroups);
					EventBus.getDefault().post(event);			
				}else {
					DataUtil.showErrorOrMessage(data, "操作失败");
				}
			}
		});
	}


}
