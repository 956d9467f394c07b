/*
 * Lists the circles of one owner, given by the other_id extra or else the logged-in user, from the
 * local T_MYCIRCLE table in pages of 20 rows. Each onResume clears the list, asks the server for
 * circles while passing the time of the newest local one, stores the reply and reloads the first
 * page from the database. Pull-to-refresh rereads the database only, and load-more appends the
 * next page. The type extra decides the rest: types 0 and 2 get a search header, and a tap opens
 * the circle by id for type 1, returns it to the caller for type 2 and opens it by name for type
 * 0.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RecMoreCircleListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更多圈子管理
 *
 */
public class RecMoreCircleActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IXListViewListener {
    private RelativeLayout backLayout;
    private TextView titleText;
    private XListView listView;
    private RecMoreCircleListAdapter adapter;
    private View emptyView;
    FinalDBDemai dbHelper;
    /**
     * Row offset of the last database page read; grows by 20 per load-more and resets to 0 on
     * refresh or a server fetch.
     */
    public int pageOffset = 0;
    /**
     * Holds only the rows of the most recent database page; each loadCircles call replaces it.
     */
    private List<DBMyCircle> circles = ListUtils.newArrayList();
    /**
     * Evaluated when the activity object is built, so login info must exist by then.
     */
    public String myUid = String.valueOf(AppContext.getInstance().getLoginInfo().getUid());
    String otherId;
    /**
     * Stays -1 only when there is no intent; a missing extra gives 0.
     */
    private int type = -1;
    private String title;
    private LinearLayout searchEntry;

    private void showEmptyView(boolean isEmpty) {
        if (!isEmpty) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadCircles(boolean append) {
        // Only roles '0', '1' and '2' are listed; single quotes in otherId are doubled so the id
        // stays one SQL string literal.
        String sql = "SELECT * FROM T_MYCIRCLE WHERE " + " (ROLE = '0' OR ROLE = '1' OR ROLE = '2') " + "AND " + "OWNERID='" + String.valueOf(otherId).replace("'", "''") + "' ";
        // Newest updatetime comes first; with pageOffset 40 this reads "limit 40,20", rows 41 to
        // 60.
        sql += " order by updatetime desc ,time asc limit " + pageOffset + "," + 20;
        circles = dbHelper.queryList(DBMyCircle.class, sql, "T_MYCIRCLE");
        if (circles != null && circles.size() > 0) {
            updateAdapter(append);
            showEmptyView(false);
        } else if (adapter != null && adapter.getCircles() != null && adapter.getCircles().size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * The null branch builds the adapter on first use; append adds the page to the rows shown,
     * otherwise the page replaces them.
     */
    private void updateAdapter(boolean append) {
        if (adapter == null) {
            adapter = new RecMoreCircleListAdapter(context, circles);
            listView.setAdapter(adapter);
        } else {
            if (append) {
                adapter.addCircles(circles);
            } else {
                adapter.setCircles(circles);
            }
        }
    }

    /**
     * The loading dialog is closed at the end of the callback on every path, since any parse
     * failure is caught there.
     */
    private void requestCircles() {
        showLoadingDialog();
        if (circles != null) {
            circles.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
        pageOffset = 0;
        RequestVo requestVo = new RequestVo();
        // The time of the newest local row for this owner is sent as nodetime, or "0" when there
        // is none.
        List<DBMyCircle> dbMyCircles = dbHelper.findByWhere("ownerId", otherId, DBMyCircle.class, "T_MYCIRCLE", " time desc limit 0, 1");
        String nodetime = "0";
        if (dbMyCircles != null && dbMyCircles.size() > 0) {
            nodetime = dbMyCircles.get(0).getTime() + "";
        }
        requestVo.requestUrl = URLs.tempBase + "getcirclelist";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apptoken", channelId);
        map.put("uid", myUid);
        map.put("client_info", RequestVo.getClientInfos());
        map.put("other_id", otherId);
        map.put("nodetime", nodetime);
        requestVo.requestDataMap = map;
        requestData(requestVo, new DataCallback<String>() {

            @Override
            public void onResult(String result, boolean isEmpty) {
                if (StringUtils.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String list = JSONUtils.getString(jsonObject, "list", "");
                        if (StringUtils.isNotEmpty(list)) {
                            // This local list shadows the field; loadCircles reassigns the field
                            // from the database afterwards.
                            List<DBMyCircle> circles = GsonUtils.fromJson(list, new TypeToken<List<DBMyCircle>>() {
                            });
                            if (circles != null && circles.size() > 0) {
                                for (DBMyCircle c : circles) {
                                    c.setOwnerId(otherId);
                                    // Joins owner and circle into one id: owner "12" and cid 5
                                    // give "12A5", so one circle stored for two owners gets two
                                    // ids.
                                    c.setOcid(otherId + "A" + c.getCid());
                                    // updatetime, parsed from the server's time, is the column
                                    // loadCircles sorts by.
                                    c.setUpdatetime(StringUtils.parseTime(c.getTime()));
                                }
                                dbHelper.replaceList(circles, "T_MYCIRCLE");
                            }
                            // Reads page 0 from the database, so rows stored earlier still show
                            // even when the reply's list parsed to no circles.
                            loadCircles(false);// 再次加载数据库中的数据
                        } else {
                            showEmptyView(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(true);
                }
                dismissProgressDialog();
            }
        });
    }

    private void showTitle() {
        titleText.setText(title);
    }

    private void initData2() {

    }

    /**
     * backLayout and listView are assigned only in initView, so this must run after it; onCreate
     * calls it after super.onCreate.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.a_y_more_stn_guanli);
        Intent intent = getIntent();
        if (intent != null) {
            otherId = intent.getStringExtra("other_id");
            type = intent.getIntExtra("type", 0);
            title = intent.getStringExtra("title");
        }
        // An empty or missing other_id means the logged-in user's own circles.
        if (TextUtils.isEmpty(otherId)) {
            otherId = myUid;
        }
    }

    @Override
    protected void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.header_main_focus_share_back_rl);
        ((Button) findViewById(R.id.header_titile_right_btn)).setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.header_titile_text_title);
        listView = (XListView) findViewById(R.id.list);
        // The search header added here is why onItemClick subtracts one more position for these
        // types.
        if (2 == type || type == 0) {
            View header = View.inflate(this, R.layout.m_search_view, null);
            ((TextView) header.findViewById(R.id.tv_search_view)).setText("群搜索");
            searchEntry = (LinearLayout) header.findViewById(R.id.sea_view);
            searchEntry.setOnClickListener(this);
            listView.addHeaderView(header);
        }
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new RecMoreCircleListAdapter(context, circles);
        listView.setAdapter(adapter);

        emptyView = findViewById(R.id.common_list_no_data_tv);
    }

    @Override
    protected void initListener() {
        dbHelper = new FinalDBDemai(this, "demaiThree.db");
    }

    @Override
    public void onRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setFreshTime(this, "MessageMyAttentionsFrushTime");
        if (circles != null) {
            circles.clear();
        }
        pageOffset = 0;
        loadCircles(false);
    }

    @Override
    public void onLoadMore() {
        // Example: with 25 stored rows, offset 20 appends 5 rows; the next call at 40 finds none,
        // so the offset returns to 20 and a later try reads that range again.
        pageOffset += 20;
        loadCircles(true);
        if (circles == null || circles.size() == 0) {
            pageOffset -= 20;
        }
        listView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles a search result carried under SEARCH_RESULT_ENTITY for request code 2100. For
        // type 2 the circle goes back to this screen's caller under "res", and this screen
        // finishes even when no circle came back. For type 0 the circle's detail opens by name.
        if (2100 == requestCode) {
            if (RESULT_OK == resultCode && data != null && 2 == type) {
                DBMyCircle circle = (DBMyCircle) data.getSerializableExtra("SEARCH_RESULT_ENTITY");
                if (circle != null) {
                    setResult(RESULT_OK, getIntent().putExtra("res", circle));
                }
                this.finish();
            } else if (RESULT_OK == resultCode && data != null && type == 0) {//去详情
                DBMyCircle circle = (DBMyCircle) data.getSerializableExtra("SEARCH_RESULT_ENTITY");
                if (circle != null) {
                    NavigationUtil.startGroupDetailByName(RecMoreCircleActivity.this, StringUtils.toInt(circle.getCid() + ""), circle.getName());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_main_focus_share_back_rl:
                UIHelper.finishActivity((Activity) context);
                break;
            case R.id.sea_view:
                // The search entry stays hidden while the search screen is open; onResume shows it
                // again.
                searchEntry.setVisibility(View.GONE);
                AttFunStarSearchActivity.start4(this, "SEARCH_TYPE_VALUE_REC_CIRCLE");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network only a toast is shown; setup continues and onResume still asks the
        // server.
        if (!appContext.isNetworkConnected()) {
            UIHelper.showToastRes(this, R.string.error_network);
        }
        initData2();
        bindListeners();
        showTitle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position includes header rows: types 0 and 2 subtract 2 because of the added search
        // header, type 1 subtracts 1; for example, type 2 with position 2 picks the first circle.
        switch (type) {
            case 1:
                DBMyCircle clcle = adapter.getCircle(position - 1);
                NavigationUtil.startGroupDetailById(this, StringUtils.toInt(clcle.getCid() + ""));
                break;
            case 2:
                DBMyCircle circle2 = adapter.getCircle(position - 2);
                setResult(RESULT_OK, getIntent().putExtra("res", circle2));
                this.finish();
                break;
            case 0:
                DBMyCircle circle = adapter.getCircle(position - 2);
                NavigationUtil.startGroupDetailByName(RecMoreCircleActivity.this, StringUtils.toInt(circle.getCid() + ""), circle.getName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (2 == type || type == 0) {
            searchEntry.setVisibility(View.VISIBLE);
        }
        // Runs on every return to this screen, so the list is rebuilt from page 0 each time.
        requestCircles();
    }
}
