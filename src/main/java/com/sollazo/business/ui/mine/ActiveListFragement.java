/*
 * Shows a paged list of the logged-in user's feed and meet entries for one status, fetched through
 * the hosting BaseActivity's requestData. View creation, pull-to-refresh and RefreshData events
 * all call loadData(false), which asks for the first page and replaces the adapter's items.
 * Reaching the list end calls loadData(true), which skips the rows already held and appends the
 * next page. The shared hasMore flag, updated from each successful response, tells the list layout
 * whether another page can load. Tapping a row opens the detail screen for that row's id.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MyPubActiveAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PubActiveListBean;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ActiveListFragement extends Fragment implements CodePullHandler {

    MyPubActiveAdapter adapter;
    private Context context;
    private ListView listView;
    public int offset = 0;
    public int pageSize = 20;
    /**
     * Starts false, so load-more stays off until a response reports hasmore == 1.
     */
    boolean hasMore = false;
    View emptyView;

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        loadData(true);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        loadData(false);
    }

    PtrListLayout listLayout;

    /**
     * The callback reads isLoadMore to decide between replacing and appending, which is why it is
     * final.
     */
    public void loadData(final boolean isLoadMore) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "myfeedandmeet";
        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
        data.put("uid", AppContext.getInstance().getLoginInfo().getUid());
        // The same value caps each page, so with pageSize 20 a second load-more after two full
        // pages sends skip 40.
        data.put("limit", pageSize);
        if (isLoadMore) {
            // skip的值，是下一页的起点值，即已加载的条目数
            data.put("skip", adapter.getCount());
        } else {
            data.put("skip", 0);
        }
        // Only statuses 0 to 3 filter the request; any other value omits the key. A missing "type"
        // argument reads as 0, so that case filters by status 0.
        if (status >= 0 && status < 4) {
            data.put("status", status);
        }
        data.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = data;

        ((BaseActivity) getActivity()).requestData(requestVo,
                new BaseActivity.DataCallback<String>() {
                    @Override
                    public void onResult(String jsonObj, boolean postFromNet) {
                        // The ListView shows this view only while the adapter is empty, so it is
                        // made visible here only in that case.
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        // Ends the pull-to-refresh animation for both outcomes, including the
                        // empty-response failure below.
                        if (listLayout.isRefreshing()) {
                            listLayout.refreshComplete();
                        }
                        // 加载完毕后，是否可以继续加载
                        listLayout.loadMoreFinish(false, hasMore);
                        // An empty response is treated as a connection failure: a toast is shown
                        // and the list keeps its current rows.
                        if (TextUtils.isEmpty(jsonObj)) {
                            UIUtils.showToast(AppContext.getInstance().getString(
                                    R.string.cant_connected_host));
                            return;
                        }
                        PubActiveListBean result = DataUtil.parseJson(jsonObj,
                                PubActiveListBean.class);

                        if (DataUtil.isSuccess(result)) {
                            // A refresh replaces the rows so stale pages do not remain; a
                            // load-more adds to them.
                            if (!isLoadMore) {
                                adapter.setItems(result.data);
                            } else {
                                adapter.appendItems(result.data);
                            }

                            adapter.notifyDataSetChanged();
                            if (result.hasmore == 1)
                                hasMore = true;
                            else
                                hasMore = false;
                            // Called again so the layout uses this page's hasmore; the earlier
                            // call with the previous value is the one that stays when the request
                            // fails.
                            listLayout.loadMoreFinish(false, hasMore);
                        } else {
                            DataUtil.showErrorOrMessage(result, "加载失败");
                        }
                    }
                });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout arg0, View arg1, View arg2) {
        // Passes listView as the content, so a pull starts a refresh only while the list cannot
        // scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(arg0, listView, arg2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onEventMainThread receive RefreshData; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Read in onCreateView before the first loadData, so the first request already carries the
     * filter.
     */
    int status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myactive, null, false);
        context = getActivity().getApplicationContext();
        listView = (ListView) view.findViewById(R.id.active_list);
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_layout,
                null, false);
        listLayout = (PtrListLayout) view.findViewById(R.id.store_house_ptr_list_layout);
        listLayout.setPullHandler(this);
        ((ViewGroup) listView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);

        // This must run before loadData at the end of this method, or the first request would use
        // the default 0.
        status = getArguments().getInt("type");

        adapter = new MyPubActiveAdapter(context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int positon, long arg3) {
                PubActiveListBean.PubActiveListItemBean item = ((PubActiveListBean.PubActiveListItemBean) parent.getAdapter().getItem(positon));
                // The item id is narrowed to int for the navigation call.
                NavigationUtil.startTrystDetailById(getActivity(),(int)item.id);
            }
        });

        // The first page loads as soon as the view exists, without waiting for a pull.
        loadData(false);
        return view;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted RefreshData, reloading from the first
     * page.
     */
    public void onEventMainThread(RefreshData event) {
        loadData(false);
    }

    public void onResume() {
        super.onResume();
    }

}
