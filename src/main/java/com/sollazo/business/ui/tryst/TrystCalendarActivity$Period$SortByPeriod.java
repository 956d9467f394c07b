package com.sollazo.business.ui.tryst;

import java.util.Comparator;

class TrystCalendarActivity$Period$SortByPeriod  implements Comparator<TrystCalendarActivity$Period>{
    
    TrystCalendarActivity$Period$SortByPeriod() {
    }
    
    @Override
    public int compare(TrystCalendarActivity$Period lhs, TrystCalendarActivity$Period rhs) {
        // Orders periods by start time in minutes after midnight; for example 09:30 gives 570. End
        // times are ignored, and equal starts compare as 0.
        long start_lhs = lhs.start_h*60 + lhs.start_m;
        long start_rhs = rhs.start_h*60 + rhs.start_m;
        return (start_lhs > start_rhs) ? 1 : ((start_lhs == start_rhs) ? 0 : -1);
    }
}
