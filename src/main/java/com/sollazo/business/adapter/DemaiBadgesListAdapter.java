/*
 * Lists badges with icon, name, creation time, holder count, description and a grid of admin
 * avatars, plus an apply control on each row. getView inflates a fresh row on every call and wires
 * the apply click. Badge ids "0" and "15" open CardApplyActivity. Any other id opens a dialog that
 * collects a message and, for a logged-in user, calls setApply, which sends an ApplyBadge request
 * through the host BaseActivity. A true result marks the item's flag as -1 and disables the
 * button. The fields list, open and dialog are shared between getView, the click handlers and the
 * server callback.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DemaiBadgesResult;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.mine.CardApplyActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DemaiBadgesListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts non-null and is only filled through addAll, so the lists passed to add and update are
	 * copied in and never held by reference.
	 */
	private List<DemaiBadgesResult.BadgeInfo> list = new ArrayList<DemaiBadgesResult.BadgeInfo>();
	/**
	 * Index of the one row to draw expanded; -1 means none.
	 */
	private int open = -1;
	private BaseActivity activity;

	public DemaiBadgesListAdapter(Context context, BaseActivity a) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activity = a;
	}

	public void add(List<DemaiBadgesResult.BadgeInfo> bList) {
		list.addAll(bList);
		notifyDataSetChanged();
	}

	public void update(List<DemaiBadgesResult.BadgeInfo> bList) {
		list.clear();
		list.addAll(bList);
		notifyDataSetChanged();
	}

	/**
	 * Asks for row open to be expanded on the next redraw. getView resets the field to -1 after
	 * drawing it, so after open(3) row 3 is expanded once and shows two lines again on any later
	 * refresh.
	 */
	public void open(int open) {
		this.open = open;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so click listeners and
		// tags set below never carry over from another position.
		View v = inflater.inflate(R.layout.badge_activity_item, null);
		ImageView img = (ImageView) v.findViewById(R.id.badges_img);
		TextView name = (TextView) v.findViewById(R.id.badges_name);
		TextView time = (TextView) v.findViewById(R.id.badges_creat_time);
		TextView num = (TextView) v.findViewById(R.id.badges_creat_num);
		TextView info = (TextView) v.findViewById(R.id.badges_info);
		TextView apply = (TextView) v.findViewById(R.id.badge_apply);
		GridView gridView = (GridView) v.findViewById(R.id.badge_grid);
		TextView ti = (TextView) v.findViewById(R.id.creat_title);

		PicassoUtils.withDefault(img, list.get(position).icon);
		name.setText(list.get(position).name);
		// time holds seconds as a decimal string and is scaled to milliseconds, so "120" becomes
		// 120000. A non-numeric string makes parseLong throw NumberFormatException out of getView.
		Date date = new Date(Long.parseLong((list.get(position).time)) * 1000);
		String timeString = new SimpleDateFormat(context.getString(R.string.time_paten)).format(date);
		time.setText(String.format(context.getString(R.string.badges_creat_time), timeString));

		// apply "0" only shows the not-applicable background. Only "1" gets a click handler, and
		// any other value leaves the control at its layout default.
		if (list.get(position).apply.equals("0")) {
			apply.setBackgroundResource(R.drawable.badges_no_apply);
		} else if (list.get(position).apply.equals("1")) {
			apply.setBackgroundResource(R.drawable.badges_apply_icon);
			// The handler reads the row index from the clicked view's tag rather than from a
			// captured variable.
			apply.setTag(position);
			apply.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View clicked) {
					int p = (Integer) clicked.getTag();

					// Two badge ids skip the dialog and open CardApplyActivity with extra "tag"
					// set to 0 or 3.
					if (list.get(p).id.equals("0")) {
						context.startActivity(new Intent(context, CardApplyActivity.class).putExtra("tag", 0));
					} else if (list.get(p).id.equals("15")) {
						context.startActivity(new Intent(context, CardApplyActivity.class).putExtra("tag", 3));
					} else {
						View view = inflater.inflate(R.layout.badge_apply_dialog, null);

						// Build.VERSION.SDK is parsed with a default of 0. API 11 added the
						// AlertDialog.Builder constructor that takes a theme, so the custom style
						// is applied only there.
						if (StringUtils.toInt(Build.VERSION.SDK, 0) >= 11) {
							dialog = new AlertDialog.Builder(context, R.style.customDialog).setView(view).setInverseBackgroundForced(true).create();
						} else {
							dialog = new AlertDialog.Builder(context).setView(view).create();
						}

						TextView cancle = (TextView) view.findViewById(R.id.dialog_badge_cancle);
						cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View cancelView) {
								// Dismisses whatever dialog the shared field holds, which is the
								// one most recently created by any row.
								dialog.dismiss();
							}
						});

						final EditText msg = (EditText) view.findViewById(R.id.badges_apply_edit);
						Button ok = (Button) view.findViewById(R.id.badges_apply_ok);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The message is trimmed, so input made only of spaces counts as
								// empty: a toast is shown and the dialog stays open.
								String msgsString = msg.getText().toString().trim();
								if (msgsString != null && !msgsString.equals("")) {
									// With a non-empty message the dialog closes whether or not
									// the user is logged in; a logged-out user is sent to
									// LoginActivity and no request is made.
									if (AppContext.getInstance().isLogin()) {
										setApply(list.get(p).id, msgsString, apply, p);
									} else {
										context.startActivity(new Intent(context, LoginActivity.class));
									}
									dialog.dismiss();
								} else {
									Toast.makeText(context, context.getString(R.string.badges_remain_apply), Toast.LENGTH_SHORT).show();
								}
							}
						});
						dialog.show();
					}
				}
			});
		}
		// flag overrides the apply state above. -1 shows "applying" and 1 shows "applied", and
		// both clear the background and make the control unclickable.
		if (list.get(position).flag == -1) {
			apply.setBackgroundColor(Color.TRANSPARENT);
			apply.setText(context.getString(R.string.badges_applying));
			apply.setClickable(false);
		} else if (list.get(position).flag == 1) {
			apply.setBackgroundColor(Color.TRANSPARENT);
			apply.setText(context.getString(R.string.badges_have_apply));
			apply.setClickable(false);
		}
		num.setText(String.format(context.getString(R.string.badges_creat_num), list.get(position).count));
		info.setText(list.get(position).remark);

		// Expanded rows show up to 100 description lines and reveal the title and avatar grid;
		// every other row shows 2 lines with both hidden.
		if (position == open) {
			info.setMaxLines(100);
			ti.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			open = -1;
		} else {
			info.setMaxLines(2);
			ti.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
		List<String> urls = new ArrayList<String>();
		// Each admin uid becomes a small face URL with size "s". A null adminuids gives an empty
		// grid.
		if (list.get(position).adminuids != null) {
			for (int i = 0; i < list.get(position).adminuids.size(); i++) {
				urls.add(URLs.buildFaceUrl(list.get(position).adminuids.get(i), "s"));
			}
		}
		gridView.setAdapter(new UserPhotoAdapter(context, urls, false, 7, -1, false));
		UserDynamicMtthod um = new UserDynamicMtthod();
		um.setGridViewHeight(gridView, 5);
		return v;
	}

	/**
	 * One dialog reference shared by every row. Each apply click on a non-card badge replaces it.
	 */
	Dialog dialog;

	/**
	 * @param id
	 *            报名的id
	 * @param msg
	 *            报名填写的信息
	 * @param view
	 *            实例化的View
	 * @param p
	 *            位置
	 */
	private void setApply(String id, String msg, final TextView view, final int p) {

		// The request body names the server method "ApplyBadge". Its parameters go as a positional
		// array: a version string, app constant, IMEI, platform, token, uid, badge id and message.
		RequestVo vo = new RequestVo();
		vo.context = context;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("ApplyBadge");
		factory.setParams(new Object[] { "6.0", Constants.APP, activity.getDeviceInfo().mIMEI, "android", StringUtils.getAppToken(context), StringUtils.getUid(context), id, msg });
		vo.requestJsonFactory = factory;

		activity.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// Null, empty and "no request" responses are dropped with no feedback to the user.
				if (paramObject != null && !paramObject.equals("") && !paramObject.equals("no request")) {

					FirstRequest fRequest = GsonUtils.fromJson(paramObject, FirstRequest.class);
					// Only a Boolean result is acted on; any other type, or a missing result, is
					// ignored.
					if (fRequest.result != null && fRequest.result instanceof Boolean) {
						if ((boolean) fRequest.result) {
							// Stores flag -1 in the item so later getView calls draw the row as
							// applying, while the view passed in is updated right away.
							list.get(p).flag = -1;
							view.setBackgroundColor(Color.TRANSPARENT);
							view.setText(context.getString(R.string.badges_have_apply));
							view.setClickable(false);
						} else {
							Toast.makeText(context, context.getString(R.string.badge_add_erron), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

}
