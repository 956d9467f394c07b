/*
 * Lists the applications made to one tryst and keeps them up to date. The tryst comes from the
 * intent's "data" extra, and loadApplyList fetches its rows from the "meetapplylist" endpoint on
 * the first automatic refresh and on every pull. The result replaces the shared beans list in
 * place. TMAdapter reads that list directly, and the summary texts and bottom bars are updated
 * from the same response. The screen is registered on EventBus between initData and onDestroy: a
 * DynamicInfo event with the same id closes it, and a TrystOrderActionEvent either reloads the
 * list or patches the matching row.
 */
package com.sollazo.business.ui.tryst;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.BaseDataBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TrystManagerBean;
import com.sollazo.business.event.TrystOrderActionEvent;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.StringUtils;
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

public class TrystManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CodePullHandler {

    /**
     * Read from the intent in initData. updateSummary, loadApplyList and onEventMainThread
     * dereference it without a check, so the extra must be present.
     */
    private DynamicInfo dynamicInfo;
    private TextView tipText;
    private TextView incomeText;
    private ListView listView;
    TMAdapter adapter;
    PtrListLayout refreshLayout;
    View emptyView;
    /**
     * Shared with TMAdapter, which holds no copy; it is cleared and refilled in place so the
     * adapter always sees the current rows.
     */
    List<TrystManagerBean> beans = new ArrayList<>();

    /**
     * The bottom bars show only when there is at least one row and the tryst's money is non-zero.
     * For example, with 3 rows and money 0 both bars are hidden. The check reads beans, so call
     * this after beans has been refilled.
     */
    private void updateSummary(String text, String income) {
        tipText.setText(text);
        incomeText.setText(income);
        if (beans.size() == 0 || dynamicInfo.money == 0) {
            bottomActionArea.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomActionArea.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Response shape for meetapplylist: the summary tip, the income in the unit formatMoney
     * expects, and the rows.
     */
    static class MeetapplylistBean extends BaseDataBean {
        public int income;
        public String tip;
        public List<TrystManagerBean> list;
    }

    private void loadApplyList() {
        RequestVo requestVo = new RequestVo();
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // The request is built from BaseActivity's channelId and deviceId plus the tryst id and
        // client info.
        requestVo.requestUrl = URLs.tempBase + "meetapplylist";
        maps.put("apptoken", channelId);
        maps.put("uid", deviceId);
        maps.put("tid", dynamicInfo.getId());
        maps.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = maps;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean finished) {
                // initListener hid the empty view during the first load. It is re-shown on every
                // response, and on success notifyDataSetChanged lets the ListView hide it again
                // when rows exist.
                emptyView.setVisibility(View.VISIBLE);
                dismissProgressDialog();
                // Ends whichever indicator started the request: the pull header if it is
                // refreshing, and the load-more footer in every case.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                refreshLayout.loadMoreFinish(false, false);
                if (TextUtils.isEmpty(result)) {
                    UIUtils.showToast(AppContext.getInstance().getString(R.string.tip_no_network));
                } else {
                    MeetapplylistBean baseBean = DataUtil
                            .parseJson(result, MeetapplylistBean.class);
                    if (DataUtil.isSuccess(baseBean)) {
                        // The whole list is replaced, not appended, because each request fetches
                        // the full list without paging.
                        beans.clear();
                        beans.addAll(baseBean.list);
                        adapter.notifyDataSetChanged();
                        // The + "" turns the formatted income into the String parameter
                        // updateSummary needs.
                        updateSummary(baseBean.tip, StringUtils.formatMoney(baseBean.income) + "");
                    } else {
                        DataUtil.showErrorOrMessage(baseBean, "操作失败");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_tryst_manager);
        dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("data");
        // Paired with the unregister in onDestroy; the two onEventMainThread methods are only
        // called while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Each pull reloads the whole list through loadApplyList.
        loadApplyList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Decides from listView, so a pull starts a refresh only when the list cannot scroll
        // further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                listView, header);
    }

    @Override
    protected void initView() {
        // right_button closes the screen and right_button_image opens the tryst's dynamic; both
        // are handled in onClick.
        findViewById(R.id.right_button).setVisibility(View.VISIBLE);
        findViewById(R.id.right_button).setOnClickListener(this);
        findViewById(R.id.right_button_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("技能管理");
        tipText = (TextView) findViewById(R.id.tip_text);
        incomeText = (TextView) findViewById(R.id.income_text);
        listView = (ListView) findViewById(R.id.listView);
        // Inflated without a parent and added beside listView below, because setEmptyView only
        // toggles a view that is already in the hierarchy.
        emptyView = LayoutInflater.from(this).inflate(R.layout.activity_tryst_manager_empty, null, false);
        refreshLayout = (PtrListLayout) findViewById(R.id.refresh_view);
        refreshLayout.setPullHandler(this);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        bottomActionArea = findViewById(R.id.bottom_area);
        bottomBar = findViewById(R.id.bottom_bar);
        // bottomActionArea and bottomBar must be bound before this call; with beans still empty,
        // both start hidden.
        updateSummary("", "0");
    }

    private View bottomActionArea;
    private View bottomBar;

    @Override
    protected void initListener() {
        // Reuses the adapter if initListener runs again, instead of attaching a second one.
        if (adapter == null) {
            adapter = new TMAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(View.GONE);
        showLoadingDialog();
        // Starts a pull refresh whose onRefreshBegin calls loadApplyList; the loading dialog is
        // dismissed in that request's callback.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_button:
                finish();
                break;
            case R.id.right_button_image:
                if (dynamicInfo != null) {
                    UIHelper.openDynamic(this, dynamicInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds no data of its own and reads activity.beans on every call.
     */
    static class TMAdapter extends BaseAdapter {

        final TrystManagerActivity activity;

        public TMAdapter(TrystManagerActivity act) {
            this.activity = act;
        }

        public TrystManagerBean getBean(int position) {
            // No bounds check; it relies on the ListView asking only for positions below getCount.
            return activity.beans.get(position);
        }

        @Override
        public int getCount() {
            return activity.beans.size();
        }

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The cell layout's root view must be a ListCell, or the cast below throws.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tryst_manager_cell, null);
            }
            ListCell cell = (ListCell) convertView;
            // Each cell fills itself from its bean and position and is given this adapter.
            cell.bindData(getBean(position), position, this);
            return convertView;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the screen while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Closes this screen when an event carries the same tryst id; null events and ids of 0 or
     * below are ignored.
     */
    public void onEventMainThread(DynamicInfo eventValue) {
        if (eventValue != null && eventValue.id > 0) {
            if (dynamicInfo.id == eventValue.id) {
                finish();
            }
        }
    }

    /**
     * Refresh reloads the whole list. Any other action patches the first row whose id matches
     * orderId, ignoring case, and stops searching. Comment stores the extra as the row's comment
     * and Refuse stores it as the reason; both copy the status, pay status and remark. Other
     * action types leave the row unchanged but still refresh the list, and no match changes
     * nothing.
     */
    public void onEventMainThread(TrystOrderActionEvent eventValue) {
        if (eventValue.actionType == TrystOrderActionEvent.OrderActionType.Refresh) {
            loadApplyList();
        } else {
            for (TrystManagerBean bean : beans) {
                if (bean.id.equalsIgnoreCase(eventValue.orderId)) {
                    switch (eventValue.actionType) {
                        case Comment:
                            bean.status = eventValue.trystStatus.getStatus();
                            bean.paystatus = eventValue.payStatus.getStatus();
                            bean.statustip = eventValue.remark;
                            bean.comment = eventValue.extra;
                            break;
                        case Refuse:
                            bean.reason = eventValue.extra;
                            bean.status = eventValue.trystStatus.getStatus();
                            bean.paystatus = eventValue.payStatus.getStatus();
                            bean.statustip = eventValue.remark;
                            break;
                        default:
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
