/*
 * Lets the user pick a date and a time in one popup and returns the choice as epoch milliseconds
 * through Callback. The constructor seeds a Calendar with the given time, and init reads that
 * Calendar to set both pickers. From then on the change listeners copy every picker change into
 * the mYear to mMinute fields. Pressing OK rebuilds the Calendar from those fields, passes its
 * millisecond value to the callback and dismisses, while cancel only dismisses. The Dialog is
 * created lazily on the first show at 90% of the screen width.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择的dialog
 */
public class OpportunityDialogForDateTimePicker implements View.OnClickListener {

    /**
     * 回调函数，时间选择成功后的回调
     */
    public interface Callback {

        /**
         * Receives the picked moment in milliseconds, with seconds and milliseconds always zero
         * because the Calendar is cleared before the fields are set.
         */
        public void callback(long time);
    }

    private BaseActivity mContext;
    private Dialog mDialog;
    private Callback mCallback;
    private View mDView;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /**
     * These hold the current picker selection; mMonth is zero-based as in Calendar, so March is
     * stored as 2.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private Calendar mCalendar;

    public OpportunityDialogForDateTimePicker(BaseActivity context, Callback callback, long time) {
        mContext = context;
        mDialog = null;
        mCallback = callback;
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(time);
        // Must run after setTimeInMillis, because init reads year, month, day, hour and minute
        // from mCalendar.
        init(context);
    }

    private void init(BaseActivity context) {
        mDView = View.inflate(context, R.layout.activity_opportunity_for_date_time_picker, null);
        LinearLayout mRoot = (LinearLayout) mDView.findViewById(R.id.ll_oppo_root);
        // Clicks on the root layout reach onClick but fall into the default case, so they do
        // nothing.
        mRoot.setOnClickListener(this);

        TextView mTvCancel = (TextView) mDView.findViewById(R.id.tv_oppo_dtp_cancel);
        mTvCancel.setOnClickListener(this);

        TextView mTvOK = (TextView) mDView.findViewById(R.id.tv_oppo_dtp_ok);
        mTvOK.setOnClickListener(this);

        mDatePicker = (DatePicker) mDView.findViewById(R.id.dp_oppo);
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDatePicker.init(mYear, mMonth, mDay, mOnDateChangedListener);

        mTimePicker = (TimePicker) mDView.findViewById(R.id.tp_oppo);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
        // The 24-hour view matches Calendar.HOUR_OF_DAY, so an hour of 15 is shown and stored as
        // 15, not 3.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(mHour);
        mTimePicker.setCurrentMinute(mMinute);
        mTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);
    }

    private DatePicker.OnDateChangedListener mOnDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
        }
    };

    private TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
        }
    };

    private void createDlg() {

        if (mDialog == null) {

            mDialog = new Dialog(mContext, R.style.superCardDialog);
            mDialog.setContentView(mDView);
            Window initWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = initWindow.getAttributes();
            initWindow.setWindowAnimations(R.style.shareDialogWindowAnim);
            // 设置宽度
            int width = DeviceInfoUtils.getScreenWidth(mContext);
            // On a 1080-pixel screen the popup is (int)(1080 * 0.90) = 972 pixels wide.
            lp.width = ((int) (width * 0.90));
            initWindow.setAttributes(lp);
        }
    }

    public void show() {
        createDlg();

        if (this.mDialog != null) {
            if (!this.mDialog.isShowing()) {
                this.mDialog.show();
            }
        }
    }

    public void dismiss() {
        if (this.mDialog != null) {
            if (this.mDialog.isShowing()) {
                this.mDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oppo_dtp_cancel:
                dismiss();
                break;
            case R.id.tv_oppo_dtp_ok:
                // 回调
                mDatePicker.clearFocus();
                mTimePicker.clearFocus();
                if (mCallback != null) {
                    // Clearing first drops the seconds and milliseconds of the seed time; picking
                    // hour 9 and minute 30 then yields 09:30:00.000 in the default time zone.
                    mCalendar.clear();
                    mCalendar.set(mYear, mMonth, mDay, mHour, mMinute);
                    mCallback.callback(mCalendar.getTimeInMillis());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
