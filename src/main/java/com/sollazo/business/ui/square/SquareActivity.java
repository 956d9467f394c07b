/*
 * Builds the square home screen: a pull-to-refresh list of content blocks, a search header and a
 * pop-up menu. Each onResume first shows the blocks cached in "jiyu/URLs/GetSquare.data" (when
 * valid) and then requests fresh ones with the device location. A successful response replaces the
 * list and overwrites that cache. setData flattens the response sections into blockDatas, which
 * the item-click listener reads by position to decide which screen to open.
 */
package com.sollazo.business.ui.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SquareListAdapter;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.ResultData;
import com.sollazo.business.bean.Section;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brametra.activity.CaptureActivity;

/**
 * 广场
 */
@SuppressLint("NewApi")
public class SquareActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView listView;
	private SquareListAdapter adapter;
	/**
	 * Flat list of all blocks from every section, in section order; list position minus one
	 * indexes into it.
	 */
	private List<Section.BlockData> blockDatas = new ArrayList<Section.BlockData>();
	private TextView mTvSearchHint;
	private LinearLayout mLlSearch;
	private RelativeLayout mRlMoreLayout;
	private java.lang.String search_hint;
	/**
	 * Tab index sent as "from" when the search hint or group entries are clicked; nothing in this
	 * class changes it from 0.
	 */
	private int tag = 0;
	double[] location = new double[2];

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.square_activity);
		// The dialog stays up until the cache is shown or the server responds.
		startProgressDialog();
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cached data is shown first so the list fills before the network call returns; getData
		// then runs regardless.
		java.lang.String result = FileUtils.read(SquareActivity.this,
				"jiyu/URLs/GetSquare.data");
		if (new InfoMethod().isValidString(result)) {
			stopProgressDialog();
			setData(result);
		}
		getData();
	}

	private void setData(java.lang.String da) {
		// Rebuilds from scratch, so cached and fresh data never mix.
		blockDatas.clear();
		ResultData data = GsonUtils.fromJson(da, ResultData.class);
		search_hint = data.placeholder;
		if (search_hint != null && !search_hint.equals("")) {
			mTvSearchHint.setHint(search_hint);
		}
		List<Section> list = data.section;
		if (list != null) {
			// Maps section index to block count, so the adapter can tell where each section starts
			// in the flat list. For example, sections holding 1, 3 and 2 blocks give {0:1, 1:3,
			// 2:2} and six entries in blockDatas.
			HashMap<Integer, Integer> tag = new HashMap<Integer, Integer>();
			for (int i = 0; i < list.size(); i++) {
				List<Section.BlockData> datas = list.get(i).blockdata;
				tag.put(i, datas.size());// 记录每一项的数据数量
				if (datas.size() == 1) {
					blockDatas.add(datas.get(0));
				} else if (datas.size() > 1) {
					for (int j = 0; j < datas.size(); j++) {
						blockDatas.add(datas.get(j));
					}
				}
			}
			// A new adapter is created on every call instead of updating the old one.
			adapter = new SquareListAdapter(this, tag, this);
			listView.setAdapter(adapter);
			adapter.addList(blockDatas);
		}
	}

	@Override
	protected void findViewById() {
		mRlMoreLayout = (RelativeLayout) findViewById(R.id.main_head_title_more);
		mRlMoreLayout.setOnClickListener(this);

		mLlSearch = (LinearLayout) findViewById(R.id.main_head_title_search);
		mLlSearch.setOnClickListener(this);

		mTvSearchHint = (TextView) findViewById(R.id.tv_main_head);
		mTvSearchHint.setOnClickListener(this);

		findViewById(R.id.main_head_title_publish).setVisibility(View.GONE);
		findViewById(R.id.main_head_publish).setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.square_list);
		// adapter is still null here; setData attaches the real one when data arrives.
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		((TextView) findViewById(R.id.main_head_title_text))
				.setText(R.string.square_main);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部视图，需减一
				position = position - 1;
				// Dispatch order: bid "sign_in", then bid "put_bee", then type containing
				// "group_map", then type containing "badgelist"; anything else opens the generic
				// list with the block's title, type and bid.
				if (SquareActivity.this.blockDatas.get(position).bid
						.equals("sign_in")) {// 签到
					// Continues only when showLocalSet returns true.
					if (new InfoMethod().showLocalSet(SquareActivity.this)) {
						startActivity(new Intent(SquareActivity.this,
								SearchFriendsActivity.class)
								.putExtra("title",
										getString(R.string.sign_in_title))
								.putExtra(
										"type",
										SquareActivity.this.blockDatas
												.get(position).type)
								.putExtra("key", ""));
					}
				} else if (SquareActivity.this.blockDatas.get(position).bid
						.equals("put_bee")) {
					com.baidu.mobstat.StatService.onEvent(context,
							"gc_here", "pass", 1);
					// Logged-out users are sent to login before the FangFeng screen can open.
					if (!appContext.isLogin()) {
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else if (new InfoMethod().showLocalSet(SquareActivity.this)) {
						startActivity(new Intent(SquareActivity.this,
								FangFengActivity.class));
					}
				} else {
					java.lang.String type = SquareActivity.this.blockDatas.get(position).type;
					if (type.contains("group_map")) {// 全部群
						com.baidu.mobstat.StatService.onEvent(context,
								"gc_group", "pass", 1);
						startActivity(new Intent(SquareActivity.this,
								SearchActivity.class)
								.putExtra("from", 2));
					} else if (type.contains("badgelist")) {
						startActivity(new Intent(SquareActivity.this,
								SquareBadgeActivity.class)
								.putExtra("title", SquareActivity.this.blockDatas
												.get(position).title));
					} else {
						if (SquareActivity.this.blockDatas.get(position).bid
								.equals("feed_8005")) {
							// These stats events are extra logging; both cases still fall through
							// to the generic list below.
							com.baidu.mobstat.StatService.onEvent(context,
									"gc_event", "pass", 1);
						}
						if (SquareActivity.this.blockDatas.get(position).type
								.equals("search_users")) {
							com.baidu.mobstat.StatService.onEvent(context,
									"gc_new", "pass", 1);
						}
						startActivity(new Intent(SquareActivity.this,
								SearchFriendsActivity.class)
								.putExtra("title",
										SquareActivity.this.blockDatas
												.get(position).title)
								.putExtra(
										"type",
										SquareActivity.this.blockDatas
												.get(position).type)
								.putExtra("key",
										SquareActivity.this.blockDatas
												.get(position).bid));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_group:
		case R.id.square_search:
		case R.id.et_search:
		case R.id.tv_main_head:
			com.baidu.mobstat.StatService.onEvent(context, "gc_search", "pass",
					1);
			// Passes the current hint so the search box shows the same placeholder.
			startActivity(new Intent(this, SearchActivity.class).putExtra("key",
					search_hint).putExtra("from", tag));
			break;
		case R.id.main_head_title_more:
			makePopupWindow();
			break;
		case R.id.main_head_title_search: // 搜索主页
			startActivity(new Intent(this, SearchActivity.class).putExtra("key",
					search_hint).putExtra("from", 0));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The indicators are stopped right away rather than when the new data arrives.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(this, "SearchFirstList");
		getData();
	}

	@Override
	public void onLoadMore() {
	}

	/** 获取信息 */
	private void getData() {
		// Location is refreshed before being read; the two values are sent as the last two request
		// parameters.
		LocationUtils.getInstance(this).getLatLng();
		location = LocationUtils.getInstance(this).getLocalJingWei();
		RequestVo vo = new RequestVo();
		RequestVo.context = SquareActivity.this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("GetSquare");
		factory.setParams(new Object[] { "6.0", Constants.APP,
				getDeviceInfo().mIMEI, "android", TOKEN, UID, location[0],
				location[1], });
		vo.requestJsonFactory = factory;
		getDataFromServer(vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				stopProgressDialog();
				// An empty body or the "no request" marker leaves the cached list on screen.
				if (paramObject == null || paramObject.equals("")
						|| paramObject.equals("no request")) {
					return;
				}
				FirstRequest fRequest = GsonUtils.fromJson(paramObject,
						FirstRequest.class);
				if (fRequest.result != null) {
					// The result is re-serialized to JSON so the same string can be parsed by
					// setData and saved as the cache read in onResume.
					java.lang.String da = GsonUtils.toJson(fRequest.result);
					setData(da);
					FileUtils.writeFile(context, da.getBytes(), "jiyu/URLs",
							"GetSquare.data");
				}
			}
		});
	}

	/** 弹出更多菜单 */
	private void makePopupWindow() {
		View popupView = View.inflate(SquareActivity.this,
				R.layout.square_popup_window_more, null);
		// Non-focusable when created; setFocusable(true) below makes it take focus so the key
		// listener receives Back.
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		TextView tvScanCode = (TextView) popupView
				.findViewById(R.id.square_scan_code);
		TextView tvPublish = (TextView) popupView
				.findViewById(R.id.square_publish);
		tvScanCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						CaptureActivity.class));
				// The window is final and never null here; the check mainly guards against
				// dismissing a window that is already closed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		tvPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same login and location check as the "put_bee" block.
				if (!appContext.isLogin()) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				} else if (new InfoMethod().showLocalSet(SquareActivity.this)) {
					startActivity(new Intent(SquareActivity.this,
							FangFengActivity.class));
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// Lets the content view take focus and so receive the Back key.
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes only the pop-up and is consumed, so the activity does not also exit.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		// 0xffffff has zero alpha, so the background is fully transparent; a background drawable
		// lets outside touches dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		popupWindow.setAnimationStyle(R.style.square_popup_animi_style);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Shown anchored below the "more" button in the header.
		popupWindow.showAsDropDown(mRlMoreLayout);
	}
}
