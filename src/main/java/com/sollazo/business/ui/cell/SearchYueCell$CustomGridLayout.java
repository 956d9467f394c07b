package com.sollazo.business.ui.cell;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid manager that sizes itself to show every row.
 */
class SearchYueCell$CustomGridLayout extends GridLayoutManager{

	protected SearchYueCell$CustomGridLayout() {
		super(null, 0);
	}
	
	// measures all rows using the height of the first item
	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
			int heightSpec) {
		try {
			int count=getItemCount();
			if(count>0){
				// Rows round up, e.g. 5 items in 2 columns gives 3 rows.
				int line=count%getSpanCount()==0?count/getSpanCount():count/getSpanCount()+1;
			    View v=recycler.getViewForPosition(0);
			    v.measure(widthSpec, heightSpec);
			    // Height is rows times (first item height + 1), so every item is assumed as tall
			    // as the first.
			    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), line*(v.getMeasuredHeight()+1));
			}else{
				super.onMeasure(recycler, state, widthSpec, heightSpec);
			}
		} catch (Exception e) {
		}
	}
}
