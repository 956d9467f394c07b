/*
 * Shows a set of tag names in a RandomTagView and opens a list screen for the tag the user taps.
 * bindData turns each raw item into a TechnicalCateObj by writing it to JSON and parsing it back.
 * It collects the names into tagNames and hands that list to the tag view. onFinishInflate looks
 * up the tag view and registers this cell as its click listener, so it must run before bindData.
 */
package com.sollazo.business.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchTagBean.TechnicalCateObj;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.randomtag.RandomTagView;
import com.sollazo.business.widget.randomtag.RandomTagView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顾问技能标签的cell
 */
public class HomeSkillTagCell extends LinearLayout implements ListCell, OnItemClickListener {


    private RandomTagView tagView;

    /**
     * Holds the names now shown. Each bind clears and refills this same list rather than replacing
     * it.
     */
    List<String> tagNames = new ArrayList<>();

    public HomeSkillTagCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        tagView = (RandomTagView) findViewById(R.id.home_consult_serchtag);
    }

    @Override
    public void onItemClick(int position, String tag) {
        if (tagNames != null) {
            // Opens the list screen with the fixed value 1 and the tapped tag's text.
            NavigationUtil.startTabTrystList(getContext(), 1, tag);
        }
    }

    @Override
    public void bindData(Object item, int position, BaseAdapter adapter) {
        List<Object> objList = (List<Object>) item;

        List<String> names = new ArrayList<String>();
        // A null or empty item leaves names empty, so the tag view is given no tags.
        if (objList != null && objList.size() > 0) {
            for (Object obj : objList) {
                // The JSON round trip converts whatever object the list holds into a
                // TechnicalCateObj. Items that parse to null are skipped.
                String json = GsonUtils.toJson(obj);
                TechnicalCateObj cateObj = GsonUtils.fromJson(json, TechnicalCateObj.class);
                if (cateObj != null) {
                    names.add(cateObj.name);
                }
            }
        }

        tagNames.clear();
        tagNames.addAll(names);
        // The same tagNames instance is passed to the tag view on every bind.
        tagView.setTags(tagNames);
    }


    public RandomTagView getTagView() {
        return tagView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        tagView.setOnItemClickListener(this);
    }
}
