/*
 * Shows a paged list of badges fetched from the server's GetAllBadges method and lets the user ask
 * to create one. Setup wires the header buttons and the pull-to-refresh list, processLogic loads
 * the first page, and onRefresh and onLoadMore adjust skip before calling getData. getData's
 * callback unwraps the response's result and hands it to setData, which appends to or replaces the
 * adapter's rows according to the flag passed through from the caller. The publish button opens a
 * dialog that can lead to a chat screen, and the back button finishes the activity.
 */
package com.sollazo.business.ui.square;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DemaiBadgesListAdapter;
import com.sollazo.business.bean.DemaiBadgesResult;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.SecretaryChatActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SquareBadgeActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private DemaiBadgesListAdapter adapter;
	private XListView listView;
	/**
	 * Page size sent with each request; onLoadMore also advances skip by this amount.
	 */
	private int limit = 20;
	/**
	 * Offset of the page to request next; refresh sets it back to 0.
	 */
	private int skip = 0;
	/**
	 * Replaced by each response in setData, so it holds only the latest page.
	 */
	private List<DemaiBadgesResult.BadgeInfo> list = new ArrayList<DemaiBadgesResult.BadgeInfo>();

	@Override
	protected void loadViewLayout() {
		// findViewById also writes this same title view, so whichever of the two hooks runs later
		// decides the text shown.
		setContentView(R.layout.square_badge_activity);
		((TextView) findViewById(R.id.main_head_title_text)).setText(getIntent()
				.getStringExtra("title"));
	}

	@Override
	protected void processLogic() {
		// The first load passes true, so its rows are appended to the still-empty adapter.
		getData(true);
	}

	/**
	 * b does not change the request; it is carried into the callback and decides in setData
	 * whether the page is appended (true) or replaces the rows (false).
	 */
	private void getData(final boolean b) {
		RequestVo vo = new RequestVo();
		// context is assigned through the class name, so it is one value shared by every RequestVo
		// rather than set per request.
		RequestVo.context = this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("GetAllBadges");
		// limit and skip are read when the request is built, so callers must change skip before
		// calling.
		factory.setParams(new Object[] { "6.0", Constants.APP,
				getDeviceInfo().mIMEI, "android", TOKEN, UID, limit, skip });
		vo.requestJsonFactory = factory;
		getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// Responses that are null, empty or the literal "no request" are dropped, leaving
				// the list as it was.
				if (paramObject != null && !paramObject.equals("")
						&& !paramObject.equals("no request")) {
					FirstRequest fRequest = GsonUtils.fromJson(paramObject,
							FirstRequest.class);
					if (fRequest.result != null) {
						// The generic result object is serialised back to JSON so setData can
						// parse it into the badge-specific type.
						String da = GsonUtils.toJson(fRequest.result);
						setData(da, b);
					}
				}

			}
		});
	}

	private void setData(String data, boolean b) {
		DemaiBadgesResult dbr = GsonUtils.fromJson(data,
				DemaiBadgesResult.class);
		// A response without data leaves the adapter untouched, so an empty refresh keeps the old
		// rows.
		if (dbr.data != null) {
			list = dbr.data;

			if (b) {
				adapter.add(list);
			} else {
				adapter.update(list);
			}
		}
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.main_head_title_text)).setText(
				getString(R.string.badges_create_all)
				);
		findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_publish).setOnClickListener(this);
		((TextView) findViewById(R.id.main_head_title_publish)).setText(getString(
				R.string.badges_create_apply));
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.square_badge_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new DemaiBadgesListAdapter(this, this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before it reaches the adapter: the row at
				// position 1 opens adapter index 0.
				adapter.open(position - 1);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Both indicators are stopped at once, before the request completes.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(this, "GetAllBadges");
		// Back to the first page, and false makes the response replace the rows instead of
		// appending.
		skip = 0;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
		// skip advances before the request: with limit 20, successive calls ask for offsets 20,
		// 40, 60.
		skip += limit;
		getData(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_head_title_publish) {
			// The positive button opens SecretaryChatActivity with a fixed name and uid; the
			// negative button has a null listener and only closes the dialog.
			new AlertDialog.Builder(this).setMessage(getString(R.string.aply_create_info))
			.setPositiveButton(getString(R.string.contact_xiao), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent iPoint = new Intent(SquareBadgeActivity.this,
							SecretaryChatActivity.class);
					iPoint.putExtra("name", "机遇小秘书");
					iPoint.putExtra("uid", 1374);
					startActivity(iPoint);
				}
			}).setNegativeButton(getString(R.string.cancle), null).create().show();
		}else if (v.getId() == R.id.super_btn_back) {
			finish();
		}
	}
	
}
