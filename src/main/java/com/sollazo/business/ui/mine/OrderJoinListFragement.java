/*
 * Lists the user's joined trysts for one status, with pull-to-refresh and load-more. loadTrysts
 * requests a page from mysellandbuy using the status read from the fragment arguments, and either
 * replaces the list (refresh) or appends to it (load more). EventBus events for a buy order
 * touching this status, or for a successful payment, trigger a full reload; registration lasts
 * from onCreate to onDestroy. Tapping a row opens the tryst detail by its tid.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.BaseDataBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TrystManagerBean;
import com.sollazo.business.event.BuyOrderEvent;
import com.sollazo.business.event.TrystPayEvent;
import com.sollazo.business.ui.cell.ListCell;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderJoinListFragement extends Fragment implements CodePullHandler {

    Context context;
    TMAdapter adapter;
    private ListView listView;
    View emptyView;
    PtrListLayout ptrLayout;

    public int offset = 0;
    public int pageSize = 20;

    /**
     * Filled from the "type" argument in onCreateView; only values 0 to 3 are sent as the status
     * filter.
     */
    private int status = 0;

    List<TrystManagerBean> trysts = new ArrayList();
    /**
     * Whether the server reported more pages on the last successful load; passed to the pull
     * layout to enable or end load-more.
     */
    boolean hasMore = false;

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        loadTrysts(true);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        loadTrysts(false);
    }

    /**
     * With isLoadMore the offset is the number of rows already shown, e.g. 20 loaded rows send
     * skip 20; otherwise skip is 0 and the result replaces the list.
     */
    public void loadTrysts(final boolean isLoadMore) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "mysellandbuy";

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
        arguments.put("uid", AppContext.getInstance().getLoginInfo().getUid());
        arguments.put("limit", pageSize);
        arguments.put("type", 2);
        if (isLoadMore) {
            arguments.put("skip", adapter.getCount());
        } else {
            arguments.put("skip", 0);
        }
        if (status >= 0 && status < 4) {
            arguments.put("status", status);
        }
        arguments.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = arguments;

        ((BaseActivity) getActivity()).requestData(requestVo, new BaseActivity.DataCallback<String>() {

            @Override
            public void onResult(String data, boolean isCache) {
                // The empty view stays hidden until the first response so it does not show before
                // any data has arrived.
                emptyView.setVisibility(View.VISIBLE);
                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }
                // Ends the load-more state with the previous hasMore before parsing, so the footer
                // stops even when the request fails; a success calls it again with the new value.
                ptrLayout.loadMoreFinish(false, hasMore);
                // An empty or null response shows the server error string and leaves the list
                // unchanged.
                if (TextUtils.isEmpty(data)) {
                    UIUtils.showToast(AppContext.getInstance().getString(R.string.app_not_server));
                } else {
                    OrderJoinListFragement.MymeetlistBean bean = DataUtil.parseJson(data, OrderJoinListFragement.MymeetlistBean.class);
                    if (DataUtil.isSuccess(bean)) {
                        if (!isLoadMore) {
                            trysts.clear();
                        }
                        trysts.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                        // Any hasmore other than 1 ends paging.
                        if (bean.hasmore == 1) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        ptrLayout.loadMoreFinish(false, hasMore);
                    } else {
                        DataUtil.showErrorOrMessage(bean, "加载失败");
                    }
                }
            }
        });

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the event handlers below receive posts while
        // the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_orderlist, null, false);
        context = getActivity().getApplicationContext();
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = LayoutInflater.from(context).inflate(R.layout.listview_empty_layout, null, false);
        ptrLayout = (PtrListLayout) view.findViewById(R.id.trystManager_pullLayout);
        ptrLayout.setPullHandler(this);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Read before the first loadTrysts so that request already carries the status.
        status = getArguments().getInt("type");
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);

        adapter = new TMAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrystManagerBean trystManagerBean = (TrystManagerBean) ((Adapter) parent.getAdapter()).getItem(position);
                NavigationUtil.startTrystDetailById(context, trystManagerBean.tid);
            }
        });
        // Hidden until loadTrysts returns, whose callback makes it visible again.
        emptyView.setVisibility(View.GONE);
        loadTrysts(false);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads when the event's ids contain this fragment's status; each matching entry starts a
     * reload, so a repeated id reloads more than once.
     */
    public void onEventMainThread(BuyOrderEvent bean) {
        for (int i = 0; i < bean.ids.length; i++) {
            if (status == bean.ids[i]) {
                loadTrysts(false);
            }
        }
    }

    /**
     * 支付成功刷新参团列表
     */
    public void onEventMainThread(TrystPayEvent bean) {
        // Only isSuccess 1 reloads; other values are ignored.
        if (bean.isSuccess == 1) {
            loadTrysts(false);
        }
    }

    class TMAdapter extends BaseAdapter {

        TMAdapter() {
            super();
        }

        /**
         * @Description 根据位置，从数据list中取出具体项
         */
        public TrystManagerBean getTryst(int i) {
            return trysts.get(i);
        }

        @Override
        public int getCount() {
            return trysts.size();
        }

        @Override
        public Object getItem(int i) {
            return getTryst(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Inflates a row only when no recycled view is given; the layout root must be a
            // ListCell, which binds the tryst at i on every call.
            if (view == null) {
                view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.cell_trystmanager_trysts, null);
            }
            ((ListCell) view).bindData(getTryst(i), i, this);
            return view;
        }


    }

    /**
     * Shape parsed by DataUtil.parseJson: the page of trysts and the hasmore flag, where 1 means
     * more pages.
     */
    class MymeetlistBean extends BaseDataBean {
        public List<TrystManagerBean> data;
        public int hasmore;

    }
}
