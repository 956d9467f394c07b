package com.sollazo.business.ui.tryst;

/**
 * Receives a period that passed the legality, past-time and conflict checks.
 */
public interface PeriodDialog$OnChoseListener {
    void onChose(TrystCalendarActivity$Period period);
}
