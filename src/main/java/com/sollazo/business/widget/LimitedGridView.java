/*
 * GridView with the two standard view constructors and a setter that records a column count in a
 * field that starts at zero.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LimitedGridView extends GridView {
    private int columnCount = 0;
    
    public LimitedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LimitedGridView(Context context) {
        super(context);
    }
    
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}
