/*
 * Searches skills by keyword, lists the matching DynamicInfo items and opens a detail screen when
 * one is tapped. The keyword comes either from the "keyword" intent extra in initListener or from
 * the edit box's editor action; both reset the lastIndexId and skip cursor before calling search.
 * Load-more from the pull layout moves the cursor to the end of the current items and searches
 * again. The callback clears items only when skip is 0, appends the parsed results and reports
 * hasmore back to the layout, while UserAdapter reads the same items list.
 */
package com.sollazo.business.ui.search;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSkillActivity extends BaseActivity implements AdapterView.OnItemClickListener, CodePullHandler {
    private RelativeLayout titleBar;
    private ImageView backButton;

    private RelativeLayout resultLayout;
    private TextView titleText;


    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    EditText searchEdit;

    PtrListLayout refreshLayout;
    private ListView listView;
    UserAdapter adapter;

    /**
     * Shared with UserAdapter, which reads it directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    List<DynamicInfo> items = new ArrayList<DynamicInfo>();

    String keyword = "";
    /**
     * Paging cursor sent with each search: the id of the last loaded item and how many items are
     * already loaded.
     */
    String lastIndexId = "0";
    int skip = 0;

    @Override
    protected void initData() {
        setContentView(R.layout.notification_list);

    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Continues after the last loaded item, e.g. 20 items ending in id 857 send lastIndexId
        // "857" and skip 20; an empty list restarts from the beginning.
        if (items.size() > 0) {
            lastIndexId = items.get(items.size() - 1).id + "";
            skip = items.size();
        }else{
            lastIndexId = "0";
            skip = 0;
        }
        search(keyword);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Always false, so pull-to-refresh never starts and onRefreshBegin stays empty; only
        // load-more fetches data.
        return false;
    }

    @Override
    protected void initView() {
        findViews();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Runs for any editor action. An empty keyword leaves the views as they are, and
                // search then returns without a request.
                keyword = searchEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(keyword)) {
                    resultLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    titleText.setText("技能");
                }
                lastIndexId = "0";
                skip = 0;
                search(keyword);
                return true;
            }
        });

        searchEdit.setHint("搜索技能");
        refreshLayout.setPullHandler(this);

        listView.setOnItemClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {

        // Uses listView and searchEdit, so findViews must already have run from initView.
        if (getIntent() != null) {
                        keyword = getIntent().getStringExtra("keyword");
                    }

        if (adapter == null) {
            adapter = new UserAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (StringUtils.isEmpty(keyword)) {
            emptyLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            // With no keyword the empty layout is shown, and the focus and keyboard request is
            // posted 100 ms later on the main handler.
            AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.requestFocus();
                    showSoftKeyBoard(searchEdit);
                }
            }, 100);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            titleText.setText("技能");

            lastIndexId = "0";
            skip = 0;
            search(keyword);
        }
    }

    public void findViews() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backButton = (ImageView) findViewById(R.id.backImageView);

        resultLayout = (RelativeLayout) findViewById(R.id.top_layout);
        titleText = (TextView) findViewById(R.id.tv_tab_section_title);

        emptyLayout = (RelativeLayout) findViewById(R.id.search_layout);
        emptyIcon = (ImageView) findViewById(R.id.back_im);
        searchEdit = (EditText) findViewById(R.id.search_et);
        refreshLayout = (PtrListLayout) findViewById(R.id.pull_refresh_list);
        listView = (ListView) findViewById(R.id.listview);

    }

    private void search(final String keyword) {
        // An empty keyword returns before the keyboard is hidden or any request is made.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        hideKeyboard();
        // 请求API
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.feedBase + "search/feed/skill";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", deviceId);
        map.put("apptoken", channelId);

        map.put("client_info", RequestVo.getClientInfos());
        map.put("type", 1);
        map.put("keyword", keyword);
        map.put("lastIndexId", lastIndexId);
        map.put("skip", skip);

        requestVo.requestDataMap = map;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String res, boolean success) {
                // The refresh indicator is closed for every response before any parsing.
                refreshLayout.refreshComplete();
                boolean hasMore = false;
                try {
                    if (res != null) {
                        JSONObject serverJO = new JSONObject(res);

                        if (serverJO.optInt("success") == 1) {

                            // A skip of 0 marks a new search, so old items are dropped only once a
                            // successful response arrives; a failed response leaves the list as it
                            // was.
                            if (skip == 0) {
                                items.clear();
                            }

                            hasMore = serverJO.optInt("hasmore") == 1;

                            JSONArray users = serverJO.optJSONArray("data");

                            if (users != null && users.length() > 0) {
                                for (int i = 0; i < users.length(); i++) {
                                    // Each array element is converted to text and parsed by Gson
                                    // into a DynamicInfo.
                                    DynamicInfo dynamicInfo = GsonUtils.fromJson(users.optJSONObject(i).toString(), DynamicInfo.class);
                                    items.add(dynamicInfo);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is notified even after a parse error. hasMore stays false when the
                // response is null, has success other than 1, or fails to parse, which ends
                // load-more.
                adapter.notifyDataSetChanged();
                refreshLayout.loadMoreFinish(false, hasMore);
            }
        });
    }

    private void hideKeyboard() {
        searchEdit.clearFocus();
        hideSoftKeyboard(searchEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears focus and hides the keyboard when the screen closes.
        hideKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter has no header rows, so the click position indexes items directly.
        DynamicInfo item = (DynamicInfo) adapterView.getAdapter().getItem(i);

        NavigationUtil.startTrystDetail(activity, item);

    }

    /**
     * Reads the outer items list. Each row is the root of cell_hot_skills, cast to ListCell, so
     * that layout's root must be a ListCell.
     */
    class UserAdapter extends BaseAdapter {

        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot tell rows apart by their id.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.cell_hot_skills, null);
            }
            ((ListCell) convertView).bindData(getItem(position), position, this);
            return convertView;
        }

    }
}
