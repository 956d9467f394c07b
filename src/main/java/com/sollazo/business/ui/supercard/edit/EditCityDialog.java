/*
 * Shows a bottom-anchored three-wheel picker whose mode is set by the type field. A null type
 * picks a year and month, with an optional "至今" entry. BIRTH_KEY picks a full birth date and shows
 * its lunar date and zodiac sign. COUNTRY_KEY lists countries fetched from the server. Any other
 * type walks province, city and area lists parsed from the region.xml asset. onCreate builds the
 * wheels and listeners, then calls initWheelData, which fills the item lists. The scroll and
 * change listeners keep the lower wheels consistent with the wheels above them, and onClick writes
 * the chosen value into targetView.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ForeignCountryBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.CalendarConversion;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.wheel.OnWheelChangedListener;
import com.sollazo.business.widget.wheel.OnWheelScrollListener;
import com.sollazo.business.widget.wheel.WheelView;
import com.sollazo.business.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 名片编辑省市
 */
public class EditCityDialog extends Dialog implements View.OnClickListener{
	WheelView firstWheel, secondWheel,thirdWheel;
	private Context context;
	CountryAdapter firstAdapter, secondAdapter,thirdAdapter;
	/**
	 * Entries for the first wheel: years, countries or province names, depending on the mode. In
	 * the place mode, index i here matches secondLists.get(i) and thirdLists.get(i).
	 */
	ArrayList<String> firstItems = new ArrayList<String>();
	ArrayList<String> secondItems = new ArrayList<String>();
	ArrayList<String> thirdItems = new ArrayList<String>();
	/**
	 * Place mode only: secondLists.get(p) holds the city names of province p, in the order they
	 * appear in region.xml.
	 */
	List<ArrayList<String>> secondLists = new ArrayList<ArrayList<String>>();
	/**
	 * Place mode only: thirdLists.get(p).get(c) holds the area names of city c in province p.
	 */
	List<List<ArrayList<String>>> thirdLists = new ArrayList<List<ArrayList<String>>>();
	/**
	 * currentMonth is 1-based, so it can be used directly as an exclusive subList end. startYear
	 * and startMonth are set only by the range constructor; startYear stays 0 otherwise, which
	 * means lists start at 1900.
	 */
	int currentMonth,currentDay,startYear,startMonth;
	/**
	 * Only the range constructor sets this to true. When true, "至今" is appended to the month list
	 * whenever the current year is selected.
	 */
	boolean includeNow = false;
	String type;
	private TextView targetView;
	private BaseActivity activity;
	/**
	 * While region.xml is parsed, these act as first-child flags: 0 means the next city or area is
	 * the first one under its parent, so fresh lists must be started.
	 */
	private int currentYear, cityIndex=-1, areaIndex=-1;
	
	public EditCityDialog(Context context) {
		super(context, R.style.CalendarDialog);
		this.context = context;
	}
	
	/**
	 * Year and month range picker. type stays null, so the third wheel is hidden and the month
	 * list can end with "至今".
	 */
	public EditCityDialog(Context context, BaseActivity activity, TextView targetView, int startYear, int startMonth) {
		this(context);
		this.targetView = targetView;
		this.startYear = startYear;
		this.startMonth = startMonth;
		this.includeNow = true;
		this.activity = activity;
	}
	
	/**
	 * type selects the mode. Passing null gives the same year and month picker as above, but
	 * without "至今".
	 */
	public EditCityDialog(Context context, BaseActivity activity, TextView targetView, String type){
		this(context);
		this.targetView = targetView;
		this.type = type;
		this.includeNow = false;
		this.activity = activity;
	}
	
	/**
	 * Wheel adapter over a replaceable list of strings. An empty list is still reported as one
	 * blank row, so the wheel always has an item at index 0.
	 */
	class CountryAdapter extends AbstractWheelTextAdapter{
		private List<String> items = new ArrayList<String>();

		protected CountryAdapter(Context context) {
			super(context, R.layout.calendar_text_layout, R.id.text_item_content);
		}

		@Override
		public int getItemsCount() {
			// Reporting 1 for an empty list means a wheel can sit at index 0 over no data. Callers
			// that index the backing lists must check the size first.
			return items.size() == 0 ? 1 : items.size();
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			TextView txtCity = (TextView) view.findViewById(R.id.text_item_content);
			txtCity.setLines(1);
			txtCity.setEllipsize(TextUtils.TruncateAt.END);
			view.findViewById(R.id.text_item_right).setVisibility(View.GONE);
			view.findViewById(R.id.text_item_bottom).setVisibility(View.GONE);
			if(items.size() > 0)
				txtCity.setText(items.get(index));
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The blank row of an empty list renders as an empty string instead of throwing on
			// get(0).
			return items.size() == 0 ? "" : items.get(index);
		}

		/**
		 * The list is held by reference, not copied, and the wheel is told to redraw. A subList
		 * passed in stays a live view of its backing list.
		 */
		public void setItems(List<String> items) {
			this.items = items;
			notifyDataChangedEvent();
		}
	}
	
	/**
	 * Strips the localized year, month or day suffix from an item and parses the rest as an int.
	 * For example, "1990" followed by the year suffix gives 1990. childIndex picks the list: 0 for
	 * years, 1 for months, anything else for days.
	 */
	private int parseItemValue(int index, int childIndex){
		if(childIndex == 0){
			return Integer.parseInt(firstItems.get(index).replace(context.getString(R.string.calendar_year), ""));
		}else if(childIndex == 1){
			return Integer.parseInt(secondItems.get(index).replace(context.getString(R.string.calendar_month), ""));
		}else {
			return Integer.parseInt(thirdItems.get(index).replace(context.getString(R.string.calendar_day), ""));
		}
	}
	
	public static String getZodiacSign(Integer month, Integer day){
		 Integer[] zodiacEdges = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
		 String zodiac = "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
		 // zodiacEdges[m-1] is the first day of month m that belongs to the next sign. Each sign
		 // name takes two characters. For example, month 3 and day 25: 25 >= 21, so the index is 6
		 // and substring(6,8) is returned. Month 1 and day 10: 10 < 20, so the index is 0.
		 Integer index = month * 2 - (day >= zodiacEdges[month - 1] ? 0 : 2);
		 return zodiac.substring(index, index+2);
	}
	
	/**
	 * Place mode: fills the province wheel and seeds the city and area wheels from the first
	 * province and its first city. The wheels start at index 0, so these lists match the default
	 * selection. Any exception is only printed.
	 */
	private void updateAdapters(){
		try {
			firstAdapter.setItems(firstItems);
			List<String> temp0 = new ArrayList<String>(); 
			if(secondLists != null)
				if(secondLists.size() > 0)
					temp0 = secondLists.get(0);
			secondAdapter.setItems(temp0);
			List<String> temp00 = new ArrayList<String>(); 
			if(thirdLists != null)
				if(thirdLists.size() > 0)
					if(thirdLists.get(0).size() > 0)
						temp00 = thirdLists.get(0).get(0);
			thirdAdapter.setItems(temp00);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Fills the item lists for the mode in type and loads the adapters. It must run after onCreate
	 * has created the wheels and adapters and recorded the current date.
	 */
	private void initWheelData(){
		if(type != null&&type.equals(InfoMethod.BIRTH_KEY)){
			for(int i=1900; i<=currentYear; i++){
				firstItems.add(i + context.getString(R.string.calendar_year));
			}
			
			for(int j=1; j<=12; j++){
				secondItems.add(j + context.getString(R.string.calendar_month));
			}
			
			for(int j=1; j<=31; j++){
				thirdItems.add(j + context.getString(R.string.calendar_day));
			}
			
			// The month and day lists are capped because the current year is selected by default.
			// getDaysInMonth reads the wheels' positions before the setCurrentItem calls below
			// move them.
			firstAdapter.setItems(firstItems);
			secondAdapter.setItems(secondItems.subList(0, currentMonth));
			thirdAdapter.setItems(thirdItems.subList(0, getDaysInMonth()));
			firstWheel.setCurrentItem(firstItems.size() - 1);
			secondWheel.setCurrentItem(secondAdapter.getItemsCount()-1);
			thirdWheel.setCurrentItem(thirdAdapter.getItemsCount()-1);
		}else if(type == null){
			// Years run from startYear, when one was given, up to the current year. The last year
			// is selected below, so months are capped at currentMonth.
			int start = 1900;
			if(startYear > 0)
				start = startYear;
			for(int i=start; i<=currentYear; i++){
				firstItems.add(i + context.getString(R.string.calendar_year));
			}

			for(int j=1; j<=12; j++){
				secondItems.add(j + context.getString(R.string.calendar_month));
			}
			
			firstAdapter.setItems(firstItems);
			List<String> shows = secondItems.subList(0,currentMonth);
			if(includeNow){
				// Adding to the subList view inserts "至今" into secondItems itself, at index
				// currentMonth. This is why the first wheel's scroll listener removes it from
				// secondItems before it rebuilds the month list.
				shows.add("至今");
			}
			secondAdapter.setItems(shows);
			firstWheel.setCurrentItem(firstItems.size()-1);
			secondWheel.setCurrentItem(secondAdapter.getItemsCount()-1);
		}else if(type.equals(InfoMethod.COUNTRY_KEY)){
			requestCountries();
		}else{//Place
			firstWheel.setCurrentItem(0);
			ArrayList<String> aach = new ArrayList<String>();
			ArrayList<String> acha = new ArrayList<String>();
			List<ArrayList<String>> btcha = new ArrayList<ArrayList<String>>();
			try {
				// Only start tags with at least one attribute are read, and the attribute at index
				// 0 is taken as the name. The name goes into firstItems for a province, the
				// current city list for a city, and the current area list for an area. Closing a
				// city stores its areas, and closing a province stores its cities and area lists.
				// This keeps secondLists and thirdLists parallel to firstItems.
				InputStream is = context.getResources().getAssets().open("region.xml");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "utf-8");
				int eventType = parser.getEventType();
	            while (eventType != XmlPullParser.END_DOCUMENT)
	            {
	                switch (eventType)
	                {
	                    // 文档开始事件,可以进行数据初始化处理
	                    case XmlPullParser.START_DOCUMENT:
	                        break;
	                    // 开始元素事件
	                    case XmlPullParser.START_TAG:
	                        String name = parser.getName();
	                        int count = parser.getAttributeCount();
	                        if(count > 0){
	                        	if(name.equals("province")){
	                        		cityIndex = 0;
	            					firstItems.add(parser.getAttributeValue(0));
	            				}
	            				if(name.equals("city")){
	            					areaIndex = 0;
	            					acha = new ArrayList<String>();
	            					// The first city of a province starts new city and area-list
	            					// containers. Later cities append to the same ones.
	            					if(cityIndex == 0){
	            						aach = new ArrayList<String>();
	            						btcha = new ArrayList<ArrayList<String>>();
	            					}
	            					aach.add(parser.getAttributeValue(0));
	        						cityIndex++;
	            				}
	            				if(name.equals("area")){
	            					if(areaIndex == 0)
	            						acha = new ArrayList<String>();
	            					acha.add(parser.getAttributeValue(0));
	            					areaIndex++;
	            				}
	                        }
	                        break;
	                    // 结束元素事件
	                    case XmlPullParser.END_TAG:
	                    	String endName = parser.getName();// 获得当前节点的名称
	                        if (endName.equals("province")){
	                        	secondLists.add(aach);
	                    		thirdLists.add(btcha);
	            			}else if(endName.equals("city")){
	            				btcha.add(acha);
	            			}
	                        break;
	                	default:
	                		break;
	                }
	                // 用于下一个事件
	                eventType = parser.next();
	            }
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			updateAdapters();
		}
	}
	
	/**
	 * Finds the last day of the selected month by setting day 1 and rolling the day back by one.
	 * roll wraps within the month without changing it, so February 2000 gives 29. The year is
	 * taken as the wheel index plus 1900, which assumes the year list starts at 1900.
	 */
	final int getDaysInMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, (firstWheel.getCurrentItem()+1900));
        cal.set(Calendar.MONTH, secondWheel.getCurrentItem());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
	
	/**
	 * Asks the server for the allowed countries. On a response containing "success":1, it parses
	 * the response with Gson and appends each country to the first wheel as the name, two spaces,
	 * "+" and the code. Empty or failed responses leave the wheel unchanged.
	 */
	public void requestCountries(){
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "allowregistercountry";
		
		HashMap<String, Object> rdMap = new HashMap<String, Object>();
		rdMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = rdMap;
		
		activity.requestData(requestVo,new BaseActivity.DataCallback<String>(){
			@Override
			public void onResult(String data, boolean isUiThread) {
				if(data != null&&!data.equals("")){
					if(data.contains("\"success\":1")){
						ForeignCountryBean foreignCountryBean = GsonUtils.fromJson(data, ForeignCountryBean.class);
						if(foreignCountryBean.list!=null&&foreignCountryBean.list.size()>0){
							for(int i=0;i<foreignCountryBean.list.size();i++){
								ForeignCountryBean.ForeignCountryList countryList = foreignCountryBean.list.get(i);
								firstItems.add(countryList.name+"  +"+countryList.code);
							}
							firstAdapter.setItems(firstItems);
						}
					}
				}
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cal_cancle:
			dismiss();
			break;
		case R.id.txt_cal_ok:
			// Only the first two wheel positions are read here. The third is read inside the modes
			// that show it.
			int iFirst = firstWheel.getCurrentItem(), iSecond = secondWheel.getCurrentItem();
			if(type == null){
				// The month text comes from the adapter, not secondItems, so a selected "至今" entry
				// and an offset month list (one that starts at startMonth) both resolve to the
				// text that was shown.
				targetView.setText(firstItems.get(iFirst) + secondAdapter.getItemText(iSecond));
			}else if(type.equals(InfoMethod.BIRTH_KEY)){
				int iThird = thirdWheel.getCurrentItem();
				// Month is 1-based here. It is lowered to 0-based for Calendar.set, but passed
				// as-is to getZodiacSign and to the saved fields.
				int year = parseItemValue(iFirst, 0);
				int month = parseItemValue(iSecond, 1);
				int day = parseItemValue(thirdWheel.getCurrentItem(), 2);
				
				Calendar theDate = Calendar.getInstance();
				theDate.set(year, month - 1, day);
				CalendarConversion calendarConversion = new CalendarConversion(theDate);
				String chineseCal = calendarConversion.getChineseDate();
				
				String age = "  农历"+ chineseCal +" "+ getZodiacSign(month, day)+context.getString(R.string.zuo);
				// Shows the month, the day and the lunar or zodiac suffix, while the full year,
				// month and day are saved through editCardFields.
				targetView.setText(secondItems.get(iSecond)+thirdItems.get(iThird)+" "+age);
				InfoMethod informe = new InfoMethod();
				List<String> fieldList = Arrays.asList("year","month","day");
				List<Object> valueList = Arrays.asList((Object)year,(Object)month,(Object)day);
				informe.editCardFields(context, activity, fieldList, valueList);
			}else if(type.equals(InfoMethod.COUNTRY_KEY)){
			}else{
				int iThird = thirdWheel.getCurrentItem();
				String city = "";
				// Builds the place text by joining the province, city and area names. The province
				// name is dropped for the listed entries, and the city name is dropped for the
				// listed generic city-level labels.
				String firstT = firstItems.get(iFirst);
				if(firstT.equals("世界城市")||firstT.equals("香港")||firstT.equals("澳门")){
					firstT = "";
				}
				String secondT = secondLists.get(iFirst).get(iSecond);
				if(secondT.equals("县")||secondT.equals("市辖区")||firstT.equals("香港")||firstT.equals("澳门"))
					secondT = "";
				city = firstT + secondT;
				if(city.equals("香港")||city.equals("澳门"))
					city = "";
				// The area wheel can report index 0 while its list is empty, so the area is
				// appended only when the index exists.
				if(thirdLists.get(iFirst).get(iSecond).size() > iThird){
					city += thirdLists.get(iFirst).get(iSecond).get(iThird);
				}
				if(city != null){
					targetView.setText(city);
					InfoMethod informe = new InfoMethod();
					informe.editCardField(context, activity, type, city);
				}
			}
			dismiss();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is pinned to the bottom of the screen at full width and wraps its content
		// height.
		setContentView(R.layout.view_calendar_picker);
		Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        // The current date is captured once per dialog. It caps the month and day lists for the
        // current year.
        Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);
		currentMonth = cal.get(Calendar.MONTH)+1;
		currentDay = cal.get(Calendar.DATE);
		
		int count = 5;
		firstWheel = (WheelView) findViewById(R.id.calendar_year);
		secondWheel = (WheelView) findViewById(R.id.calendar_month);
		thirdWheel = (WheelView) findViewById(R.id.calendar_day);
		firstAdapter = new CountryAdapter(context);
		secondAdapter = new CountryAdapter(context);
		thirdAdapter = new CountryAdapter(context);
		
		//year onwheel
		firstWheel.setVisibleItems(count);
		firstWheel.setWheelForeground(R.color.selected_blue);
		firstWheel.setWheelBackground(R.drawable.wheel_bg);
		firstWheel.setViewAdapter(firstAdapter);
		
		firstWheel.setShadowColor(0,0,0);
		
		//month onwheel
		secondWheel.setVisibleItems(count);
		secondWheel.setViewAdapter(secondAdapter);
		secondWheel.setWheelForeground(R.color.selected_blue);
		secondWheel.setWheelBackground(R.drawable.wheel_bg);
		secondWheel.setShadowColor(0,0,0);
		
		//day onwheel
		thirdWheel.setVisibleItems(count);
		thirdWheel.setViewAdapter(thirdAdapter);
		thirdWheel.setWheelForeground(R.color.selected_blue);
		thirdWheel.setWheelBackground(R.drawable.wheel_bg);
		thirdWheel.setShadowColor(0,0,0);
		
		//cancle and ok
		findViewById(R.id.txt_cal_cancle).setOnClickListener(this);
		findViewById(R.id.txt_cal_ok).setOnClickListener(this);
		
		// When the first wheel stops, the month or city list is rebuilt for the new first-wheel
		// item. The second wheel is then reset to 0 so it never points past the end of a shorter
		// list.
		firstWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				if(type == null){
					// Current year: months up to now, plus "至今" when enabled. Earliest year with a
					// start year set: months from startMonth onward. Any other year: all twelve
					// months.
					if(firstWheel.getCurrentItem()==firstItems.size()-1){
						if(secondItems.contains("至今"))
							secondItems.remove("至今");
						List<String> shows = secondItems.subList(0,currentMonth);
						if(includeNow && !shows.contains("至今"))
							shows.add("至今");
						secondAdapter.setItems(shows);
					}else if(firstWheel.getCurrentItem()==0&&startYear>0){
						if(secondItems.contains("至今"))
							secondItems.remove("至今");
						List<String> shows = secondItems.subList(startMonth - 1, secondItems.size());
						secondAdapter.setItems(shows);
					}else{
						if(secondItems.contains("至今"))
							secondItems.remove("至今");
						secondAdapter.setItems(secondItems);
					}
				}else if(type.equals(InfoMethod.BIRTH_KEY)){
					if(firstWheel.getCurrentItem()==firstItems.size()-1){
						secondAdapter.setItems(secondItems.subList(0,currentMonth));
					}else{
						secondAdapter.setItems(secondItems);
					}
					// The day wheel is reset to 0 so it cannot point past a shorter day list. The
					// day list itself is rebuilt by the month wheel listeners.
					thirdWheel.setCurrentItem(0);
				}else if(type.equals(InfoMethod.COUNTRY_KEY)){
					
				}else{
					// Place mode: loads the cities of the chosen province and the areas of its
					// first city, since the city wheel is reset to 0 below.
					secondAdapter.setItems(secondLists.get(firstWheel.getCurrentItem()));
					thirdAdapter.setItems(thirdLists.get(firstWheel.getCurrentItem()).get(0));
					thirdWheel.setCurrentItem(0);
				}
				secondWheel.setCurrentItem(0);
			}
		});
		
		// Fires on every step of the month or city wheel, before scrolling ends. The
		// scroll-finished listener below repeats the same update once the wheel settles.
		secondWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(type != null){
					if(type.equals(InfoMethod.BIRTH_KEY)){
						if(firstWheel.getCurrentItem()==firstItems.size()-1&&secondWheel.getCurrentItem()==currentMonth-1){
							// For the current year and month, days stop at today. Otherwise, the
							// full length of the selected month is used.
							thirdAdapter.setItems(thirdItems.subList(0,currentDay));
						}else{
							thirdAdapter.setItems(thirdItems.subList(0,getDaysInMonth()));
						}
						thirdWheel.setCurrentItem(0);
					}else{
						// While the city wheel is moving, the area wheel shows the first city's
						// areas. The listener below replaces them with the selected city's areas
						// when scrolling ends.
						thirdAdapter.setItems(thirdLists.get(firstWheel.getCurrentItem()).get(0));
						thirdWheel.setCurrentItem(0);
					}
				}
			}
		});
		
		secondWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				if(type != null){
					if(type.equals(InfoMethod.BIRTH_KEY)){
						if(firstWheel.getCurrentItem()==firstItems.size()-1&&secondWheel.getCurrentItem()==currentMonth-1){
							thirdAdapter.setItems(thirdItems.subList(0,currentDay));
						}else{
							thirdAdapter.setItems(thirdItems.subList(0,getDaysInMonth()));
						}
						thirdWheel.setCurrentItem(0);
					}else{
						// The bounds checks keep an out-of-range city index from throwing. When
						// they fail, the area wheel keeps its previous list.
						if(thirdLists.size() > firstWheel.getCurrentItem() && thirdLists.get(firstWheel.getCurrentItem()).size() > secondWheel.getCurrentItem()){
							thirdAdapter.setItems(thirdLists.get(firstWheel.getCurrentItem()).get(secondWheel.getCurrentItem()));
							thirdWheel.setCurrentItem(0);
						}
					}
				}
			}
		});
		
		// Wheels the mode does not use are hidden. The third wheel stays visible for the birth and
		// place modes.
		if(type == null){
			thirdWheel.setVisibility(View.GONE);
		}else if(type.equals(InfoMethod.BIRTH_KEY)){
			((TextView)findViewById(R.id.txt_cal_title)).setText(context.getString(R.string.calendar_birth));
		}else if(type.equals(InfoMethod.COUNTRY_KEY)){
			secondWheel.setVisibility(View.GONE);
			thirdWheel.setVisibility(View.GONE);
			((TextView)findViewById(R.id.txt_cal_title)).setText(context.getString(R.string.title_address));
		}
		// Data is loaded last because it needs the adapters, the wheels and the current date set
		// up above.
		initWheelData();
	}
}
