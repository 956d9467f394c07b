package com.sollazo.business.ui.tryst;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A daily time range in hours and minutes with no date attached. A date is supplied only when
 * converting to milliseconds. It is Parcelable so it can travel in intent extras.
 */
public class TrystCalendarActivity$Period implements Parcelable{
        
        public int meetDatesindex = -1;
        public int start_h = 0;
        public int start_m = 0;
        public int end_h   = 0;
        public int end_m   = 0;
        public ArrayList<Integer> weekdaylist  = new ArrayList<Integer>();
        
        public TrystCalendarActivity$Period(){
            
        }
        
        public TrystCalendarActivity$Period(int start_input_h,int start_input_m,int end_input_h,int end_input_m){
            start_h = start_input_h;
            start_m = start_input_m;
            end_h   = end_input_h;
            end_m   = end_input_m;
        }
        
        /**
         * Keeps only the hour and minute of each timestamp, read in the default time zone. The
         * date part is dropped.
         */
        public TrystCalendarActivity$Period(long meetDate_start,long meetDate_end){
            
            Calendar   cal_s = new GregorianCalendar();
            cal_s.setTime(new Date(meetDate_start));
            start_h = cal_s.get(Calendar.HOUR_OF_DAY);
            start_m = cal_s.get(Calendar.MINUTE);
            Calendar   cal_e = new GregorianCalendar();
            cal_e.setTime(new Date(meetDate_end));
            end_h = cal_e.get(Calendar.HOUR_OF_DAY);
            end_m = cal_e.get(Calendar.MINUTE);
        }

        /**
         * Fields must be read in the same order that writeToParcel writes them.
         */
        TrystCalendarActivity$Period(Parcel in) {
            start_h   = in.readInt();
            start_m   = in.readInt();
            end_h     = in.readInt();
            end_m     = in.readInt();
            meetDatesindex = in.readInt();
            weekdaylist = in.readArrayList(Integer.class.getClassLoader());
        } 
        
        public static void sortPeriodList(ArrayList<TrystCalendarActivity$Period> periodList){
            if(periodList != null)
               Collections.sort(periodList,new TrystCalendarActivity$Period$SortByPeriod());
        }
        
        /**
         * weekdaylist is shared with input, not copied, so a later change to either list shows in
         * both.
         */
        public void copyValue(TrystCalendarActivity$Period input){
            
            if(input != null){
                start_h = input.start_h;
                start_m = input.start_m;
                end_h  = input.end_h;
                end_m  = input.end_m;
                meetDatesindex = input.meetDatesindex;
                weekdaylist    = input.weekdaylist;
            }
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        /**
         * Only the four time fields count; meetDatesindex and weekdaylist are ignored. As a
         * result, indexOf, contains and remove on period lists match by time alone.
         */
        @Override
		public boolean equals(Object compare){
			boolean  equal = false;
			if(compare != null && TrystCalendarActivity$Period.class.isInstance(compare)){
				TrystCalendarActivity$Period cmp_period = (TrystCalendarActivity$Period)compare;
				if(start_h == cmp_period.start_h && start_m == cmp_period.start_m
						             && end_h  == cmp_period.end_h && end_m == cmp_period.end_m )
				    equal = true;
			}
			return equal;
		}
        
        /**
         * Like equals, but also compares weekdaylist. A null list never equals an empty one, and
         * two null lists are equal.
         */
        public boolean equalsWeek(Object compare){
            boolean  equal = false;
            if(compare != null && TrystCalendarActivity$Period.class.isInstance(compare)){
                TrystCalendarActivity$Period cmp_period = (TrystCalendarActivity$Period)compare;
                if(start_h == cmp_period.start_h && start_m == cmp_period.start_m
                                     && end_h  == cmp_period.end_h && end_m == cmp_period.end_m ){
                	if( (weekdaylist == null && cmp_period.weekdaylist != null) || (weekdaylist != null && cmp_period.weekdaylist == null) )
                		equal = false;			//null和[]不相等
                	else if(weekdaylist == null || weekdaylist.equals(cmp_period.weekdaylist)){
                		equal = true;
                	}
                }
                    
            }
            return equal;
        }
        
        /**
         * Minutes between start and end; for example 09:15-11:00 gives 660 - 555 = 105. Math.abs
         * also makes a reversed range positive.
         */
        public int getDuration(){
            
            int start = start_h*60 + start_m;
            int end = end_h*60 + end_m;
            
            return Math.abs(end-start);
        }     
        
        public String getShowTimeString(){
            
            StringBuilder builder = new StringBuilder();
            // Pads each part to two digits, so 9:5 to 18:30 gives "09:05-18:30".
            builder.append(start_h < 10? "0"+start_h : start_h).append(":").append(start_m < 10 ? "0"+start_m:start_m);
            builder.append("-");
            builder.append(end_h < 10 ? "0"+end_h : end_h).append(":").append(end_m < 10 ? "0"+end_m:end_m);
            return builder.toString();
        }
        
        public long getTimeMillis_End(int year,int month,int day){
            
            // month is 1-based and year is the full year, while Date counts years from 1900 and
            // months from 0, so month 1 becomes 0. The result uses the default time zone.
            Date result = new Date(year-1900, month-1, day, end_h, end_m);
            return result.getTime();
        }
        
        public long getTimeMillis_Start(int year, int month, int day) {
            Date result = new Date(year-1900, month-1, day, start_h, start_m);
            return result.getTime();
        }
        
        public boolean isClosed(int year,int month,int day){
            
            return (System.currentTimeMillis() >= getTimeMillis_End(year, month, day));
        }
        
        /**
         * Requires hours 0-23, minutes 0-59, and an end strictly after the start on the same day.
         * So 23:00-00:30 and zero-length ranges are rejected.
         */
        public boolean isLegal(){
            
            boolean legal = true;
            if(start_h < 0 || start_h > 23)
                legal = false;
            else if(end_h < 0 || end_h > 23)
            	legal = false;
            else if(start_m < 0|| start_m > 59)
        	    legal = false;
            else if(end_m < 0|| end_m > 59)
        	    legal = false;
            else if( (start_h*60+start_m) >= (end_h*60 + end_m))
        	    legal = false;
            return legal;
        }

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(start_h);
			dest.writeInt(start_m);
			dest.writeInt(end_h);
			dest.writeInt(end_m);
			dest.writeInt(meetDatesindex);
			// The write order must match the Parcel constructor.
			dest.writeList(weekdaylist);
		}

		public static final Parcelable.Creator<TrystCalendarActivity$Period> CREATOR = new TrystCalendarActivity$Period$1();
}
