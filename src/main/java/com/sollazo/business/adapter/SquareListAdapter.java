/*
 * Builds the rows of the square list from a flat list of Section.BlockData. The tag map splits
 * that list into consecutive groups, and getView walks the map to decide what each row is. A group
 * of one row is a custom block: either a sign-in card or a put_bee/search_users entry. Larger
 * groups are plain item rows, with a spacer on the first row and no divider on the last. Row
 * heights come from getHeight, which uses the screen height read once in the constructor. Sign-in
 * rows embed a SignAdapter list whose "near" entries open a user dynamic detail screen.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.Section;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.ui.square.SquareActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.BadageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Section.BlockData> list = new ArrayList<Section.BlockData>();
	/**
	 * Maps group index to the number of consecutive rows in that group. getView reads keys 0 to
	 * size-1 in order, so every such key must be present; a missing key yields null, and unboxing
	 * it throws.
	 */
	private HashMap<Integer, Integer> tag;
	/**
	 * Two-element coordinate array from LocationUtils; getView only checks whether index 0 is
	 * exactly 0.0.
	 */
	private double[] location = new double[2];
	private InfoMethod method = new InfoMethod();
	/**
	 * height is the stored screen height, or 1 when the preference is missing. num is the row
	 * divisor: 10 for heights above 1400 and 8 otherwise, so 1920 gives 10 and 1280 gives 8.
	 */
	private int height, num;
	private SquareActivity activity;
	/**
	 * Values compared against BlockData.bid and BlockData.type in getView, and passed to getHeight
	 * as the row kind.
	 */
	public static final String sign_in = "sign_in", items = "items", put_bee = "put_bee",search_users = "search_users";

	public SquareListAdapter(Context context, HashMap<Integer, Integer> tag, SquareActivity activity) {
		this.context = context;
		this.location = LocationUtils.getInstance(context).getLocalJingWei();
		this.inflater = LayoutInflater.from(context);
		this.tag = tag;
		this.activity = activity;
		height = (Integer) FileUtils.SharePrefrenceUtil.get(context, "height", 1);
		if (height > 1400) {
			num = 10;
		} else {
			num = 8;
		}
	}

	/**
	 * Returns a row height in pixels for a row kind. Only heights of exactly 1280 and 1920 get
	 * special cases; any other height falls back to height / num. Example at 1920 (num 10):
	 * put_bee and items give 1920 / 12 = 160, and sign_in gives 192 / 2.5 = 76. At 1280 (num 8):
	 * put_bee gives 1280 / 11 = 116, and sign_in gives 160 / 2.5 = 64.
	 */
	public int getHeight(String type) {
		int mHeight= height / num;;
		switch (height) {
			case 1280:
				if (put_bee.equals(type)||put_bee.equals(search_users)) {
					mHeight = height / (num+3);
				} else if (sign_in.equals(type)) {
					mHeight = (int) ((height / num) / 2.5f);
				} else {
					mHeight = height / (num+3);
				}
				break;
			case 1920:
				if (put_bee.equals(type)||put_bee.equals(search_users)) {
					mHeight = height / (num+2);
				} else if (sign_in.equals(type)) {
					mHeight = (int) ((height / num) / 2.5f);
				} else {
					mHeight = height / (num+2);
				}
				break;
		}
		return mHeight;
	}

	/**
	 * Appends li and refreshes the view. Returns the backing list itself when something was added,
	 * and null when li was empty, since addAll reports no change then.
	 */
	public List<Section.BlockData> addList(List<Section.BlockData> li) {
		boolean l = list.addAll(li);
		if (l) {
			notifyDataSetChanged();
			return list;
		}
		return null;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused. Every call inflates a fresh row, so each visibility and
		// listener set below starts from the layout defaults rather than from a previous row.
		View view = inflater.inflate(R.layout.square_listview_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tag = (ImageView) view.findViewById(R.id.square_item_logo);
		holder.newTag = (ImageView) view.findViewById(R.id.new_icon);
		holder.time = (ImageView) view.findViewById(R.id.time);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.text = (TextView) view.findViewById(R.id.content);
		holder.sign = (TextView) view.findViewById(R.id.sign_id_tv);
		holder.layout = (RelativeLayout) view.findViewById(R.id.item_view);
		holder.blank = (TextView) view.findViewById(R.id.item_view_blank);
		holder.blackLine = (TextView) view.findViewById(R.id.sque_list_line);
		holder.tot = (LinearLayout) view.findViewById(R.id.text_layout_squ);
		holder.listView = (BadageListView) view.findViewById(R.id.activity_list_info);
		// The logo is a square whose side is (height / num) / 2.5, e.g. 1920 / 10 / 2.5 = 76 px.
		ViewGroup.LayoutParams i = holder.tag.getLayoutParams();
		i.height = (int) ((height / num) / 2.5f);
		i.width = i.height;
		holder.tag.setLayoutParams(i);
		ViewGroup.LayoutParams params = holder.tot.getLayoutParams();
		RelativeLayout.LayoutParams layoutparam = (android.widget.RelativeLayout.LayoutParams) holder.layout
				.getLayoutParams();
		Section.BlockData detail = list.get(position);
		// Clears any image before PicassoUtils loads detail.icon.
		holder.tag.setImageResource(0);
		if(detail.shownew ==1){
			holder.newTag.setVisibility(View.VISIBLE);
		}
		PicassoUtils.withDefault(holder.tag, detail.icon);
		holder.title.setText(detail.title);
		// sum is the exclusive end index of the groups seen so far. With tag {0:1, 1:3}, group 0
		// covers position 0 (sum 1) and group 1 covers positions 1 to 3 (sum 4).
		int sum = 0;
		for (int i1 = 0; i1 < tag.size(); i1++) {
			sum += tag.get(i1);
			if (tag.get(i1) == 1 && position == sum - 1) {// 自定义选项
				holder.blackLine.setVisibility(View.GONE);
				int mar = DeviceInfoUtils.dip2px(context, 5);
				layoutparam.setMargins(0, mar, 0, mar);
				if (detail.bid.equals(sign_in)) {// 签到
					holder.layout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Navigation happens only when showLocalSet(activity) returns true.
							if (method.showLocalSet(activity)) {
								context.startActivity(new Intent(context, SearchFriendsActivity.class)
										.putExtra("title", context.getString(R.string.sign_in_title))
										.putExtra("type", "sign_in").putExtra("key", ""));
							}
						}
					});
					holder.sign.setVisibility(View.VISIBLE);
					// The sign state defaults to 1 unless detail.text holds a Double. A value of 0
					// shows the signed label and disables the button, and 1 enables it. Any other
					// value leaves the button text as inflated, with no listener.
					int signtag = 1;
					if (detail.text != null && detail.text instanceof Double) {
						signtag = (int) ((Double) detail.text).doubleValue();
					}
					if (signtag == 0) {// 已签到
						holder.sign.setClickable(false);
						holder.sign.setText(context.getString(R.string.yi_jian_have_dao));
					} else if (signtag == 1) {// 签到
						holder.sign.setClickable(true);
						holder.sign.setText(context.getString(R.string.yi_jian_qian_dao));
						final String locaString = detail.title;
						holder.sign.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								StatService.onEvent(context, "gc_checkin", "pass", 1);
								// Logged-out users go to LoginActivity. The button is disabled
								// only when the sign-in screen actually launches, so a refused
								// showLocalSet leaves it tappable.
								if (!AppContext.getInstance().isLogin()) {
									context.startActivity(new Intent(context, LoginActivity.class));
								} else if (method.showLocalSet(activity)) {
									v.setClickable(false);
									HaveveinIndex.BlockData entry = new HaveveinIndex.BlockData();
									entry.title = locaString;
									context.startActivity(new Intent(context, SearchFriendsActivity.class)
											.putExtra("type", "hd_sign_in")
											.putExtra("title", context.getString(R.string.sign_in_title))
											.putExtra("key", "").putExtra(Constants.ENTITY_PARAM.blockData, entry));
								}
							}
						});
					}
					// When the first coordinate is exactly 0.0, the title shows the
					// sign_in_result_0 string instead of detail.title.
					if (location[0] == 0.0) {
						holder.title.setText(context.getString(R.string.sign_in_result_0));
					} else {
						holder.title.setText(detail.title);
					}
					// detail.value is parsed as a double and truncated ("12.0" becomes "12"), then
					// formatted into people_sign. The colour span skips the first three and last
					// three characters, so the formatted text must be at least six characters long
					// or setSpan throws.
					if(detail.value!=null&&!detail.value.equals("")){
						String arroudString = String.format(context.getString(R.string.people_sign), new StringBuilder(String.valueOf((int)Double.parseDouble(detail.value))).toString());
						SpannableString ss = new SpannableString(arroudString);
						ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_sign_in)),3,arroudString.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.text.setText(ss);
					}
					holder.text.setVisibility(View.VISIBLE);
					holder.blank.setVisibility(View.GONE);
					holder.time.setVisibility(View.GONE);
					// The nested list is shown only when there are activity entries, and
					// setListViewHeight runs after the adapter is set.
					if (detail.activity != null && detail.activity.size() > 0) {
						holder.listView.setVisibility(View.VISIBLE);
						SignAdapter adapter = new SignAdapter(context, R.layout.text_item, R.id.text_item_content,
								detail.activity);
						holder.listView.setAdapter(adapter);
						new UserDynamicMtthod().setListViewHeight(holder.listView);
					}
				} else if (detail.bid.equals(put_bee) ||detail.type.equals(search_users)) {// 采集到
					params.height = getHeight(put_bee);
					LogUtils.d("height:" + height + ",num:" + num);
					holder.sign.setVisibility(View.GONE);
					holder.text.setVisibility(View.GONE);
					if(detail.type.equals(search_users)){
						holder.time.setVisibility(View.VISIBLE);
					}else
						holder.time.setVisibility(View.GONE);
					holder.blank.setVisibility(View.VISIBLE);
					// A title containing a full-width opening parenthesis is coloured from index 3
					// to its end, which requires at least three characters.
					if (detail.title.contains("（")) {
						SpannableString ss = new SpannableString(detail.title);
						ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bee_bg)), 3,
								detail.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.title.setText(ss);
					}
				}
			} else if (tag.get(i1) > 1 && position < sum && position >= sum - tag.get(i1)) {
				layoutparam.setMargins(0, 0, 0, 0);
				params.height = getHeight(items);
				holder.blackLine.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.sign.setVisibility(View.GONE);
				holder.text.setVisibility(View.GONE);
				if (position == sum - tag.get(i1)) {
					holder.blackLine.setVisibility(View.VISIBLE);
					holder.blank.setVisibility(View.VISIBLE);
				} else if (position == sum - 1) {
					holder.blackLine.setVisibility(View.GONE);
					holder.blank.setVisibility(View.GONE);
				} else {
					holder.blank.setVisibility(View.GONE);
				}
			}
		}
		// Margins and height chosen in the loop are applied once after it; a position matching no
		// group keeps the layout's params.
		holder.layout.setLayoutParams(layoutparam);
		holder.tot.setLayoutParams(params);
		return view;
	}

	class ViewHolder {
		ImageView tag,newTag, time;
		TextView title, text, sign, blank, blackLine;
		LinearLayout tot;
		RelativeLayout layout;
		BadageListView listView;
	}

	/**
	 * Renders each SignInfo as one text row, colouring its whole-number count inside its text. It
	 * reads context and method from the enclosing adapter.
	 */
	class SignAdapter extends ArrayAdapter<Section.BlockData.SignInfo> {

		private List<Section.BlockData.SignInfo> l = new ArrayList<Section.BlockData.SignInfo>();

		public SignAdapter(Context context, int resource, int textViewResourceId, List<Section.BlockData.SignInfo> objects) {
			super(context, resource, textViewResourceId, objects);
			l = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
			TextView textView = (TextView) view.findViewById(R.id.text_item_content);
			textView.setTextSize(15f);
			String text = l.get(position).text;
			String num = l.get(position).num;
			// num is parsed with 0.0 as the fallback and truncated, e.g. "5.0" becomes "5". The
			// span covers the first place that digit string occurs in text, which may be earlier
			// than the intended count.
			double number = StringUtils.toDouble(num, 0.0);
			num = new StringBuilder(String.valueOf((int)number)).toString();
			if(text.contains(num)){
				SpannableString ss = new SpannableString(text);
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_sign_in)),text.indexOf(num),num.length()+text.indexOf(num), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(ss);
			}else
				textView.setText(text);
			textView.setPadding(10, 15, 5, 15);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// Only rows typed "near" are clickable; the tag packs id and uid as "id,uid" for the
			// listener.
			if (l.get(position).type.equals("near")) {
				textView.setTag(l.get(position).id+","+l.get(position).uid);
				textView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String tag= (String)v.getTag();
						if(tag.contains(",")){
							String[] ta =  tag.split(",");
							// Both parts must pass isValidString. The detail screen then gets the
							// id converted to a long and the uid as text.
							if(method.isValidString(ta[0])&&method.isValidString(ta[1])){
								HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
								HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
								vk_Feeds.uid = ta[1];
								vk_Feeds.id = StringUtils.toLong(ta[0]);
								entity.mFeedDetail = vk_Feeds;
								context.startActivity(new Intent(context, HaveveinsUsersDynamicDetailsActivity.class)
										.putExtra("entityudynamic", entity));
							}
						}
					}
				});
			}
			return view;
		}
	}
}
