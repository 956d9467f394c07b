/*
 * Drives a home screen: a pull-to-refresh XListView whose header holds an auto-advancing banner
 * ViewPager, filled by three feed requests keyed on the selected city's coordinates. initData
 * restores the saved city, loads banners and home sections, then asks for location permission. A
 * location fix, the switch dialog or a CityInfo event all end in changeCity, which saves the city
 * and reloads. Home sections are sorted by distributeData, and only a non-cached home result
 * starts loadGuessPage, which pages in further items and interleaves shortcut rows. A Timer task
 * posts to bannerHandler so the banner advances on the UI thread.
 */
package com.sollazo.business.ui.search;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HomeAdapter;
import com.sollazo.business.adapter.MySearchPagerAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CityInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.dialog.TipDialog;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the header controls and as the XListView listener, so
 * pull-to-refresh and pull-to-load-more land in onRefresh and onLoadMore here.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private LayoutInflater inflater;
    private View rootView;
    private View headerView;
    /**
     * 标签列表
     */
    List<SearchTagBean.SearchMainData> searchMainData;

    /**
     * Backing list handed to HomeAdapter in initData; every load edits it in place rather than
     * reassigning it, then calls notifyDataSetChanged.
     */
    List<SearchTagBean.SearchMainData> displayList = new ArrayList<>();
    private int postPosition = 0;

    private FragmentManager childFragmentManager;
    /**
     * 只在header显示的工具栏容器
     */
    private LinearLayout headerLayout;
    ViewPager bannerPager;
    private MySearchPagerAdapter bannerAdapter;

    HomeAdapter adapter;
    XListView listView;

    /**
     * Last city reported by the location service, kept apart from cityName, which is the city the
     * feed requests actually use.
     */
    String currentCity = "";
    /**
     * Last fix as "lat,lng", the same format latLng is sent in.
     */
    String currentLatLng = "0.0,0.0";
    private TextView cityText;
    /**
     * Either 0 or 1, saved under the "index" preference and passed to the location selection
     * screen; it becomes 1 only when a CityInfo event reports isOut.
     */
    int indexFlag = 0;
    TipDialog locationDialog = null;
    /**
     * Handles one location fix: it detaches itself first so later fixes are ignored, then either
     * adopts the fix (no city chosen yet), refreshes only the coordinates (same city), or asks
     * before switching (different city).
     */
    LocationUtils.LocactionGetListener locationListener = new LocationUtils.LocactionGetListener() {

        @Override
        public void onLocationGet(String address, String city, double lng, double lat) {
            LocationUtils.getInstance(context).setListener(null);
            // Drops a trailing 市, so a five-character name ending in it becomes four characters; a
            // null city throws inside the try and the exception is swallowed.
            try{
                if(city.endsWith("市")){
                    city = city.substring(0, city.length()-1);
                }
            }catch (Exception e){

            }
            currentCity = city;
            currentLatLng = lat + "," + lng;
            // With no chosen city the fix becomes the selection at once, which reloads the feed,
            // and the index flag is reset to 0.
            if (StringUtils.isEmpty(cityName)) {
                cityName = city;
                latLng = currentLatLng;
                changeCity(cityName, latLng);
                SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
                sp.put("index", 0);
                indexFlag = 0;
            }
            else {
                // Same city: only the coordinates are refreshed, without a reload, so the next
                // request uses the precise position.
                if (cityName.equals(city)) {
                    latLng = currentLatLng;
                }
                else {
                    showLocationSwitchDialog(city, currentLatLng);
                }
            }
        }
    };

    private RelativeLayout locationLayout;

    /**
     * Colors only the first occurrence of the city, from tip1.length() to tip1.length() +
     * city.length(); with the 11-character tip1 and a 2-character city that is characters 11 and
     * 12. Only the negative callback applies the switch and resets the index flag.
     */
    private void showLocationSwitchDialog(final String city, final String latLng) {
        TipDialog dialog = new TipDialog(getActivity());
        String tip1 = "系统定位到您当前定位在";
        String tip2 = ",是否切换到";
        SpannableString s = new SpannableString(tip1 + city + tip2 + city);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff157efb")), tip1.length(), tip1.length() + city.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setMessage(s);
        dialog.setListener(new TipDialog.BaseDialogOnclicklistener() {
            @Override
            public void onPositiveClick(Dialog dialog) {

            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                changeCity(city, latLng);
                SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
                sp.put("index", 0);
                indexFlag = 0;
            }
        });
        dialog.show();
    }

    /**
     * Gson target for the banners response; the list is shown only when success is 1 and data is
     * non-null, and width and height, when both positive, set the pager's aspect ratio.
     */
    public class BannerData implements Serializable {
        public int success;
        public int width;
        public int height;
        public List<SearchFriends.SearchBanner> data;
    }

    /**
     * Number of banners last shown; while it is 0, scrolling schedules no auto-advance.
     */
    int bannerCount = 0;
    /**
     * Page the timer will move to, one past the page most recently reported by onPageScrolled.
     */
    int nextBannerItem = 1;
    /**
     * Replaced with a new Timer whenever the fragment is shown again, since a cancelled
     * java.util.Timer refuses new tasks.
     */
    Timer bannerTimer = new Timer();
    HomeFragment.MyTimerTask bannerTimerTask;
    /**
     * Built without a Looper argument, so it handles messages on the thread that builds the
     * fragment; the timer thread posts here instead of touching the ViewPager itself. Only
     * messages with arg1 2 act, and anything thrown by setCurrentItem is swallowed.
     */
    Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.arg1 == 2){
                if(bannerPager != null) {
                    try {
                        bannerPager.setCurrentItem(nextBannerItem);
                    } catch (Throwable t) {

                    }
                }
            }
        }
    };

    /**
     * The first call binds the pager, its adapter and the page listener; later calls only hand the
     * new list to the existing adapter, so height and listener are set once.
     */
    private void showBanners(List<SearchFriends.SearchBanner> list, int height, int width){
        bannerCount = list.size();
        if(bannerAdapter == null){
            bannerPager = (ViewPager) headerLayout.findViewById(R.id.atd_banner);
            bannerAdapter = new MySearchPagerAdapter(childFragmentManager, list);
            if(width > 0 && height > 0) {
                int screenWidth = DeviceInfoUtils.getScreenWidth(hostActivity);
                ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
                // Scales the pager to the screen width while keeping the banner ratio: a
                // 1080-pixel screen and a 750x300 banner give 1080 * 300 / 750 = 432 pixels.
                params.height = (int)((float)screenWidth * (float)height / (float)width);
                bannerPager.setLayoutParams(params);
                // Replaces the adapter built just above with one that also receives the computed
                // height.
                bannerAdapter = new MySearchPagerAdapter(childFragmentManager, list, params.height);
            }
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // Each scroll callback cancels the pending advance and schedules a new one
                    // 3000 ms out, so the banner moves only after 3 s without scrolling; settled
                    // on page 2, arg0 is 2 and the next item becomes 3.
                    if(bannerCount > 0) {
                        nextBannerItem = (arg0 + 1);
                        if (bannerTimerTask != null) {
                            bannerTimerTask.cancel();
                        }
                        bannerTimerTask = new HomeFragment.MyTimerTask();
                        bannerTimer.schedule(bannerTimerTask, 3000);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                }
            });
        }
        else{
            bannerAdapter.setBanners(list);
        }
    }

    /**
     * 新的聚会数据列表
     */
    List<SearchTagBean.SearchMainData> trystList = new ArrayList<>();

    /**
     * 快捷入口
     */
    List<SearchTagBean.SearchMainData> shortcutList = new ArrayList<>();

    /**
     * Single marker rows of type 98 and 97, created once and reused so contains and remove can
     * find them in displayList across loads.
     */
    SearchTagBean.SearchMainData trystHeader = null;
    SearchTagBean.SearchMainData loadMoreItem = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Keeps an inflater from the fragment context, which initViews and initData use later for
        // the tool view and the list header.
        this.inflater = LayoutInflater.from(context);
        rootView = this.inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // The header row is added before the adapter is set, and the adapter is created only once,
        // over displayList.
        headerView = inflater.inflate(R.layout.search_traghead_view, null);
        listView.addHeaderView(headerView);
        if (listView.getAdapter() == null) {
            adapter = new HomeAdapter(displayList, context);
            listView.setAdapter(adapter);
        }
        // Restores the city and coordinates that changeCity saved; both branches load with the
        // cache flag on, and location permission is requested only afterwards, so a fix can later
        // replace the restored city.
        SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
        String city = sp.getString("city_name", "");
        String latLng = sp.getString("latlng_double", "0.0,0.0");
        indexFlag = sp.get("index", 0);
        if(StringUtils.isEmpty(city)) {
            loadBanners(true);
            loadHomePage(true);
        }
        else {
            cityName = city;
            cityText.setText(cityName);
            this.latLng = latLng;
            loadBanners(true);
            loadHomePage(true);
        }
        LogUtils.d("home", "process");
        requestLocationPermission();
    }

    String cityName = "";
    String latLng = "";

    @Override
    protected void initViews(View rootView) {

        // Views are looked up in this.rootView, the view kept by createView, not in the method
        // parameter. Load-more starts off and is enabled only when a guess page reports more data.
        listView = (XListView) this.rootView.findViewById(R.id.fth_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.mHeaderView.reset();
        this.rootView.findViewById(R.id.fthv_back).setOnClickListener(this);
        this.rootView.findViewById(R.id.fth_add).setOnClickListener(this);
        this.rootView.findViewById(R.id.fth_back_top).setOnClickListener(this);
        locationLayout = (RelativeLayout) this.rootView.findViewById(R.id.fth_location_layout);
        cityText = (TextView) this.rootView.findViewById(R.id.fth_location_text);
        childFragmentManager = getChildFragmentManager();

        //添加下放的工具栏
        headerLayout = (LinearLayout) inflater.inflate(R.layout.view_home_tool, null);
        // The tool view is handed to XListView with an 80 dp height.
        listView.setToolView(headerLayout, DeviceInfoUtils.dip2px(context, 80));

        locationLayout.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so CityInfo events reach
        // onEventMainThread until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Treats the list as scrolled when the first visible row is past 0 or the first child's top is
     * above the list edge; then it jumps to the top, otherwise it starts a refresh.
     */
    public void scrollToTop() {
        if (listView != null
                && (listView.getFirstVisiblePosition() > 0 || (listView
                .getFirstVisiblePosition() == 0 && listView.getChildAt(0)
                .getTop() < 0))) {
            listView.setSelectionFromTop(0, 0);
        } else if (listView != null) {
            listView.startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadBanners(false);
        loadHomePage(false);
    }
    int skipOffset = 0;

    @Override
    public void onLoadMore() {
        skipOffset += 20;
        loadGuessPage(skipOffset, false);
    }

    private boolean locationGranted = false;

    /**
     * Asks the host BaseActivity for fine and coarse location, so the fragment must sit in a
     * BaseActivity for the cast to hold. On grant it attaches locationListener and starts
     * locating; on refusal it shows one reused dialog, never a second copy while it is showing.
     */
    private void requestLocationPermission(){
        ArrayList list = new ArrayList();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        ((BaseActivity) getActivity()).requestPermissions(new BaseActivity.PermissionRequestObj(list){

            @Override
            public void onResult(boolean success, List<String> unAcceptPermission, BaseActivity.PermissionRequestObj requestObj) {
                if (success) {
                    locationGranted = true;
                    LocationUtils.getInstance(context).setListener(locationListener);
                    LocationUtils.getInstance(context).startLocating();
                }
                else {
                    if (locationDialog == null) {
                        locationDialog = new TipDialog(getActivity());
                        locationDialog.setTitle("定位服务开启");
                        locationDialog.setMessage("请在设置服务中开启定位服务");
                        locationDialog.setPositiveText("手动搜索");
                        locationDialog.setNegativeText("设置");
                        locationDialog.setListener(new TipDialog.BaseDialogOnclicklistener() {
                            @Override
                            public void onPositiveClick(Dialog dialog) {
                                // Opens manual city selection with the last located city and the
                                // current index flag.
                                NavigationUtil.startLocationSelf(getActivity(), currentCity, indexFlag);
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog) {
                                // Opens the system app-details settings for this package;
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the application context, not from an Activity.
                                Uri packageURI = Uri.parse("package:" + AppContext.getInstance().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        packageURI);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getInstance().startActivity(intent);
                            }
                        });
                    }
                    if (!locationDialog.isShowing()) {
                        locationDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click arriving too soon after the previous one is dropped.
        if (AppContext.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.fth_back_top:
                scrollToTop();
                break;
            case R.id.fthv_back:
                NavigationUtil
                        .startLocationSelf(getContext(), currentCity, indexFlag);
                break;
            case R.id.fth_add:
                NavigationUtil.startMeetingPublishFromInfo(getActivity(), null);
                break;
            case R.id.fth_location_layout:
                NavigationUtil.startSearchMain(getContext());
                break;
        }
    }

    /**
     * 加载猜你想去
     * @param skip
     */
    private void loadGuessPage(final int skip, final boolean cache) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.feedBase + "feed/appointment/guess";
        Map<String, Object> params = new HashMap<>();
        params.put("apptoken", StringUtils.getAppToken(context));
        params.put("uid", StringUtils.getUid(context));
        params.put("client_info", RequestVo.getClientInfos());
        params.put("latlng", latLng);
        params.put("skip", skip);
        params.put("limit", 20);
        requestVo.requestDataMap = params;
        sendRequestAndSave(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String s, boolean fromCache) {
                // Both loading indicators stop before parsing, so they stop even when the response
                // is null or unsuccessful.
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    if (s != null) {
                        JSONObject jobj = new JSONObject(s);
                        if (jobj.optInt("success") == 1) {
                            boolean hasMore = jobj.optInt("hasmore") == 1;
                            // Old guess rows and shortcuts are taken out so they can be re-added
                            // in order; trystList is emptied only for offset 0, so later pages
                            // pile up behind earlier ones.
                            displayList.removeAll(trystList);
                            if (skip == 0) {
                                trystList.clear();
                            }
                            displayList.removeAll(shortcutList);
                            JSONArray data = jobj.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                JSONObject o;
                                for (int i = 0; i < data.length(); i++) {
                                    o = data.optJSONObject(i);
                                    // Each entry becomes a NewTryst wrapped in a row of type 99;
                                    // fields missing from the JSON get the optString and optInt
                                    // defaults, an empty string or 0.
                                    SearchTagBean.NewTryst tryst = new SearchTagBean.NewTryst();
                                    tryst.id = o.optString("id");
                                    tryst.cover = o.optString("cover");
                                    tryst.address = o.optString("address");
                                    tryst.title = o.optString("title");
                                    tryst.join_num = o.optInt("join_num");
                                    tryst.max_join_num = o.optInt("max_join_num");
                                    tryst.money = o.optInt("money");
                                    tryst.name = o.optString("name");
                                    tryst.topic_uid = o.optString("topic_uid");
                                    tryst.company = o.optString("company");
                                    tryst.post = o.optString("post");
                                    SearchTagBean.SearchMainData sd = new SearchTagBean.SearchMainData();
                                    sd.type = 99;
                                    sd.obj = tryst;
                                    trystList.add(sd);
                                }
                            }
                            // The header row is added after the home sections; the contains check
                            // re-adds it after distributeData has cleared displayList while the
                            // header object still exists.
                            if(trystList.size() >0 ){
                                if(trystHeader == null){
                                    trystHeader = new SearchTagBean.SearchMainData();
                                    trystHeader.type = 98;
                                    displayList.add(trystHeader);
                                }
                                if(!displayList.contains(trystHeader)) {
                                    displayList.add(trystHeader);
                                }
                            }
                            else{
                                if(trystHeader != null){
                                    displayList.remove(trystHeader);
                                }
                            }
                            // Places each shortcut just before the guess item whose index equals
                            // its sortnum: sortnums 0 and 2 with items A, B, C give S0, A, B, S2,
                            // C. A shortcut whose sortnum is not below the item count is left out.
                            for(int i = 0; i < trystList.size(); i++){
                                for(int j = 0; j < shortcutList.size(); j++){
                                    if(((SearchTagBean.ShortCutObj) shortcutList.get(j).obj).sortnum == i){
                                        displayList.add(shortcutList.get(j));
                                    }
                                }
                                displayList.add(trystList.get(i));
                            }
                            // With no more pages, load-more is disabled and the type 97 end row is
                            // moved to the very end of the list.
                            if (hasMore) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                                if(loadMoreItem == null){
                                    loadMoreItem = new SearchTagBean.SearchMainData();
                                    loadMoreItem.type = 97;
                                }
                                if(displayList.contains(loadMoreItem)){
                                    displayList.remove(loadMoreItem);
                                }
                                displayList.add(loadMoreItem);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cache);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Picking the city just located keeps the precise fix
     * coordinates, any other city uses the event's own lat and lng, and isOut decides whether the
     * saved index flag is 1 or 0.
     */
    public void onEventMainThread(CityInfo info) {
        if (info != null) {
            String city = info.name;
            if (!StringUtils.isEmpty(city) && city.equals(currentCity)) {
                changeCity(city, currentLatLng);
            }
            else {
                changeCity(city, info.lat + "," + info.lng);
            }
            if (info.isOut) {
                SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
                sp.put("index", 1);
                indexFlag = 1;
            }
            else {
                SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
                sp.put("index", 0);
                indexFlag = 0;
            }
        }
    }

    /**
     * Makes city and latLng the selection every request uses, saves them under the keys initData
     * reads back, shows the name, and reloads banners and home page with the cache flag off.
     */
    final void changeCity(String city, String latLng) {
        cityName = city;
        this.latLng = latLng;
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        sp.putString("city_name", city);
        sp.putString("latlng_double", latLng);
        cityText.setText(city);
        loadBanners(false);
        loadHomePage(false);
    }

    /**
     * 加载banner
     */
    private void loadBanners(final boolean cache){
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.feedBase + "navigation/banners";
        Map<String, Object> params = new HashMap<>();
        params.put("apptoken", StringUtils.getAppToken(context));
        params.put("uid", StringUtils.getUid(context));
        params.put("latlng", latLng);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        sendRequestAndSave(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isFromCache) {
                if (data != null && !data.equals("")) {
                    BannerData bannerdata = GsonUtils.fromJson(data, BannerData.class);
                    if (bannerdata.success == 1 && bannerdata.data != null) {
                        banners = bannerdata.data;
                        showBanners(banners, bannerdata.height, bannerdata.width);
                    }
                }
            }
        }, cache);
    }

    List<SearchFriends.SearchBanner> banners = new ArrayList<>();

    /**
     * 加载首页
     */
    private void loadHomePage(final boolean isCache) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.feedBase + "tag/home/page";
        Map<String, Object> params = new HashMap<>();
        params.put("apptoken", StringUtils.getAppToken(context));
        params.put("uid", StringUtils.getUid(context));
        params.put("latlng", latLng);
        params.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = params;
        final long startTime = System.currentTimeMillis();
        sendRequestAndSave(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String data, boolean isFromCache) {
                Log.d("time", (System.currentTimeMillis() - startTime) + "");
                listView.stopRefresh();
                if (data != null && !data.equals("")) {
                    SearchTagBean searchTagData = GsonUtils.fromJson(data, SearchTagBean.class);
                    if (searchTagData.success == 1 && searchTagData.data != null) {
                        searchMainData = searchTagData.data;
                        distributeData();
                         //后面附上猜你想去数据
                        if (!isFromCache) {
                            skipOffset = 0;
                            loadGuessPage(skipOffset, false);
                        }
                    }
                }
            }
        }, isCache);
    }

    String pendingText;
    /**
     * 对首页的数据进行分拣
     */
    final void distributeData() {
        if (searchMainData != null) {
            displayList.clear();
            trystList.clear();
            shortcutList.clear();
            for (int i = 0; i < searchMainData.size(); i++) {
                SearchTagBean.SearchMainData item = searchMainData.get(i);
                if (item.data != null && item.data.size() > 0) {
                    if (item.type == 1 || item.type == 6 || item.type == 12 || item.type == 11) {
                        displayList.add(item);
                    }
                    //添加快捷入口
                    else if(item.type == 8){
                        for(int j = 0; j < item.data.size(); j++){
                            // Converts each raw entry to ShortCutObj by a JSON round trip through
                            // Gson; an entry that comes back null is skipped.
                            SearchTagBean.ShortCutObj shortCutObj = GsonUtils.fromJson(GsonUtils.toJson(item.data.get(j)), SearchTagBean.ShortCutObj.class);
                            if(shortCutObj != null){
                                SearchTagBean.SearchMainData shortcutItem = new SearchTagBean.SearchMainData();
                                shortcutItem.type = 8;
                                shortcutItem.obj = shortCutObj;
                                shortcutList.add(shortcutItem);
                            }
                        }
                    }
                    else if(item.type == 5){
                        pendingText = GsonUtils.toJson(item);
                        new SharedPreferencesUtil(AppContext.getInstance()).putString("hot_string", pendingText);
                    }
                }
            }
        }

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(bannerTimerTask != null){
            bannerTimerTask.cancel();
            bannerTimerTask = null;
        }
        if(bannerTimer != null){
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if(!hidden) {
            bannerTimerTask = new HomeFragment.MyTimerTask();
            bannerTimer = new Timer();
            bannerTimer.schedule(bannerTimerTask, 3000);
        }
        if(hidden){
            if(adapter != null){
                adapter.stopTagScroll();
            }
        }
        else{
            if(adapter != null){
                adapter.startTagScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter != null){
            adapter.stopTagScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null){
            adapter.startTagScroll();
        }
    }

    /**
     * Runs on the Timer's own thread, so it only sends a message with arg1 2 for bannerHandler to
     * act on.
     */
    class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            Message message = new Message();
            message.arg1 = 2;
            bannerHandler.sendMessage(message);
        }
    }
}
