/*
 * Adapter for notification action items using the simple system-message row. Each row shows the
 * item's text and a friendly time built from addtime. The type icon, the vertical line and the
 * close button are hidden, and the blank filler is shown. The static getClickListener builds a
 * listener that removes a given item from a list and refreshes a given adapter. The list and the
 * layout inflater come from ModeBaseAdapter.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.NotificationAction;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;

import java.util.List;

public class NotificationBannerDetailAdater extends ModeBaseAdapter<NotificationAction.ActionItem>{
	
	/**
	 * The list passed here becomes mList in ModeBaseAdapter, which loadView reads by position.
	 */
	public NotificationBannerDetailAdater(Context context, List<NotificationAction.ActionItem> mList ) {
		super(context, mList);
	}

	@Override
	public View loadView(final int position, View view, ViewGroup parent) {

		final NotificationAction.ActionItem entity = mList.get(position);
		ViewHolder holder = null;
		// Inflates and looks up the views only for a new row; a reused row takes its holder back
		// from the tag.
		if(view==null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.sytem_message_item_simple_text,null);
			holder.tv_fill_blank = ((TextView) view.findViewById(R.id.tv_fill_blank));
			holder.tv_deal_ok = ((TextView) view.findViewById(R.id.tv_deal_ok));
			holder.tv_vertical_line = ((TextView) view.findViewById(R.id.tv_vertical_line));
			holder.iv_system_type_icon = ((ImageView) view.findViewById(R.id.iv_system_type_icon));
			holder.rl_system_message_item = ((RelativeLayout) view.findViewById(R.id.rl_system_message_item));
			holder.iv_close_sys_message = ((ImageView) view.findViewById(R.id.iv_close_sys_message)); 
			holder.system_message_title = ((TextView) view.findViewById(R.id.system_message_title));
			holder.system_message_text = ((TextView) view.findViewById(R.id.system_message_text));
			holder.tv_friendly_time = ((TextView) view.findViewById(R.id.tv_friendly_time));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.iv_system_type_icon.setVisibility(View.GONE);
		
		holder.system_message_text.setText(entity.text);
		// addtime is converted to a long by removePointbig10000ToLong, turned into a string, and
		// formatted with the false option.
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+StringUtils.removePointbig10000ToLong(entity.addtime),false));
		
		if(holder!=null){
			// These fixed visibilities are set again on each bind, so a reused row always shows
			// the same simple layout.
			holder.tv_vertical_line.setVisibility(View.GONE);
			holder.tv_fill_blank.setVisibility(View.VISIBLE);
			
			holder.iv_close_sys_message.setVisibility(View.GONE);
			
		}
		return view;
	}
	
	/**
	 * 关闭 banner监听
	 * @param adapter
	 * @param mList
	 * @param entity
	 * @return
	 */
	public static View.OnClickListener getClickListener(final BaseAdapter adapter,final List<NotificationAction.ActionItem> mList,final NotificationAction.ActionItem entity){
		// remove(Object) drops the first element equal to entity; mList must be the adapter's own
		// list for the row to disappear after the refresh.
		View.OnClickListener lis = new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String notifyActionJson =UIUtils.getPreference( "notification_action_banner" , "");
				NotificationAction action = GsonUtils.fromJson(notifyActionJson, NotificationAction.class);
				mList.remove(entity);
				adapter.notifyDataSetChanged();//删除刷新
			}
		};
		return lis;
	}
	
	

	/**
	 * Caches a row's child views in its tag; several are looked up here but loadView never changes
	 * them.
	 */
	class ViewHolder {
		public TextView tv_fill_blank;
		public TextView tv_deal_ok;
		public TextView tv_vertical_line;
		public ImageView iv_system_type_icon;
		public RelativeLayout rl_system_message_item;
		public ImageView iv_close_sys_message;
		public TextView system_message_title;
		public TextView system_message_text;
		public TextView tv_friendly_time;
	}
	
}
