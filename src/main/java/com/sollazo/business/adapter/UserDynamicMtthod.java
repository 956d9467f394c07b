/*
 * Helpers for list rows and their screens. Three sizing methods set the height of a GridView or
 * ListView by measuring adapter children one by one and writing the total into the view's layout
 * params. Other methods toggle row icons from integer flag strings, show a birthday marker for the
 * coming week, and bind a search row's views into ViewHolder. A card-exchange method sends its
 * requests on a pool thread and posts any success back to the UI thread. The nested TextAdapter
 * draws comment lines with the commenter's name colored.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.text.TextUtils;
import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.HttpUtil;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sollazo.business.bean.SearchCommendResult;
import java.util.List;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.sollazo.business.R;
import com.sollazo.business.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserDynamicMtthod {
	public UserDynamicMtthod() {

	}

	public static UserDynamicMtthod instance = null;
	private final double EARTH_RADIUS = 6378137.0;

	
	/**
	 * Adds a fixed extra 15 px below the measured rows.
	 */
	public  void setGridViewHeight(GridView gridview,int spannum) {
		setGridViewHeight(gridview,spannum,15);
	}
	/**
	 * Measures only the first item of each row of spannum columns and adds the spacing after each
	 * such item, then adds hight once. E.g. 7 items with spannum 3 measure items 0, 3 and 6, so
	 * three rows are counted. spannum must not be 0, or the modulo throws ArithmeticException. An
	 * adapter-less grid is left as it was.
	 */
	public void setGridViewHeight(GridView gridview,int spannum,int hight) {
		// 获取GridView对应的Adapter
		Adapter listAdapter = gridview.getAdapter();
		int rows;
		// Fallback spacing used on API levels up to Honeycomb, or when the getter throws
		// NoSuchMethodError, as GridView.getVerticalSpacing only exists from API 16.
		int horizontalBorderHeight = 15;
		if (listAdapter != null) {
			int totalHeight = 0;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				try {
					horizontalBorderHeight = gridview.getVerticalSpacing();
				} catch (NoSuchMethodError e) {
				}
			}
			for (rows = 0; rows < listAdapter.getCount();) {
				// 每行只计算第一个子项的高度
				if (rows % spannum == 0) {
					View listItem = listAdapter.getView(rows, null, gridview);
					// A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
					// height, not one constrained by the column width.
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight()
							+ horizontalBorderHeight;
				}
				rows++;
			}

			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			// Writing the params back through setLayoutParams makes the grid lay itself out again
			// with the new height.
			params.height = totalHeight + hight;
			gridview.setLayoutParams(params);
		}
	}

	/**
	 * Sums each item's measured height plus 5 px, then adds one divider height per gap between
	 * items. E.g. 3 items of 40 px with 2 px dividers give 3*45 + 2*2 = 139. With zero items the
	 * height becomes minus one divider height.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight() + 5; // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}

	}

	/**
	 * mBirthday is appended to the year and the month resource string, and the result must match
	 * the time_formart_y_m_d pattern. The marker shows when this year's or next year's date falls
	 * 0 to 7 days after today's midnight and is hidden otherwise. A parse failure leaves the
	 * visibility unchanged.
	 */
	public void setBirthdayVisibility(String mBirthday,
			final View iv_birtchday_remind, Context context) {
		long currentTime = System.currentTimeMillis();// 获取现在的时间
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		// Cutting the time back to today's midnight makes a birthday today count as 0 ms away, so
		// it still shows.
		ca.set(year, ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		ca.set(Calendar.MILLISECOND, 0);
		currentTime = ca.getTimeInMillis();
		SimpleDateFormat format = new SimpleDateFormat(
				context.getString(R.string.time_formart_y_m_d));
		try {
			String string = year + context.getString(R.string.month)
					+ mBirthday;
			long time = format.parse(string).getTime();
			// Next year's date covers the turn of the year. E.g. on 28 December a birthday on 2
			// January is already past for this year but 5 days ahead for next year.
			string = (year + 1) + context.getString(R.string.month) + mBirthday;
			long time2 = format.parse(string).getTime();
			// 今年或明年的生日在7天之内时显示提醒
			if ((time - currentTime <= (604800000) && time - currentTime >= 0)
					|| (time2 - currentTime <= (604800000) && time2
							- currentTime >= 0)) {
				// 604800000 ms is 7 × 24 × 3600 × 1000, one week. Both ends of the window are
				// included, so exactly 7 days ahead still shows.
				iv_birtchday_remind.setVisibility(View.VISIBLE);
			}else{
				iv_birtchday_remind.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Bit 0 of badge drives vipIcon and bit 9 (512) drives levelIcon. E.g. 513 shows both and 512
	 * shows only the level icon. A null badge leaves both icons untouched, and 0 is the fallback
	 * passed to StringUtils.toInt.
	 */
	public void setBadgeVisibility(String badge,ViewHolder holder){
		if (badge!= null) {
			int ibadge=StringUtils.toInt(badge, 0);
			if (ibadge > 0 && ibadge % 2 == 1) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}
	
			// ibadge / 512 % 2 reads bit 9. The > 0 test keeps negative values from showing the
			// icon.
			if (ibadge / 512 > 0 && ibadge / 512 % 2 == 1) {
				holder.levelIcon.setVisibility(View.VISIBLE);
			} else {
				holder.levelIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null flag leaves both icons untouched. Bit 0 shows the phone icon and bit 9 (512) the id
	 * icon, e.g. 513 shows both.
	 */
	public void setFlag(String flag, ViewHolder holder) {
		if (flag != null) {
			int iflag = StringUtils.toInt(flag, 0);
			holder.phone.setVisibility(iflag > 0 && iflag % 2 == 1 ? View.VISIBLE : View.GONE);
			holder.id.setVisibility(iflag / 512 > 0 && iflag / 512 % 2 == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the grid height to its first row only.
	 */
	public void setGridOneLine(GridView gridview, int spannum) {
		Adapter listAdapter = gridview.getAdapter();
		// An empty or missing adapter leaves the height unchanged.
		if (listAdapter != null && listAdapter.getCount() > 0) {
			View listItem = listAdapter.getView(0, null, gridview);
			listItem.measure(0, 0);
			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			params.height = listItem.getMeasuredHeight() + gridview.getVerticalSpacing() + 15;
			gridview.setLayoutParams(params);
		}
	}

	/**
	 * 交换名片: sends an exchange request (AddAttentionProcess) to each uid. Afterwards the tapped
	 * button, or every row of the search list when no button is given, shows the "换一换" look.
	 */
	public void allChangeCard(final List<String> uids, final Activity activity, final Context context,
			final TextView view) {
		// Requests run on the pool thread, and views may only be touched on the UI thread, so the
		// update is posted back with runOnUiThread.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// A logged-in user is required, since its token and uid go into every request.
				User user = AppContext.getInstance().getLoginInfo();
				boolean sent = false;
				for (String uid : uids) {
					RequestVo vo = new RequestVo();
					// RequestVo.context is static, so each request replaces the one context shared
					// by all RequestVo objects.
					RequestVo.context = activity;
					vo.requestUrl = "https://api.example/api";
					RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
					jsonFactory.setMethod("AddAttentionProcess");
					// Parameter order is "6.0", app constant, device IMEI, "android", token, own
					// uid, then the target uid.
					Object[] params = { "6.0", Constants.APP, AppContext.getInstance().getDeviceInfo().mIMEI,
							"android", user.getToken(), user.getUid(), uid };
					jsonFactory.setParams(params);
					vo.requestJsonFactory = jsonFactory;
					String result = (String) HttpUtil.postJsonFactory(vo);
					// One response containing "userid" is enough to switch the UI even if other
					// uids fail. An empty uids list sends nothing and changes nothing.
					sent |= !TextUtils.isEmpty(result) && result.contains("userid");
				}
				if (sent) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With no button given, only a SearchFriendsActivity context refreshes
							// its rows; any other context sees no change.
							if (view != null) {
								view.setBackgroundResource(R.drawable.blue_btn_change);
								view.setText(context.getString(R.string.fang_feng_disong));
								view.setTextColor(context.getResources().getColor(R.color.white));
							} else if (context instanceof SearchFriendsActivity) {
								((SearchFriendsActivity) context).setChangeIcon();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Finds the views of one search_friends_item row and keeps the holder as the row's tag.
	 */
	public ViewHolder initialView(View convertView, ViewHolder holder) {
		// The holder argument is replaced, not filled, so callers must use the returned holder.
		holder = new ViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.userItem_tv_name);
		holder.job = (TextView) convertView.findViewById(R.id.userItem_tv_belowName);
		holder.img = (ImageView) convertView.findViewById(R.id.userItem_iv_icon);
		holder.phone = (ImageView) convertView.findViewById(R.id.userItem_iv_phone);
		holder.email = (ImageView) convertView.findViewById(R.id.userItem_iv_email);
		holder.id = (ImageView) convertView.findViewById(R.id.userItem_iv_id);
		holder.cBox = (CheckBox) convertView.findViewById(R.id.userItem_iv_check);
		holder.time = (TextView) convertView.findViewById(R.id.userItem_tv_timeOrDistance);
		holder.require = (TextView) convertView.findViewById(R.id.userItem_tv_require);
		holder.heart = convertView.findViewById(R.id.userItem_iv_heart);
		holder.birthday = convertView.findViewById(R.id.userItem_iv_birthday);
		holder.city = (TextView) convertView.findViewById(R.id.userItem_tv_city);
		holder.midlelayout = convertView.findViewById(R.id.userItem_middle_layout);
		holder.showmore = (TextView) convertView.findViewById(R.id.userItem_tv_showmore);
		holder.gridView = (GridView) convertView.findViewById(R.id.userItem_gv_images);
		holder.publishtime = (TextView) convertView.findViewById(R.id.userItem_tv_publishtime);
		holder.zan = (TextView) convertView.findViewById(R.id.userItem_tv_zan);
		holder.scan = (TextView) convertView.findViewById(R.id.userItem_tv_scan);
		holder.ping = (TextView) convertView.findViewById(R.id.userItem_tv_ping);
		holder.zhuan = (TextView) convertView.findViewById(R.id.userItem_tv_zhuan);
		holder.listview = (ListView) convertView.findViewById(R.id.userItem_lv_comments);
		holder.release = convertView.findViewById(R.id.userItem_release);
		holder.change = (TextView) convertView.findViewById(R.id.userItem_tv_change);
		convertView.setTag(holder);
		return holder;
	}

	/**
	 * Inner (non-static) class, so creating one needs a UserDynamicMtthod instance. Each comment
	 * is drawn as "name:text".
	 */
	public class TextAdapter extends BaseAdapter {

		Context context;
		List<SearchCommendResult.ContentInfo.Comments> comments;

		public TextAdapter(Context context, List<SearchCommendResult.ContentInfo.Comments> comments) {
			this.context = context;
			this.comments = comments;
		}
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so no recycled row
			// keeps an old span.
			View view=LayoutInflater.from(context).inflate(R.layout.item_comments_text, null);
			TextView tv_text=(TextView)view.findViewById(R.id.tv_text);
			SearchCommendResult.ContentInfo.Comments comment=comments.get(position);
			// The colored span covers the name and the colon. E.g. c_name "Li" gives "Li:", length
			// 3. A null c_name is concatenated as "null".
			int namelength=(comment.c_name+":").length();
			SpannableString ss = new SpannableString(comment.c_name+":"+ comment.text);
			// 评论者名字单独着色
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comments_name)),0, namelength, 33);  
			tv_text.setText(ss);
			return view;
		}

	}

	/**
	 * initialView fills only the public fields. vipIcon and levelIcon, which setBadgeVisibility
	 * reads, stay null until set some other way, so they must be assigned before that call.
	 */
	public static class ViewHolder {

	    ImageView avatarView;

	    ImageView vipIcon;

	    ImageView genderIcon;

	    ImageView levelIcon;

	    ImageView photoIcon;

	    ImageView arrowIcon;

	    TextView nameText;

	    TextView timeText;

	    TextView contentText;

	    TextView commentText;

	    LinearLayout commentLayout;

	    // search_friends_item rows (SearchFriendAdapter), filled by initialView
	    public ImageView img;
	    public ImageView phone;
	    public ImageView email;
	    public ImageView id;
	    public View heart;
	    public View birthday;
	    public View midlelayout;
	    public View release;
	    public CheckBox cBox;
	    public TextView name;
	    public TextView job;
	    public TextView time;
	    public TextView city;
	    public TextView require;
	    public TextView showmore;
	    public TextView publishtime;
	    public TextView zan;
	    public TextView scan;
	    public TextView ping;
	    public TextView zhuan;
	    public TextView change;
	    public GridView gridView;
	    public ListView listview;
	}
}
