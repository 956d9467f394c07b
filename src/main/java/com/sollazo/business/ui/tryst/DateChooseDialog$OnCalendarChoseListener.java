package com.sollazo.business.ui.tryst;

import java.util.Calendar;

/**
 * Receives the confirmed date and time, with seconds and milliseconds zero.
 */
public interface DateChooseDialog$OnCalendarChoseListener {
    void onCalendarChose(Calendar calendar);
}
