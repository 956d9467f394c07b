package com.sollazo.business.ui.search;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.MySearchPagerAdapter;
import com.sollazo.business.adapter.SearchMainListAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchFriends$SearchBanner;
import com.sollazo.business.bean.SearchTagBean$SearchMainData;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.utils.DisplayUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.ScreenUtils;
import com.sollazo.business.utils.TagUtils;
import com.sollazo.business.utils.UserUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 首页搜索
 *
 */

public class SearchMainFragment extends BaseFragment implements XListViewListener {

    private FragmentManager childFragmentManager;
    private LayoutInflater inflater;

    private View rootView;
    XListView listView;

    private View headerView;
    private View footerView;
    private SearchMainListAdapter listAdapter;
    List<SearchTagBean$SearchMainData> searchTags;
    /**
     * The adapter holds this exact list, so refreshTagList clears and refills it in place.
     * Assigning a new list here would leave the adapter showing stale data.
     */
    private List<SearchTagBean$SearchMainData> displayTags = new ArrayList<SearchTagBean$SearchMainData>();
    private int currentIndex = 0;

    /**
     * Set to the size of the most recent banner list passed to setupBanner.
     */
    int bannerCount = 0;
    int page = 1;

    ViewPager bannerPager;
    BannerTask bannerTask;
    /**
     * This timer has no task; onHiddenChanged cancels it and schedules the banner task on a fresh
     * Timer.
     */
    Timer bannerTimer = new Timer();
    Handler bannerHandler = new BannerHandler(this);
    List<SearchFriends$SearchBanner> banners = new ArrayList<SearchFriends$SearchBanner>();
    private MySearchPagerAdapter bannerAdapter;
    String tagTitle;

    @Override
    protected View onCreateView(LayoutInflater layoutInflater, ViewGroup container) {
        // The inflater is built from the fragment's context rather than the one passed in; it is
        // kept for the header and footer inflated later.
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.f_search_main, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        View searchhint = rootView.findViewById(R.id.ll_searchhint);
        ImageView hintImg = (ImageView) rootView.findViewById(R.id.title_left_img);
        hintImg.setImageResource(R.mipmap.icon_title_search_normal);
        searchhint.setBackgroundColor(getResources()
                .getColor(R.color.title_bg_normal));
        TextView hintTextView = (TextView) rootView.findViewById(R.id.title_hinttext);
        hintTextView.setHint("姓名/公司/职位/行业/地区/手机号/兴趣");
        searchhint.setOnClickListener(new SearchHintClickListener(this));

        headerView = inflater.inflate(R.layout.header_search, null);

        // xlistview
        this.listView.addHeaderView(headerView);
        // The adapter is created only once, around the shared displayTags list.
        if (this.listView.getAdapter() == null) {
            this.listAdapter = new SearchMainListAdapter(displayTags, context);
            this.listView.setAdapter(this.listAdapter);
        }

        // The first load shows a loading dialog. onRefresh passes false so no dialog covers the
        // pull-to-refresh header.
        requestBanners(true);
        requestHotTags(true);
    }

    @Override
    protected void initViews(View view) {
        this.listView = (XListView) rootView.findViewById(R.id.xl_search_main);
        // There is no paging; onLoadMore does nothing, so only pull-to-refresh is enabled.
        this.listView.setPullLoadEnable(false);
        this.listView.setPullRefreshEnable(true);
        this.listView.setXListViewListener(this);
        this.listView.headerView.reset();

        childFragmentManager = getChildFragmentManager();

        TextView textView = (TextView) view.findViewById(R.id.title_midtext);
        textView.setText(getString(R.string.search_title));

        // The banner pager lives in this footer, so the footer must be inflated before any banner
        // response reaches setupBanner.
        footerView = inflater.inflate(R.layout.footer_taghot, null);
        listView.setExtraView(footerView, DisplayUtils.dpToPx(context, 80.0f));
    }

    /**
     * Forwards to the private setupBanner for callers outside this class.
     */
    static void access$5700(SearchMainFragment fragment, List list, int height, int width) {
        fragment.setupBanner(list, height, width);
    }

    /**
     * The first call creates the adapter and sizes the pager. Later calls only swap data, so the
     * height is fixed from the first response.
     */
    private void setupBanner(List<SearchFriends$SearchBanner> list, int height, int width) {
        bannerCount = list.size();
        if (bannerAdapter == null) {
            bannerPager = (ViewPager) footerView.findViewById(R.id.vp_search_main_pager);
            bannerAdapter = new MySearchPagerAdapter(childFragmentManager, list);
            // The pager height is scaled to screen width by the banner's height/width ratio. For
            // example, screen 1080, banner 750x300 gives 1080*300/750 = 432px. If either size is
            // zero or negative, the layout height is kept.
            if (width > 0 && height > 0) {
                int screenWidth = ScreenUtils.getScreenWidth(activity);
                ViewGroup.LayoutParams pagerParam = bannerPager.getLayoutParams();
                // The float cast comes before the multiply and divide, so the ratio is not
                // truncated by integer division.
                pagerParam.height = (int) ((float) screenWidth * height / width);
                bannerPager.setLayoutParams(pagerParam);
                bannerAdapter = new MySearchPagerAdapter(childFragmentManager, list, pagerParam.height);
            }
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setOnPageChangeListener(new BannerPageListener(this));
        } else {
            bannerAdapter.setData(list);
        }
    }

    /**
     * 请求热门标签
     */
    private void requestHotTags(boolean loadingDialog) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = context;
        requestVo.requestUrl = "https://feed.service.example/tag/hotTag";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apptoken", UserUtils.getAppToken(context));
        map.put("uid", UserUtils.getUid(context));
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;

        // The request start time goes to the callback along with the fragment.
        long start = System.currentTimeMillis();
        requestData(requestVo,
                new HotTagCallback(this, start),
                loadingDialog);
    }

    /**
     * Groups with empty or null data and type-5 groups are not shown. A type 4 or 5 group still
     * sets tagTitle, and the last such group in the list wins.
     */
    final void refreshTagList() {
        if (searchTags != null) {
            displayTags.clear();
            for (int i = 0; i < searchTags.size(); i++) {
                if (searchTags.get(i).data != null && searchTags.get(i).data.size() > 0 && searchTags.get(i).type != 5) {
                    displayTags.add(searchTags.get(i));
                }
                if(searchTags.get(i).type==4||searchTags.get(i).type==5){
                    tagTitle = TagUtils.getTitle(searchTags.get(i));
                }
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 请求广告页
     */
    private void requestBanners(boolean loadingDialog) {
        final RequestVo requestVo = new RequestVo();
        requestVo.context = context;
        LocationUtils locationUtils = LocationUtils.getInstance(context);
        double[] location = locationUtils.getLocation();
        requestVo.requestUrl = "https://feed.service.example/navigation/banners";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apptoken", UserUtils.getAppToken(context));
        map.put("uid", UserUtils.getUid(context));
        // Sent as "first,second" from the location array, which needs at least two elements.
        map.put("latlng", location[0] + "," + location[1]);
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        requestData(requestVo,
                new BannerCallback(this),
                loadingDialog);
    }

    @Override
    public void onRefresh() {
        requestBanners(false);
        requestHotTags(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The old task and timer are always cancelled first. A cancelled Timer or TimerTask cannot be
     * scheduled again, so both are recreated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (bannerTask != null) {
            bannerTask.cancel();
            bannerTask = null;
        }
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if (!hidden) {
            bannerTask = new BannerTask(SearchMainFragment.this);
            bannerTimer = new Timer();
            // Runs the task once, 3000 ms after the fragment becomes visible; nothing is scheduled
            // while hidden.
            bannerTimer.schedule(SearchMainFragment.this.bannerTask, 3000);
        }
    }
}
