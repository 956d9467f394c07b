/*
 * Shows a grid of bee cells and, while the round button is held, vibrates, pulses an animation and
 * repeatedly posts the device location to a server, putting returned members' faces into random
 * cells. findViewById sizes the cells from the screen, addLayout builds 15 staggered columns and
 * records the fillable cells in positions, and initHangLie fills them. A press, or a one-second
 * timer on first start, calls setActiDown, whose MyThread runs getData off the main thread and
 * hands the response to MyHandler, which may start another round. needLoad, set on press and
 * cleared on release, gates each request. A circle invite kept in shared preferences drives the
 * popup and addok.
 */
package com.sollazo.business.ui.square;

import com.sollazo.business.config.Constants;
import com.sollazo.business.AppContext;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FangFengResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.cache.ImageLoader;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 防风页面
 */
public class FangFengActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private RelativeLayout beelayout;
	private RelativeLayout layout;
	private PopupWindow popupWindow;
	private TextView right;
	private ImageView FangFengBtn;
	private ImageView img;
	private TextView getMore;
	private ImageLoader loader;
	Dialog addDialog;

	private MyThread thread;
	private MyHandler handler;
	private Vibrator vibrator;

	/**
	 * Half the screen height measured in cell widths, rounded to two decimals; it picks the column
	 * offsets, the upper layout's top margin and the animation scale.
	 */
	private float floatnum = 0;
	private Bitmap imgb;
	/**
	 * Set on press and cleared on release; getData checks it before and after the HTTP call, so a
	 * response that arrives after release is dropped.
	 */
	private boolean needLoad = false;
	/**
	 * Seconds the server asks to wait before the next request; getData sleeps this long before
	 * posting, and setActiDown resets it to 0 so a fresh press requests at once.
	 */
	private int nexttime = 0;

	/**
	 * JSON of the last member list, passed to the search screen as its key.
	 */
	private String dataString = "";
	private String audit_id = "";
	private InfoMethod method = new InfoMethod();

	private Random random = new Random();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.square_fangfeng_activity);
	}

	@Override
	protected void processLogic() {
		appContext.startReportPoi();
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		registerReceiver(receiver, new IntentFilter(Constants.BroadcastType.remindAction + "beehive_invite"));// 注册接收广播
		addLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loader.setSix(2, imgb);
		boolean net = AppContext.getInstance().isNetworkConnected();
		if (!net)
			Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
		// showNum is 0 only on the first resume; any later resume stops a running search as if the
		// button were released and rechecks the invite.
		if (showNum > 0)
			setActiUp();
		showNum++;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// downNum stays 0 until MyHandler has parsed a first search result, so until then each
		// start with network schedules an automatic search one second later through handler2 on
		// the main thread.
		if (downNum == 0 && AppContext.getInstance().isNetworkConnected()) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.arg1 = 100;
					handler2.sendMessage(msg);
				}
			}.start();
		}
	}

	@Override
	protected void findViewById() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cells are a seventh of the screen width with a 47:53 width-to-height ratio; for a
		// 1080-pixel-wide screen width is 154 and height 154*53/47 = 173.
		width = dm.widthPixels / 7;
		height = width * 53 / 47;
		loader = ImageLoader.getInstance(this);

		Bitmap myb = BitmapFactory.decodeResource(getResources(), R.drawable.ww);// 防风蜜蜂背景图片
		imgb = Bitmap.createScaledBitmap(myb, width, height, true);
		myb.recycle();
		loader.setWidthHeight(width, height);
		// For a 1920-pixel-high screen with width 154, f = 960/154 ≈ 6.23, so floatnum is 6.23 and
		// itemNum, the cells per column, is 6.
		double f = dm.heightPixels / 2.0 / width;
		floatnum = new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		int i = (int) (floatnum * 10 % 10);
		itemNum = (int) f;
		// Must run after width and floatnum are set, since it derives the upper layout's top
		// margin from them.
		setLaoutUp();
		/* 蜂巢蜂 **/
		layout = (RelativeLayout) findViewById(R.id.fangfeng_out_layout);
		/** title **/
		TextView titleTextView = (TextView) findViewById(R.id.main_head_title_text);
		titleTextView.setText(getString(R.string.fang_feng));
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);

		FangFengBtn = (ImageView) findViewById(R.id.fang_feng_btn);
		// A touch listener rather than a click listener, so press and release can start and stop
		// the search separately.
		FangFengBtn.setOnTouchListener(this);
		img = (ImageView) findViewById(R.id.fd_img);
		findViewById(R.id.fang_getmore).setOnClickListener(this);
		getMore = (TextView) findViewById(R.id.fang_getmore);
		right = (TextView) findViewById(R.id.main_head_title_publish);
		right.setText("");
		right.setOnClickListener(this);
		right.setBackgroundResource(R.drawable.square_more);
		right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.fang_getmore:// 查看更多
		case R.id.fang_change_card:// 添加好友
			// Both entries open the friend search with the last member list as JSON.
			startActivity(new Intent(this, SearchFriendsActivity.class).putExtra("type", "fangfeng").putExtra("key", dataString));
			if (popupWindow != null)
				popupWindow.dismiss();
			break;
		case R.id.fang_comein_circle:// 进入圈子
			addok();
			break;
		case R.id.main_head_title_publish:// more按钮
			getCircleRemind();
			if (method.isValidString(audit_id) && circleId != 0) {
				makePopupWindow();
			}
			break;
		case R.id.double_choose_close:// 关闭
		case R.id.double_choose_ma_cancle:// 取消
			// Clearing the stored invite makes getCircleRemind report no circle afterwards.
			new SharedPreferencesUtil(this).putString(UID + "kv_beehive_invite", "");
			addDialog.dismiss();
			break;
		case R.id.double_choose_ma_ok:// 确认
			addok();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent en) {
		switch (en.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (AppContext.getInstance().isNetworkConnected())
				setActiDown();
			else
				Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
			break;
		case MotionEvent.ACTION_UP:
			setActiUp();
			break;
		}
		// Returning true consumes ACTION_DOWN, which is what lets this view receive the matching
		// ACTION_UP.
		return true;
	}

	private void setActiDown() {
		nexttime = 0;
		// Vibrates for Integer.MAX_VALUE milliseconds, in effect until setActiUp or onDestroy
		// cancels it.
		vibrator.vibrate(Integer.MAX_VALUE);
		needLoad = true;
		// A new handler and thread per call; MyThread reads the handler field when it sends, so it
		// posts to whichever handler is current at that moment.
		handler = new MyHandler();
		thread = new MyThread();
		thread.start();
		setAnim();
	}

	private void setActiUp() {
		// Clearing needLoad stops the loop: a thread still sleeping or waiting on the network
		// returns an empty result, which MyHandler ignores once downNum is above 0.
		needLoad = false;
		vibrator.cancel();
		img.clearAnimation();
		getCircleRemind();
		if (method.isValidString(audit_id) && circleId != 0)
			makePopupWindow();
	}

	private void setAnim() {
		AnimationSet as = new AnimationSet(true);// 实例化动画集合
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.2f);// 创建渐变动画[渐变对象：视图透明度从1到0.2]
		aa.setRepeatMode(Animation.RESTART);
		aa.setRepeatCount(Animation.INFINITE);
		aa.setDuration(3000);// 设置渐变时间
		aa.setFillAfter(false);// 结束后是否应用变化后的状态
		as.addAnimation(aa);// 给动画集合添加渐变动画
		float ss = 4.7f;
		if (floatnum <= 6) {// 当floatnum不大于6时，动画要小一点
			ss = 4f;
		}
		ScaleAnimation sa = new ScaleAnimation(1.0f, ss, 1.0f, ss, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		sa.setDuration(3000);// 设置动画时间
		sa.setRepeatMode(Animation.RESTART);
		sa.setRepeatCount(Animation.INFINITE);
		sa.setFillAfter(true);// 结束后是否应用变化后的状态
		as.addAnimation(sa);// 给动画集合添加缩放动画[缩放中心点：自身中心]
		img.startAnimation(as);// 使用视图对象开始该动画
	}

	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// arg1 100 is the marker sent by the one-second timer in onStart.
			if (msg.arg1 == 100) {
				setActiDown();
			}
		}
	};

	private ArrayList<Integer> hang = new ArrayList<Integer>();
	/**
	 * Indices into positions that already hold a face during the current fill.
	 */
	private ArrayList<Integer> point = new ArrayList<Integer>();

	/**
	 * Fills one column with itemNum bee images spaced by a bottom margin of width/1.3 (118 pixels
	 * for width 154), and records as fillable only cells in columns 1 to 13 and rows 0 to
	 * itemNum-4; with 6 rows that is rows 0 to 2, 39 cells in all.
	 */
	public void addView(LinearLayout ll, int position) {
		for (int i = 0; i < itemNum; i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, 1.0f);
			params.setMargins(0, 0, 0, (int) (width / 1.3f));
			img.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.ww);
			ll.addView(img);
			if (position < 14) {
				if (i < itemNum - 3) {
					if (position % 2 == 0 || i != itemNum - 1) {
						if (position != 0) {
							positions.add(new Position(position, i, img));
						}
					}
				}
			}
		}
	}

	int width;
	int height;

	/**
	 * Adds 15 vertical columns; the value named right is passed as the left margin, so column i
	 * starts (int)(width/1.9)*(i-1) pixels in and overlaps its neighbours: with width 154 the step
	 * is 81 and column 0 sits at -81.
	 */
	public void addLayout() {
		for (int i = 0; i < 15; i++) {
			LinearLayout liesda = new LinearLayout(this);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			liesda.setOrientation(LinearLayout.VERTICAL);
			int bottom = 0;
			int top = 0;
			int left = 0;
			int right = (int) (width / 1.9f) * (i - 1);
			// Even columns get a negative bottom margin only when each column holds 6 cells.
			if (i % 2 == 0)
				if (itemNum == 6)
					bottom = -(int) (width / 1.5f);
			// Odd columns are pushed down by about one cell, with a matching negative bottom
			// margin, to stagger them against the even ones; for floatnum 6.0 and width 154 the
			// shift is 154*63/67 = 144.
			if (i % 2 != 0) {
				if (floatnum <= 5.7) {
					top = width;
					bottom = width * (-1);
				} else if (floatnum <= 6) {
					top = (int) (width * 63 / 67.0f);
					bottom = top * (-1) - 2;
				} else {
					top = (int) (width * 123 / 128.0f);
					bottom = top * (-1) - (int) (width / 1.5f);
				}
			}
			params1.setMargins(right, top, left, bottom);
			liesda.setLayoutParams(params1);
			addView(liesda, i);
			layout.addView(liesda);
		}
	}

	/**
	 * One fillable cell: its column, its row and the image view that shows a face.
	 */
	class Position {
		public int x;
		public int y;
		public ImageView img;

		public Position(int x, int y, ImageView img) {
			this.x = x;
			this.y = y;
			this.img = img;
		}

	}

	private List<Position> positions = new ArrayList<FangFengActivity.Position>();

	/**
	 * Runs on the main thread, where setActiDown creates it, and receives getData's string.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			if (method.isValidString(result)) {
				// "no" means getData had no location fix, with both coordinates zero.
				if (result.equals("no")) {
					setActiUp();
					Toast.makeText(FangFengActivity.this, getString(R.string.sign_in_result_00), Toast.LENGTH_SHORT).show();
				} else {
					FangFengResult ffr = GsonUtils.fromJson(result, FangFengResult.class);
					nexttime = ffr.nexttime;
					// After the automatic first search, a held press keeps polling whenever the
					// server sends a positive nexttime, and the next getData sleeps that many
					// seconds first; the automatic first search instead stops after one result and
					// bumps downNum.
					if (downNum > 0) {
						if (nexttime > 0) {
							handler = new MyHandler();
							thread = new MyThread();
							thread.start();
						}
					} else {
						setActiUp();
						downNum++;
					}
					List<FangFengResult.BeeMember> mlist = ffr.mlist;
					if (mlist != null && mlist.size() > 0) {
						right.setVisibility(View.VISIBLE);
						if (method.isValidString(audit_id) && circleId != 0)
							makePopupWindow();
						int size = mlist.size();
						dataString = GsonUtils.toJson(mlist);
						// Up to 30 members are drawn into the grid; a larger list only shows the
						// count in getMore and leaves the grid as it was.
						if (size <= 30) {
							initHangLie(mlist);
						} else {
							getMore.setVisibility(View.VISIBLE);
							setGetMore(mlist.size());
						}
					}

				}
			} else if (downNum == 0) {
				// An empty result ends the automatic first search; after that, an empty result
				// starts nothing new.
				setActiUp();
			}

		}
	}

	/**
	 * Does the location read, optional sleep and HTTP post of getData off the main thread.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = getData();
			handler.sendMessage(msg);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.BroadcastType.remindAction + "beehive_invite")) {
				IMessage mIMessage = (IMessage) intent.getSerializableExtra("message");
				if (mIMessage.data_type.endsWith("beehive_invite")) {
				}
			}
		}
	};

	/**
	 * Returns "no" when both coordinates are zero, the raw response on success, or an empty string
	 * when the press was released or the post returned null.
	 */
	@SuppressWarnings("unchecked")
	public String getData() {
		String result = "";
		// Element 0 is sent as lng and element 1 as lat.
		double[] fangf = LocationUtils.getInstance(this).getLocalJingWei();
		if (fangf[0] == 0 && fangf[1] == 0) {
			result = "no";
		} else {
			RequestVo requestVo = new RequestVo();
			requestVo.context = this;
			requestVo.requestUrl = "https://service.example/api/beehive"; // 接口url
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("apptoken", TOKEN); // Token
			data.put("uid", UID); // 用户ID
			data.put("lng", fangf[0] + "");
			data.put("lat", fangf[1] + "");

			data.put("sendtime", System.currentTimeMillis()); // 请求发送的时间戳
			data.put("id", System.currentTimeMillis());
			data.put("client_info", RequestVo.getClientInfos());
			requestVo.requestDataMap = data; // 接口数据内容

			if (nexttime > 0) {// 距离下次防丰
				try {
					// nexttime is widened to long before multiplying, so large second counts don't
					// overflow int.
					MyThread.sleep(nexttime * 1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (needLoad) {
				Object obj = HttpUtil.postMapDefault(requestVo);// 获取结果
				// needLoad is checked again because the user may release during the request.
				if (needLoad && obj != null) {
					result = (String) obj;
				}
			}
		}
		return result;
	}

	/** 进入圈子 **/
	private String circletitle = "";
	private int circleId = 0;
	private int comeCircleId = 0;

	/**
	 * Needs a live invite from getCircleRemind. If this instance already joined that circle it
	 * opens the chat directly; otherwise it posts an approval (pass 1) for the invite's audit_id
	 * and, only if the raw response contains "success":1, clears the stored invite, remembers the
	 * circle and opens its chat; any other response leaves the screen unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void addok() {
		if (method.isValidString(audit_id) && circleId != 0) {
			if (comeCircleId == circleId) {
				startActivity(new Intent(this, CircleChatActivity.class).putExtra("cid", circleId).putExtra("cname", circletitle));
				finish();
			} else {
				RequestVo requestVo = new RequestVo();
				requestVo.context = this;
				requestVo.requestUrl = "https://service.example/api/circleinviteaudit"; // 接口url
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("apptoken", TOKEN); // Token
				data.put("uid", UID); // 用户ID
				data.put("audit_id", audit_id);
				data.put("source", 1);
				data.put("pass", 1);
				data.put("sendtime", System.currentTimeMillis()); // 请求发送的时间戳
				data.put("client_info", RequestVo.getClientInfos());
				requestVo.requestDataMap = data; // 接口数据内容
				getDataFromServer(requestVo, new DataCallback<String>() {
					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						if (paramObject != null && paramObject.contains("\"success\":1")) {
							new SharedPreferencesUtil(FangFengActivity.this).putString(UID + "kv_beehive_invite", "");
							comeCircleId = circleId;
							startActivity(new Intent(FangFengActivity.this, CircleChatActivity.class).putExtra("cid", circleId).putExtra(
									"cname", circletitle));
							finish();
						}
					}
				});
			}
		} else {
			Toast.makeText(this, getString(R.string.fang_feng_no_circle), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * showNum counts resumes; downNum becomes 1 after the first parsed search result and decides
	 * whether MyHandler keeps polling.
	 */
	int showNum = 0;
	int downNum = 0;

	/**
	 * Loads this user's stored invite; "a" is the default for a missing key, so a missing or empty
	 * entry clears audit_id and circleId. Only the first circle is used; its lifetime is compared
	 * with the current time in seconds, and an expired one erases the stored entry.
	 */
	public void getCircleRemind() {
		SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
		String str = sp.getString(UID + "kv_beehive_invite", "a");
		if (!method.isValidString(str) || str.equals("a")) {
			audit_id = "";
			circleId = 0;
		} else {
			FangFengResult.FangFengCall ffCall = GsonUtils.fromJson(str, FangFengResult.FangFengCall.class);
			List<FangFengResult.FangFengCall.CircleCall> circles = ffCall.data;
			if (ffCall != null && circles != null && circles.size() > 0) {
				FangFengResult.FangFengCall.CircleCall circle = circles.get(0);
				if (circle.lifetime <= System.currentTimeMillis() / 1000) {
					new SharedPreferencesUtil(this).putString(UID + "kv_beehive_invite", "");
				} else {
					circleId = circle.cid;
					circletitle = circle.title;
					audit_id = circle.unique_id;
				}
			}
		}
	}

	int itemNum;

	/**
	 * Member uids already handled in the current fill, so a uid listed twice gets one cell.
	 */
	ArrayList<String> uids = new ArrayList<String>();

	/**
	 * Rebuilds the whole grid first, so faces from a previous result disappear and positions
	 * matches the new views.
	 */
	public void initHangLie(List<FangFengResult.BeeMember> lista) {
		layout.removeAllViews();
		positions.clear();
		uids.clear();
		addLayout();
		point.clear();
		for (int i = 0; i < lista.size(); i++) {
			if (!uids.contains(lista.get(i).uid)) {
				uids.add(lista.get(i).uid);
				// Stops once every fillable cell has a face, which also keeps the random draw
				// below from looping forever.
				if (point.size() >= positions.size())
					break;
				int num = 0;
				// Draws random slot indices until it finds an unused one. Members beyond the
				// number of slots are not placed.
				while (true) {
					num = random.nextInt(positions.size());
					if (!point.contains(num)) {
						point.add(num);
						break;
					}
				}
				// The tag keeps the face URL so the click listener can find which member was
				// tapped.
				loader.addTask(URLs.buildFaceUrl(lista.get(i).uid, "s"), positions.get(num).img);
				positions.get(num).img.setTag(URLs.buildFaceUrl(lista.get(i).uid, "s"));
				positions.get(num).img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String purl = (String) v.getTag();
						// Cuts the uid from between "/face/" and "/s/face.jpg"; this yields the
						// uid only when the URL holds both markers.
						int index = purl.indexOf("/face/") + 6;
						int index2 = purl.indexOf("/s/face.jpg");
						purl = purl.substring(index, index2);
						startActivity(new Intent(FangFengActivity.this, SuperCardActivity.class).putExtra("uid", purl));
					}
				});
			}
		}
	}

	/**
	 * Formats the member count into the resource text, then colours its first two characters blue
	 * at 19 dp and the range from index 9 to two characters before the end orange; these fixed
	 * offsets must fit the resource's wording.
	 */
	@SuppressLint("NewApi")
	private void setGetMore(int a) {
		String content = String.format(getString(R.string.fang_feng_getmore), a + "");
		SpannableString sp = new SpannableString(content);
		sp.setSpan(new AbsoluteSizeSpan(19, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_sign_in)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 9, content.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getMore.setText(sp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);// 注销广播
		if (vibrator != null) {
			// Stops the long vibration if the screen closes while the button is held.
			vibrator.cancel();
		}
	}

	private void setLaoutUp() {
		beelayout = (RelativeLayout) findViewById(R.id.fangfeng_up_layout);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int up = (int) (width * 3.2f);
		if (floatnum < 6) {
			up = (int) (width * 2f);
		}
		params2.setMargins(0, up, 0, 0);
		beelayout.setLayoutParams(params2);
	}

	private void makePopupWindow() {
		// Built once and reused; later calls only show it again.
		if (popupWindow == null) {
			View popView = View.inflate(this, R.layout.fangfeng_right_more, null);
			popView.findViewById(R.id.fang_comein_circle).setOnClickListener(this);
			popView.findViewById(R.id.fang_change_card).setOnClickListener(this);
			popView.setFocusableInTouchMode(true);
			popView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean mark = false;
					// The popup is focusable, so it gets the back key; this closes the popup
					// instead of the activity.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						mark = true;
					}
					return mark;
				}
			});
			// 窗体的宽度
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// A background drawable, even a transparent one, is what lets outside touches dismiss
			// the popup on older Android releases.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
			popupWindow.setAnimationStyle(R.style.square_popup_animi_style);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
		}
		// Shown under the more button only when not already visible, since several paths call
		// this.
		if (!popupWindow.isShowing())
			popupWindow.showAsDropDown(right);
	}
}
