/*
 * Backs the my-collections list. getItemViewType sorts each CollectionData row by its type string,
 * and getView sends the row to one of four builders. Each builder inflates a layout on first use,
 * keeps the child views in a holder stored as the view's tag, and fills them from data.content.
 * The activity and appointment builders also format time ranges with the date formats held by the
 * CollectionsController singleton. The item list is the caller's own list, and addData and
 * clearData change it in place before refreshing.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏适配器
 */
public class CollectionAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * The constructor replaces this initial empty ArrayList with the caller's list itself, not a
	 * copy.
	 */
	private List<CollectionBean.CollectionData> items=new ArrayList<CollectionBean.CollectionData>();
	
	/**
	 * A null list is accepted: getCount then reports 0, and addData takes the first non-empty
	 * batch as the backing list.
	 */
	public CollectionAdapter(Context context,List<CollectionBean.CollectionData> items){
		this.context=context;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items == null? 0: items.size();
	}
	
	public List<CollectionBean.CollectionData> getData(){
		return items;
	}
	
	/**
	 * Appends a batch and refreshes; a null or empty batch is ignored and causes no refresh. With
	 * no list yet, the batch list itself becomes the backing list, so later appends also land in
	 * the caller's list.
	 */
	public void addData(List<CollectionBean.CollectionData> items){
		if(items != null && items.size()>0){
			if(this.items != null){
				this.items.addAll(items);
			}else{
				this.items=items;
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the shared list in place, so a list the caller still holds is emptied too. It
	 * refreshes even when there is no list.
	 */
	public void clearData(){
		if(this.items != null)
			this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the row's data; use getData() to reach the
		// CollectionData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Declares six view types; getItemViewType only ever returns 0 to 3 for the four layouts,
		// or -1.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		
		CollectionBean.CollectionData data=items.get(position);
		
		// Type 20002 maps to the activity layout (0), 20001 to dynamic (1), 20008 to appointment
		// (2) and 20005 to simple (3). TextUtils.equals accepts a null type, which falls through
		// to -1.
		if(TextUtils.equals("20002",data.type)){
			return 0;
		} else if(TextUtils.equals("20001",data.type)) {
			return 1;
		}else if(TextUtils.equals("20008",data.type)){
			return 2;
		}else if(TextUtils.equals("20005",data.type)){
			return 3;
		}
		
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so views for unknown rows are not handed
		// back for reuse.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CollectionBean.CollectionData data=items.get(position);
		
		View returnView;
		// A convertView is only recycled within one view type, so each builder can cast the tag to
		// its own holder. Dynamic and simple rows share a holder class but never swap layouts,
		// because their type ids differ.
		switch(getItemViewType(position)) {
		case 0:
			//活动
			returnView = getActivityView(position, convertView, parent, data);
			break;

		case 1:
			//动态
			returnView = getDynamicView(position, convertView, parent, data);
			break;
		case 2:
			//约会
			returnView = getAppointmentView(position, convertView, parent, data);
			break;
		case 3:
			//简洁
			returnView = getSimpleView(position, convertView, parent, data);
			break;
			
			default:
			// Unknown types get an empty placeholder view that shows nothing.
			returnView = new View(context);	
			break;
		}
		
		return returnView;
	}
	
	/**
	 * 获取动态View
	 */
	public View getDynamicView(int position, View convertView, ViewGroup parent, CollectionBean.CollectionData data) {
		
		CollectionAdapter$DynamicHolder holder;
		
		// On first use, inflate the layout and cache its children in a holder set as the tag, so
		// reused views skip findViewById.
		if(convertView==null) {
			holder=new CollectionAdapter$DynamicHolder();
			convertView=View.inflate(context,R.layout.list_item_collection_dynamic, null);
			holder.image=(ImageView)convertView.findViewById(R.id.img_icon);
			holder.title=(TextView)convertView.findViewById(R.id.txt_title);
			holder.message=(TextView)convertView.findViewById(R.id.txt_message);
			convertView.setTag(holder);
		} else {
			holder=(CollectionAdapter$DynamicHolder)convertView.getTag();
		}
		
		// Missing data or content must still clear a recycled row, or the previous row's icon and
		// text would stay visible.
		if(data == null || data.content == null) {
			holder.image.setVisibility(View.GONE);
			holder.title.setText("");
			holder.message.setText("");
			return convertView;
		}
		
		//图标
		if(TextUtils.isEmpty(data.content.image)) {
			// The icon is hidden rather than left showing a stale image when there is no image
			// URL.
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			FrescoImageHelper.getImage(data.content.image,holder.image);
		}
		
		//标题
		if(!TextUtils.isEmpty(data.content.title)){
			holder.title.setText(data.content.title);
		}else{
			holder.title.setText("");
		}
		
		//内容
		if(!TextUtils.isEmpty(data.content.message)){
			holder.message.setText(data.content.message);
		}else{
			holder.message.setText("");
		}
		
		return convertView;
	}
	
	
	/**
	 * 获取简洁View
	 */
	private View getSimpleView(int position, View convertView, ViewGroup parent, CollectionBean.CollectionData data) {
		
		CollectionAdapter$DynamicHolder holder;
		
		if(convertView==null) {
			holder=new CollectionAdapter$DynamicHolder();
			// Uses the same holder scheme as the dynamic row but the simple layout; title and
			// message are checked with InfoMethod.isValidString instead of TextUtils.isEmpty.
			convertView=View.inflate(context,R.layout.list_item_collection_simple, null);
			holder.image=(ImageView)convertView.findViewById(R.id.img_icon);
			holder.title=(TextView)convertView.findViewById(R.id.txt_title);
			holder.message=(TextView)convertView.findViewById(R.id.txt_message);
			convertView.setTag(holder);
		} else {
			holder=(CollectionAdapter$DynamicHolder)convertView.getTag();
		}
		
		if(data == null || data.content == null) {
			holder.image.setVisibility(View.GONE);
			holder.title.setText("");
			holder.message.setText("");
			return convertView;
		}
		
		//图标
		if(TextUtils.isEmpty(data.content.image)) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			FrescoImageHelper.getImage(data.content.image,holder.image);
		}
		
		//标题
		if(InfoMethod.isValidString(data.content.title)){
			holder.title.setText(data.content.title);
		}else{
			holder.title.setText("");
		}
		
		//内容
		if(InfoMethod.isValidString(data.content.message)){
			holder.message.setText(data.content.message);
		}else{
			holder.message.setText("");
		}
		
		return convertView;
	}
	
	
	/**
	 * 获取约会View
	 */
	public View getAppointmentView(int position, View convertView, ViewGroup parent, CollectionBean.CollectionData data) {
		
		CollectionAdapter$AppointmentHolder holder;
		
		if(convertView==null) {
			holder=new CollectionAdapter$AppointmentHolder();
			convertView=View.inflate(context,R.layout.list_item_collection_appointment, null);
			holder.image=(ImageView)convertView.findViewById(R.id.img_icon);
			holder.badge=(ImageView)convertView.findViewById(R.id.img_collect_badge);
			holder.name=(TextView)convertView.findViewById(R.id.txt_title);
			holder.post=(TextView)convertView.findViewById(R.id.appoint_post);
			holder.extra=(TextView)convertView.findViewById(R.id.appoint_extra);
			holder.statusText=(TextView)convertView.findViewById(R.id.txt_message);
			holder.timeText=(TextView)convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder=(CollectionAdapter$AppointmentHolder)convertView.getTag();
		}
		
		// With no content only the texts are blanked; image, extra and badge keep the visibility
		// the recycled view already had.
		if(data == null || data.content == null){
			holder.name.setText("");
			holder.post.setText("");
			holder.statusText.setText("");
			holder.timeText.setText("");
			return convertView;
		}
		
		//头像
		if(!TextUtils.isEmpty(data.content.image)){
			FrescoImageHelper.getImage(data.content.image,holder.image);
		}
		
		// isdelete == 1 hides the avatar, location marker and badge; any other value shows all
		// three.
		if(data.isdelete == 1){
			holder.image.setVisibility(View.GONE);
			holder.extra.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			holder.extra.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.VISIBLE);
		}
		
		//名称
		if(InfoMethod.isValidString(data.content.name)){
			holder.name.setText(data.content.name);
		}else{
			holder.name.setText("");
		}
		
		//职务
		if(InfoMethod.isValidString(data.content.post)){
			holder.post.setText(data.content.post);
		}else{
			holder.post.setText("");
		}
		
		//约会状态
		if(data.isdelete == 0){
			// This branch runs only when isdelete is 0 and shows the title. Every other isdelete
			// value, not just 1, shows the message instead.
			if(InfoMethod.isValidString(data.content.title)){
				holder.statusText.setText(data.content.title);
			}else{
				holder.statusText.setText("");
			}
		}else{
			holder.statusText.setText(data.content.message);
		}
		
		//约会时间
		StringBuilder result = new StringBuilder();
		// Builds a fallback time text from begintime and endtime. It is kept only when the
		// meetDates range below is empty or throws.
		Calendar calendar = Calendar.getInstance();
		if(InfoMethod.isValidString(data.content.begintime) && InfoMethod.isValidString(data.content.endtime)){
			try {
				long begintime = StringUtils.toLong(data.content.begintime);
				long endtime = StringUtils.toLong(data.content.endtime);
				
				// Each parsed value is divided by 10 before it is used as epoch milliseconds; for
				// example, a stored 15000 becomes Date(1500).
				Date begin = new Date(begintime/10l);
				Date end = new Date(endtime/10l);
				
				calendar.setTime(begin);
				int hour1 = calendar.get(Calendar.DAY_OF_YEAR);
				
				calendar.setTime(end);
				int hour2 = calendar.get(Calendar.DAY_OF_YEAR);
				// hour1 and hour2 hold day-of-year numbers. When they are equal, begin is
				// formatted with getTimeFormat and end with getMonthFormat; otherwise both use
				// getDateFormat.
				if(hour1-hour2==0){
					result.append(CollectionsController.getInstance().getTimeFormat().format(begin));
					String endStr = CollectionsController.getInstance().getMonthFormat().format(end);
					// The separator is added only after a non-empty begin part: begin A and end B
					// give "A - B", and an empty begin gives just "B".
					if(result.length()<=0){
						result.append(endStr);
					}else{
						result.append(" - "+endStr);
					}
				}else{
					result.append(CollectionsController.getInstance().getDateFormat().format(begin));
					String endStr = CollectionsController.getInstance().getDateFormat().format(end);
					if(result.length()<=0){
						result.append(endStr);
					}else{
						result.append(" - "+endStr);
					}
				}
			} catch (Exception e) {
				// A parse or format failure is only logged; result keeps whatever was appended
				// before the exception.
				e.printStackTrace();
			}
		}
		// A non-empty range string built from meetDates and datetype replaces any text built
		// above; an empty string or an exception leaves the fallback in place.
		try {
			String timeStr = MeetingPublishActivity.formatDateRange(
					TrystAddTimeActivity.buildPeriods(data.content.meetDates, data.content.datetype),
					data.content.datetype, false);
			
			if (!TextUtils.isEmpty(timeStr)) {
				result = new StringBuilder();
				result.append(timeStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.timeText.setText(result.toString());
		
		return convertView;
	}
	
	
	/**
	 * 获取活动View
	 */
	public View getActivityView(int position, View convertView, ViewGroup parent, CollectionBean.CollectionData data) {
		
		CollectionAdapter$ActivityHolder holder;
		
		if(convertView==null) {
			holder=new CollectionAdapter$ActivityHolder();
			convertView=View.inflate(context,R.layout.list_item_collection_activity, null);
			holder.image=(ImageView)convertView.findViewById(R.id.img_icon);
			holder.title=(TextView)convertView.findViewById(R.id.txt_title);
			holder.subtitle=(TextView)convertView.findViewById(R.id.appoint_extra);
			holder.address=(TextView)convertView.findViewById(R.id.txt_message);
			holder.timeText=(TextView)convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder=(CollectionAdapter$ActivityHolder)convertView.getTag();
		}
		
		// A missing content blanks the texts; the icon keeps what the recycled view showed.
		if(data == null || data.content == null){
			holder.title.setText("");
			holder.address.setText("");
			holder.timeText.setText("");
			return convertView;
		}
		
		//图标
		if(InfoMethod.isValidString(data.content.image)){
			// The icon is loaded only for a valid URL; otherwise the ImageView keeps its current
			// image.
			FrescoImageHelper.getImage(data.content.image,holder.image);
		}
		
		//标题
		if(InfoMethod.isValidString(data.content.title)){
			holder.title.setText(data.content.title);
		}else{
			holder.title.setText("");
		}
		
		//时间
		StringBuilder timeText = new StringBuilder();
		// Begin is formatted with getDayFormat and end with getMonthFormat, each after dividing by
		// 10. The two are joined by "-" with no spaces, and a part shown alone has no separator.
		if(InfoMethod.isValidString(data.content.begintime)){
			try {
				long time = StringUtils.toLong(data.content.begintime);
				String beginTime = CollectionsController.getInstance().getDayFormat().format(new Date(time/10l));
				if(InfoMethod.isValidString(beginTime)){
					timeText.append(beginTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(InfoMethod.isValidString(data.content.endtime)){
			try {
				long time = StringUtils.toLong(data.content.endtime);
				String beginTime = CollectionsController.getInstance().getMonthFormat().format(new Date(time/10l));
				if(InfoMethod.isValidString(beginTime)){
					if(timeText.length()>0){
						timeText.append("-"+beginTime);
					}else{
						timeText.append(beginTime);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		holder.timeText.setText(timeText.toString());
		
		//地址
		if(InfoMethod.isValidString(data.content.address)){
			holder.address.setText(data.content.address);
		}else{
			holder.address.setText("");
		}
		
		return convertView;
	}

}
