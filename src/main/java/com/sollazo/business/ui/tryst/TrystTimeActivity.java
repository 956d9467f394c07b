/*
 * Lets the user pick weekdays, and offers static helpers that convert between weekday numbers,
 * display text and meet-date ranges. Weekday numbers run from 0 for Sunday to 6 for Saturday, the
 * index into weekdayNames, while display order puts Monday first and Sunday last. initListener
 * marks the weekdays passed under extra_datalist, and returnChosenWeekdays sends the picks back
 * under the same key. buildMeetDates turns chosen numbers into whole-day ranges in seconds, and
 * weekdaysOf reads such ranges back into numbers.
 */
package com.sollazo.business.ui.tryst;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

public class TrystTimeActivity extends BaseActivity {
	
	/**
	 * Position equals weekday number; filled in the static block and used to map tag text to and
	 * from numbers.
	 */
	private static ArrayList<String> weekdayNames;

	private TagCells tagCells;
	private Button closeButton;
	
	/**
	 * Joins the names of the weekdays present, in Monday-to-Sunday order, with a full-width comma
	 * and drops the final one. Values outside 0–6 and repeats add nothing, and null or no match
	 * gives an empty string, e.g. [0, 3] gives 星期三，星期日.
	 */
	public static String formatWeekdays(ArrayList<Integer> amListData){
		StringBuffer sbBuffer = new StringBuffer();
		if(amListData != null){
			if(amListData.contains(1)){
				sbBuffer.append("星期一，");
			} 
			if (amListData.contains(2)) {
				sbBuffer.append("星期二，");
			} 
			if (amListData.contains(3)) {
				sbBuffer.append("星期三，");
			} 
			if (amListData.contains(4)) {
				sbBuffer.append("星期四，");
			} 
			if (amListData.contains(5)) {
				sbBuffer.append("星期五，");
			} 
			if (amListData.contains(6)) {
				sbBuffer.append("星期六，");
			}
			if (amListData.contains(0)) {
				sbBuffer.append("星期日，");
			} 
		}
		String showWeekdayStr = sbBuffer.toString();
		if(showWeekdayStr.endsWith("，")){
			showWeekdayStr = showWeekdayStr.substring(0, showWeekdayStr.length() - 1);
		}
		return showWeekdayStr;
	}
	
	/**
	 * Collects weekday numbers by datetype: 1 and 3 read the start of each meetDates range with at
	 * least two entries, 2 means every day, and any other type yields an empty list. With unlimit
	 * set, types 1 and 2 also change dyInfo.datetype to 3 on the caller's object.
	 */
	public static ArrayList<Integer> weekdaysOf(DynamicInfo dyInfo, boolean unlimit){
		
		ArrayList<Integer> modifieWeekDatas = new ArrayList<Integer>();
		
		switch(dyInfo.datetype){
		case 1: {
			if (unlimit) {
				dyInfo.datetype = 3;
			}
			ArrayList<ArrayList<Long>> meetDates = dyInfo.meetDates;
			if (meetDates != null) {
				for (int i = 0; i < meetDates.size(); i++) {
					ArrayList<Long> group = meetDates.get(i);
					if (group.size() >= 2) {

						// Stored times are seconds, so they are scaled to milliseconds for
						// getWeekday.
						int weekday = TimeUtil.getWeekday(group.get(0) * 1000);
						modifieWeekDatas.add(weekday);
					}
				}
			}
			break;
		}
		case 2:
			if (unlimit) {
				dyInfo.datetype = 3;
			}
			for(int i = 0;i <= 6;i++){
				modifieWeekDatas.add(i);
			}
			break;
		case 3:
			ArrayList<ArrayList<Long>> meetDates = dyInfo.meetDates;
			if (meetDates != null) {
				for (int i = 0; i < meetDates.size(); i++) {
					ArrayList<Long> group = meetDates.get(i);
					if (group.size() >= 2) {

						int weekday = TimeUtil.getWeekday(group.get(0) * 1000);
						modifieWeekDatas.add(weekday);
					}
				}
			}
			break;
		}
		// Sorted ascending, then the first 0 is moved to the end so Sunday comes last, e.g. [0, 2,
		// 5] becomes [2, 5, 0]; repeats from ranges on the same weekday are kept.
		if(modifieWeekDatas.size() > 0){
			Collections.sort(modifieWeekDatas);
		}
		// indexOf finds the position and remove(int) then deletes by position, not by value.
		int lastWeekdayIndex = modifieWeekDatas.indexOf(new Integer(0));
		if(lastWeekdayIndex != -1){
			modifieWeekDatas.remove(lastWeekdayIndex);
			modifieWeekDatas.add(new Integer(0));
		}
		return modifieWeekDatas;
	}
	
	/**
	 * For each of the next seven days, starting tomorrow, adds a [start, end] pair in seconds
	 * covering that whole day when its weekday is in selectedTagList. Pairs come in calendar
	 * order, not selection order, and null or empty input gives an empty list.
	 */
	public static ArrayList<ArrayList<Long>> buildMeetDates(ArrayList<Integer> selectedTagList){

		ArrayList<ArrayList<Long>> meetDays = new ArrayList<ArrayList<Long>>();
		
		if(selectedTagList != null && selectedTagList.size() > 0){
			Calendar gregorianCalendar = GregorianCalendar.getInstance();
			for(int i = 0;i < 7;i++){
				// Advancing before reading skips today.
				gregorianCalendar.add(Calendar.DAY_OF_MONTH, 1);
				long currentTimeMillis = gregorianCalendar.getTimeInMillis();
				
				int currentWeekday = TimeUtil.getWeekday(currentTimeMillis);
				// Each matching entry adds a pair, so a weekday listed twice adds the same day
				// twice.
				for(int j = 0;j < selectedTagList.size();j++){
					int selectedTag = selectedTagList.get(j);
					if(selectedTag == currentWeekday){
						// The day is formatted to a date string and reparsed with fixed times to
						// get 00:00:00 and 23:59:59 on that date.
						String todayStr = TimeUtil.formatDate(gregorianCalendar.getTimeInMillis());
						
						final String start_time = todayStr + " " + "00:00:00";
						final String end_time = todayStr + " " + "23:59:59";
						
						long startTime = 0;
						long endTime;
						try {
							startTime = TimeUtil.dateTimeFormat.parse(start_time).getTime();
							endTime = TimeUtil.dateTimeFormat.parse(end_time).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
							endTime = 0;
						}
						
						// A parse failure leaves a time at 0, and that day is skipped.
						if(startTime > 0 && endTime > 0){
							ArrayList<Long> subDateList = new ArrayList<Long>();
							// Divided by 1000 to give the seconds that weekdaysOf reads back.
							subDateList.add(startTime / 1000);
							subDateList.add(endTime / 1000);
							meetDays.add(subDateList);
						}
					}
				}
			}
		}
		return meetDays;
	}
	
	/**
	 * Maps each selected tag's text back to its weekdayNames index, so 星期日 returns 0, and drops
	 * texts not in that list; the numbers go back as RESULT_OK under extra_datalist.
	 */
	final void returnChosenWeekdays(){
		ArrayList<Integer> returnlist = new ArrayList<Integer>();
		
		ArrayList<TagObj> selectedTags = tagCells.getSelectedTags();
		if(selectedTags != null){
			for(TagObj selected : selectedTags){
				String weekDay = selected.text;
				int weekdayIndex = weekdayNames.indexOf(weekDay);
				if(weekdayIndex >= 0){
					returnlist.add(weekdayIndex);
				}
			}
		}

		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("extra_datalist", returnlist);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.common_choose_tags);
	}

	@Override
	protected void initView() {
		findViewById(R.id.edit_btn).setVisibility(android.view.View.GONE);

		tagCells = (TagCells) findViewById(R.id.common_choose_tags_cells);
		TextView saveBtn = (TextView) findViewById(R.id.header_text);
		saveBtn.setVisibility(android.view.View.VISIBLE);
		saveBtn.setText("保存");
		saveBtn.setTextColor(getResources().getColor(R.color.save_btn_default));
		saveBtn.setOnClickListener(new SaveClickListener(this));
		closeButton = ((Button) findViewById(R.id.header_back));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void initListener() {
		// Tags are shown Monday to Sunday; weekdayNames only turns the passed numbers into text.
		ArrayList<TagObj> dataAy = new ArrayList<TagObj>();
		
		dataAy.add(new TagObj(0,
				"星期一", false));
		dataAy.add(new TagObj(0,
				"星期二", false));
		dataAy.add(new TagObj(0,
				"星期三", false));
		dataAy.add(new TagObj(0,
				"星期四", false));
		dataAy.add(new TagObj(0,
				"星期五", false));
		dataAy.add(new TagObj(0,
				"星期六", false));
		dataAy.add(new TagObj(0,
				"星期日", false));
		
		ArrayList<Integer> selectedList = null;
		if(getIntent() != null){
			selectedList = getIntent().getIntegerArrayListExtra("extra_datalist");		
		}
		// Each passed number must be 0–6, or weekdayNames.get throws; finding the tag relies on
		// TagObj.equals.
		if(selectedList != null && selectedList instanceof ArrayList){
			for(int i = 0;i < selectedList.size();i++){
				int index = selectedList.get(i);
				String text = weekdayNames.get(index);
				
				int tagIndex = dataAy.indexOf(new TagObj(0, text, true));
	            if (tagIndex >= 0) {
	            	dataAy.get(tagIndex).selected = true;
	            }
			}
        }
			
		tagCells.setTags(dataAy);
	}

	@Override
	protected String getTitleText() {
		return "服务日期";
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	static {
		// Order matters: each name's position is its weekday number.
		weekdayNames = new ArrayList<String>();
		weekdayNames.add("星期日");			//0
		weekdayNames.add("星期一");			//1
		weekdayNames.add("星期二");			//2
		weekdayNames.add("星期三");			//3
		weekdayNames.add("星期四");			//4
		weekdayNames.add("星期五");			//5
		weekdayNames.add("星期六");			//6
	}
	

	/**
	 * Save button. It returns the chosen weekdays through returnChosenWeekdays.
	 */
	private static class SaveClickListener implements View.OnClickListener {
		final TrystTimeActivity activity;

		SaveClickListener(final TrystTimeActivity sActivity) {
			activity = sActivity;
		}

		@Override
		public void onClick(final View v) {
			this.activity.returnChosenWeekdays();
		}
	}

	private static class CloseClickListener implements View.OnClickListener {
		final TrystTimeActivity activity;

		CloseClickListener(final TrystTimeActivity sActivity) {
			activity = sActivity;
		}

		@Override
		public void onClick(final View v) {
			// Closes without setting a result, so the caller sees RESULT_CANCELED.
			this.activity.finish();
		}
	}
}
