/*
 * Shows the wallet balance and a paged list of transactions, loaded from the wallet endpoint in
 * pages of pageSize6 rows starting at pageOffset. onResume, pull-to-refresh and load-more all call
 * loadTransactions; the first two reset pageOffset to 0 first. Each request gets a
 * TransactionsCallback that remembers the offset it was sent with. A reply for offset 0 replaces
 * the adapter's rows and any other reply appends them, after which pageOffset moves to the number
 * of rows held. Row taps open OrderDetailActivity with the tapped bean.
 */
package com.sollazo.business.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreListViewContainer;
import com.sollazo.business.widget.cobe.ptr.PtrClassicFrameLayout;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class JiyuWalletActivity extends BaseActivity

implements View.OnClickListener, AdapterView.OnItemClickListener,
CodePullHandler {

	PtrClassicFrameLayout refreshLayout;
	LoadMoreListViewContainer loadMoreContainer;

	private ListView transactionList;

	/**
	 * pageOffset is the skip value of the next request: 0 for a fresh load, otherwise the count of
	 * rows already shown, as set by the callback.
	 */
	int pageOffset = 0;
	int pageSize6 = 30;

	/**
	 * The raw balance from the last reply, in hundredths, passed unformatted to the withdraw
	 * screen.
	 */
	String balanceValue;

	private RelativeLayout titleBar;
	private LinearLayout changePasswordButton;
	private ImageView changePasswordIcon;
	private RelativeLayout backLayout;
	private ImageView backIcon;
	private RelativeLayout balanceLayout;
	private TextView titleText;
	private RelativeLayout balanceContainer;
	TextView balanceText;
	@SuppressWarnings("unused")
	private View divider1;
	@SuppressWarnings("unused")
	private View divider2;
	private LinearLayout rechargeButton;
	private LinearLayout withdrawButton;

	JiyuWalletActivity$TransactionAdapter adapter;

	private void loadTransactions() {
		// The progress dialog is shown only for loads not started by a pull or load-more gesture,
		// since those have their own indicators. The callback dismisses it on each result.
		if (!loadMoreContainer.isLoading()
				&& !refreshLayout.isRefreshing())
			showProgressDialog();

		RequestVo r = new RequestVo();
		r.requestUrl = URLs.walletUrl;
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("apptoken", channelId);
		p.put("uid", deviceId);
		p.put("client_info", RequestVo.getClientInfos());
		// skip and limit carry the paging state; limit stays at 30 while skip advances.
		p.put("skip", pageOffset);
		p.put("limit", pageSize6);
		r.requestDataMap = p;
		requestData(r, new TransactionsCallback(this));
	}

	@Override
	protected void initData() {
		// Only the layout is set here. findViews, called from initView, needs it to be in place
		// already.
		setContentView(R.layout.activity_jiyu_wallet);
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		loadTransactions();
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Resetting to 0 makes the reply replace the rows instead of appending to them.
		pageOffset = 0;
		loadTransactions();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout paramPtrFrameLayout,
			View paramView1, View paramView2) {
		return PtrDefaultHandler.checkContentCanBePulledDown(paramPtrFrameLayout, paramView1, paramView2);
	}

	@Override
	protected void initView() {

		findViews();
		backLayout.setOnClickListener(this);
		changePasswordButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);

		refreshLayout.setPtrHandler(this);
		refreshLayout.setLastUpdateTimeRelateObject(this);

		// the following are default settings
		loadMoreContainer.useDefaultFooter();

		// The activity is both the refresh handler and the load-more handler, so both gestures end
		// in loadTransactions.
		loadMoreContainer.setLoadMoreHandler(this);

		transactionList.setOnItemClickListener(this);

	}
	@Override
	protected void initListener() {

	}

	public void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		changePasswordButton = (LinearLayout) findViewById(R.id.change_password_button);
		changePasswordIcon = (ImageView) findViewById(R.id.change_password_icon);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backIcon = (ImageView) findViewById(R.id.back_button);
		balanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		balanceText = (TextView) findViewById(R.id.amount_text);
		balanceContainer = (RelativeLayout) findViewById(R.id.balance_container);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
		rechargeButton = (LinearLayout) findViewById(R.id.recharge_button);
		withdrawButton = (LinearLayout) findViewById(R.id.withdraw_button);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_pullable);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_container);
		transactionList = (ListView) findViewById(R.id.transaction_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.change_password_button:
			ArrayList<Object[]> datas = new ArrayList<Object[]>();
			datas.add(new Object[]{"修改密码", 0});
			// The menu has one entry, whose value 0 is what PasswordMenuListener matches.
			new ActionSheet(this, datas, new PasswordMenuListener(this)).show();
			break;
		case R.id.recharge_button:
			RechargeActivity.launch(this);
			break;
		case R.id.withdraw_button:
			// balanceValue stays null until the first reply with a parsable body arrives.
			WithdrawCashToBankCardActivity.launch(this, balanceValue);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header view, so position indexes the adapter rows directly. An
		// out-of-range position gives a null item and a null extra.
		Adapter adapter = parent.getAdapter();
		JiyuWalletActivity$TransactionBean item = (JiyuWalletActivity$TransactionBean) adapter.getItem(position);
		Intent it = new Intent(this, OrderDetailActivity.class);
		// Sent as a Serializable under "data", the key that OrderDetailActivity reads back.
		it.putExtra("data", item);
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is created only on the first resume. Later resumes keep it and rely on the
		// offset-0 reply to replace its rows.
		if (transactionList.getAdapter() == null) {
			adapter = new JiyuWalletActivity$TransactionAdapter(this);
			transactionList.setAdapter(adapter);
		}

		// 执行初始化检索
		pageOffset = 0;
		// Every resume, including a return from the detail or recharge screens, reloads the first
		// page.
		loadTransactions();

	}

	private static class TransactionsCallback implements BaseActivity.DataCallback<String> {

		int initialOffset;
		int initialLimit;

		/**
		 * Offset and limit are copied when the request is built. The reply is then merged by the
		 * offset it was sent with, even if pageOffset changes before it arrives.
		 */
		TransactionsCallback(JiyuWalletActivity activity) {
			this.activity = activity;
			initialOffset = activity.pageOffset;
			initialLimit = activity.pageSize6;
		}

		@Override
		public void onResult(String result, boolean isCache) {
			activity.dismissProgressDialog();
			if (activity.refreshLayout.isRefreshing()) activity.refreshLayout.refreshComplete();
			@SuppressWarnings("unused")
			String action = null;
			@SuppressWarnings("unused")
			int success = 0, uid = 0;
			@SuppressWarnings("unused")
			double return_time;

			long balance;
			JSONObject jo = null;
			// A null or unparsable body leaves jo null: the balance and rows stay as they were,
			// and total stays 0.
			if (result != null) {
				try {
					jo = new JSONObject(result);
				} catch (Exception e) {
				}
			}

			int total = 0;
			if (jo != null) {
				action = jo.optString("action");
				success = jo.optInt("success");
				uid = jo.optInt("uid");
				return_time = jo.optDouble("return_time");

				balance = jo.optLong("balance");

				total = jo.optInt("total");
				activity.balanceValue = String.valueOf(balance);
				// 余额以分为单位, 显示为元
				int fen = (int) (balance % 100);
				String fenstr = fen < 10 ? "0" + fen : String.valueOf(fen);
				String balanceStr = String.valueOf(balance / 100) + "." + fenstr;

				activity.balanceText.setText(balanceStr);

				ArrayList<JiyuWalletActivity$TransactionBean> items = new ArrayList<JiyuWalletActivity$TransactionBean>();
				JSONArray list = jo.optJSONArray("list");
				if (list != null) {
					for (int k = 0; k < list.length(); k++) {
						JSONObject jtransaction = list.optJSONObject(k);
						// Entries that are not JSON objects are skipped, so a page can add fewer
						// rows than the list length.
						if (jtransaction == null) continue;
						items.add(new JiyuWalletActivity$TransactionBean(jtransaction));
					}
				}

				if (initialOffset == 0) {
					activity.adapter.setItems(items);
					activity.adapter.notifyDataSetChanged();
				} else {
					activity.adapter.addItems(items);
					activity.adapter.notifyDataSetChanged();
				}

			}

			int adapterCount = activity.adapter.getCount();
			// Paging continues only while fewer rows are held than the server's total. For
			// example, total 75 with limit 30 moves pageOffset to 30 and then 60, and the third
			// reply brings the count to 75 and ends paging. When jo was null, total is 0 and
			// paging ends.
			if (adapterCount < total) {
				activity.loadMoreContainer.loadMoreFinish(false, true);
				activity.pageOffset = adapterCount;
			} else {
				activity.loadMoreContainer.loadMoreFinish(false, false);
			}

		}

		final JiyuWalletActivity activity;
	}

	private static class PasswordMenuListener implements MyDialog.OnActionSheetSelected {

		PasswordMenuListener(JiyuWalletActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
				case 0: // 修改密码
					NavigationUtil.startResetPayPwd(activity.context);
					break;
				default:
					break;
			}
		}

		final JiyuWalletActivity activity;
	}
}
