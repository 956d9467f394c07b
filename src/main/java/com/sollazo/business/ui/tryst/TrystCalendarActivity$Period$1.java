package com.sollazo.business.ui.tryst;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Period through its Parcel constructor.
 */
class TrystCalendarActivity$Period$1 implements Parcelable.Creator<TrystCalendarActivity.Period>{

    @Override
    public TrystCalendarActivity.Period createFromParcel(Parcel in)
    {
      return new TrystCalendarActivity.Period(in);
    }

    @Override
    public TrystCalendarActivity.Period[] newArray(int size)
    {
      return new TrystCalendarActivity.Period[size];
    }
}
