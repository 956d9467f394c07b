package com.sollazo.business.adapter;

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
	 * Uses 15 px of extra height below the last row.
	 */
	public  void setGridViewHeight(GridView gridview,int spannum) {
		setGridViewHeight(gridview,spannum,15);
	}
	/**
	 * Sets the grid height so every row shows at once. spannum must be above 0, or the modulo
	 * throws ArithmeticException.
	 */
	public void setGridViewHeight(GridView gridview,int spannum,int hight) {
		// 获取GridView对应的Adapter
		Adapter listAdapter = gridview.getAdapter();
		int rows;
		int horizontalBorderHeight = 15;
		if (listAdapter != null) {
			int totalHeight = 0;
			// getVerticalSpacing is missing on older platforms, so the 15 px row spacing stays in
			// place there.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				try {
					horizontalBorderHeight = gridview.getVerticalSpacing();
				} catch (NoSuchMethodError e) {
				}
			}
			// Only the first item of each row is measured. For example, 7 items with spannum 3
			// measure items 0, 3 and 6, which gives 3 rows.
			for (rows = 0; rows < listAdapter.getCount();) {
				// 每行只计算第一个子项的高度
				if (rows % spannum == 0) {
					View listItem = listAdapter.getView(rows, null, gridview);
					// A measure spec of 0 is UNSPECIFIED, so the result is the item's natural
					// height.
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight()
							+ horizontalBorderHeight;
				}
				rows++;
			}

			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			params.height = totalHeight + hight;
			gridview.setLayoutParams(params);
		}
	}

	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				// Each item adds 5 px on top of its measured height. Dividers are added only
				// between items, so there are count - 1 of them.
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
	 * Both this year's and next year's date are checked, so a birthday early in January is still
	 * caught in late December. If parsing fails, the view keeps its visibility.
	 */
	public void setBirthdayVisibility(String mBirthday,
			final View iv_birtchday_remind, Context context) {
		long currentTime = System.currentTimeMillis();// 获取现在的时间
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		SimpleDateFormat format = new SimpleDateFormat(
				context.getString(R.string.time_formart_y_m_d));
		try {
			String string = year + context.getString(R.string.month)
					+ mBirthday;
			long time = format.parse(string).getTime();
			string = (year + 1) + context.getString(R.string.month) + mBirthday;
			long time2 = format.parse(string).getTime();
			// 今年或明年的生日在7天之内时显示提醒
			if ((time - currentTime <= (604800000) && time - currentTime >= 0)
					|| (time2 - currentTime <= (604800000) && time2
							- currentTime >= 0)) {
				iv_birtchday_remind.setVisibility(View.VISIBLE);
			}else{
				iv_birtchday_remind.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null badge leaves both icons untouched. A badge that is not a number parses to 0 and hides
	 * both.
	 */
	public void setBadgeVisibility(String badge,UserDynamicMtthod$ViewHolder holder){
		if (badge!= null) {
			int ibadge=StringUtils.parseInt(badge, 0);
			if (ibadge > 0 && ibadge % 2 == 1) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}
	
			// Bit 0 controls vipIcon and bit 9 (512) controls levelIcon. For example, 513 shows
			// both icons and 512 shows only levelIcon.
			if (ibadge / 512 > 0 && ibadge / 512 % 2 == 1) {
				holder.levelIcon.setVisibility(View.VISIBLE);
			} else {
				holder.levelIcon.setVisibility(View.GONE);
			}
		}
	}
}
