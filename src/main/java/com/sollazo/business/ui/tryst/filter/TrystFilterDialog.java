package com.sollazo.business.ui.tryst.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.tryst.TrystCategory;
import com.sollazo.business.ui.tryst.TrystFilterTimeChildview;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.widget.tabhost.scrollbottomline.BottomLineTabHost;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.util.ArrayList;

/**
 * 见面筛选item 分类
 * 全部分类 
 * 地区选择
 * 日期选择
 *
 */
public class TrystFilterDialog extends Dialog implements
        ViewPager.OnPageChangeListener, View.OnClickListener, BottomLineTabHost.OnTabCheckedChangeListener {

    private BottomLineTabHost tabHost;
    private ViewPager viewPager;
    private TextView confirmButton;

    TrystFilterDialog$FilterPagerAdapter pagerAdapter = null;
    View categoryView = null;
    View areaView = null;
    TrystFilterTimeChildview timeView = null;
    TagCells categoryCells = null;
    TagCells areaCells = null;
    ArrayList<TrystCategory> categories = null;
    ArrayList<TrystCategory> areas = null;

    TrystFilterListener listener;

    /**
     * The context is cast to Activity; the owner activity is used for inflating and measuring.
     */
    public TrystFilterDialog(Context context) {
        super(context, R.style.DG_lightTranslucent);
        this.setOwnerActivity((Activity) context);
        setContentView(R.layout.p_trystfilter);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        initLayout();
    }

    private void initLayout() {
        findViews();

        int titleH = DeviceInfoUtils.dip2px(getOwnerActivity(), 128 +  6);//筛选标题的高度
        int screenH = DeviceInfoUtils.getScreenHeight(getOwnerActivity());//屏幕的高度
        int verticalMargin = getOwnerActivity().getResources()
                .getDimensionPixelSize(R.dimen.space_medium_second) * 2;//内容布局上下的边距

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Height = title + 6/7 of the screen minus margins, times 0.833. For example, titleH
        // 402px, screen 1920, margins 48: 402 + 1872/7*6*0.833 ≈ 1738px.
        params.height = (int) (titleH + (screenH - verticalMargin) / 7f * 6 * 0.833f);
        viewPager.setLayoutParams(params);
        confirmButton.setOnClickListener(this);

        categoryView = LayoutInflater.from(getOwnerActivity()).inflate(
                R.layout.p_tryst_tagcells, null);
        categoryCells = (TagCells) categoryView
                .findViewById(R.id.tc_ptt_list_ptt_tc);
        // Single select, so onClick reads only the first selected tag.
        categoryCells.setSingleChoice(true);

        areaView = LayoutInflater.from(getOwnerActivity()).inflate(
                R.layout.p_tryst_tagcells, null);
        areaCells = (TagCells) areaView
                .findViewById(R.id.tc_ptt_list_ptt_tc);
        areaCells.setSingleChoice(true);

        timeView = (TrystFilterTimeChildview) LayoutInflater.from(
                getOwnerActivity()).inflate(R.layout.f_tryst_time, null);
        timeView.setSelection(null, null);

        // The adapter reads categoryView, areaView and timeView, so they must be built before
        // this.
        pagerAdapter = new TrystFilterDialog$FilterPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        tabHost.setTabSelectListener(this);
        viewPager.setOnPageChangeListener(this);
        // Tab order must match adapter positions 0, 1, 2.
        String[] tabArray = new String[]{"全部分类", "地区选择", "按日期"};
        tabHost.setTitles(tabArray);
        tabHost.selectTab(0);
    }

    public void findViews() {
        tabHost = (BottomLineTabHost) findViewById(R.id.tht_tf_tabs_pt_fi);
        viewPager = (ViewPager) findViewById(R.id.vp_pt_contentvp_pt_fi);
        confirmButton = (TextView) findViewById(R.id.btn_confirm_pt_fi);
    }

    @Override
    public void onTabChecked(int pos) {
        // Switches without animation; onPageSelected then syncs the tab.
        viewPager.setCurrentItem(pos, false);
    }

    public void setListener(TrystFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Both lists must be non-null. Tags start unselected and carry the TrystCategory as data for
     * onClick.
     */
    public void setFilterData(ArrayList<TrystCategory> categories,
                              ArrayList<TrystCategory> areas) {
        this.categories = categories;
        this.areas = areas;

        ArrayList<TagObj> tags = new ArrayList<TagObj>();
        for (TrystCategory category : categories) {
            TagObj tag = new TagObj(category.id, category.name, false, category);
            tags.add(tag);
        }
        categoryCells.setTags(tags);

        ArrayList<TagObj> dtTags = new ArrayList<TagObj>();
        for (TrystCategory area : areas) {
            TagObj tag = new TagObj(area.id, area.name, false,
                    area);
            dtTags.add(tag);
        }
        areaCells.setTags(dtTags);
    }

    public void reset() {
        categoryCells.clearSelection();
        areaCells.clearSelection();
        timeView.setSelection(null, null);
    }

    /**
     * Static, so it is shared by every instance. show() does nothing while any dialog is marked
     * showing, until dismiss() or the removal of its window clears it.
     */
    public static boolean isShowing = false;

    @Override
    public void dismiss() {
        // If super.dismiss throws, isShowing stays true.
        try {
            super.dismiss();
            isShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pt_fi:
                if (listener != null) {
                    ArrayList<TagObj> ctagItems = categoryCells.getSelectedTags();
                    TrystCategory category = null;
                    if (ctagItems != null && ctagItems.size() > 0) {
                        category = (TrystCategory) ctagItems.get(0).tag;
                    }
                    ArrayList<TagObj> atagItems = areaCells.getSelectedTags();
                    TrystCategory area = null;
                    if (atagItems != null && atagItems.size() > 0) {
                        area = (TrystCategory) atagItems.get(0).tag;
                    }
                    long fromTime = timeView.getStartTime(), toTime = timeView
                            .getEndTime();
                    // The end is pushed to the last second of its day (+86,399,000 ms). With only
                    // a start, the range is that single day. Otherwise the times pass unchanged.
                    if (fromTime > 0 && toTime > 0) {
                        toTime += (86400 - 1) * 1000;
                    } else if (fromTime > 0 && toTime <= 0) {
                        toTime = fromTime + (86400 - 1) * 1000;
                    }
                    listener
                            .onFilter(category, area, fromTime, toTime);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Lets the tab indicator follow a drag between pages.
        tabHost.scrollIndicator(position, positionOffset);

    }

    @Override
    public void onPageSelected(int position) {

        tabHost.selectTab(position);
    }

    @Override
    public void show() {

        if (!isShowing) {
            try{
                super.show();
                isShowing=true;
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public interface TrystFilterListener {
        void onFilter(TrystCategory category, TrystCategory area, long from, long to);
    }
}
