/*
 * Shows a more link under a group of search results. When tapped, it opens the full search screen
 * for that group. bindData stores the MoreObj and shows the link only when the group's count
 * exceeds 3. onClick routes taps on the link to navigateToMore, which picks a screen by
 * moreObj.type and passes the keyword. onFinishInflate wires the link's click listener.
 */
package com.sollazo.business.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.search.SearchMainActivity.MoreObj;
import com.sollazo.business.utils.NavigationUtil;

/**
 * 搜索页的更多view
 */
public class SearchMoreCell extends LinearLayout implements View.OnClickListener, ListCell {
    private SearchMoreCell rootCell;
    private TextView moreView;
    /**
     * Set by bindData and read by navigateToMore, so a row must be bound before a tap is handled.
     */
    MoreObj moreObj;

    public SearchMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void navigateToMore() {
        // Types 1 to 4 each open a different search screen with the same keyword; any other type
        // does nothing.
        switch (moreObj.type) {
            case 1:
                NavigationUtil.startSearchUserType0(getContext(), moreObj.keyword);
                break;
            case 2:
                NavigationUtil.startSearchUserType1(getContext(), moreObj.keyword);
                break;
            case 3:
                NavigationUtil.startSearchDynamic(getContext(), moreObj.keyword);
                break;
            case 4:
                NavigationUtil.startSearchSkill(getContext(), moreObj.keyword);
                break;
        }
    }

    public void initViews() {
        rootCell = (SearchMoreCell) findViewById(R.id.root_cell);
        moreView = (TextView) findViewById(R.id.more);
    }

    @Override
    public void bindData(Object item, int position, BaseAdapter adapter) {
        moreObj = (MoreObj) item;
        // A count of 3 hides the link and a count of 4 shows it.
        if (moreObj.count > 3) {
            moreView.setVisibility(View.VISIBLE);
        }else{
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the more view is given this listener; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.more:
                navigateToMore();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        moreView.setOnClickListener(this);
    }
}
