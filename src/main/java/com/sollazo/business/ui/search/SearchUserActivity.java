/*
 * Searches users by keyword in one of three scopes, chosen by the "type" intent extra, and shows
 * the results in a list with load-more paging. initListener either runs the keyword from the
 * intent or shows an empty hint and opens the keyboard. The editor action starts a fresh search,
 * and onLoadMore builds the next page from the users already loaded. searchUsers clears or extends
 * the shared users list, and UserAdapter reads that same list directly, so the adapter has to be
 * notified after each change.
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
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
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

public class SearchUserActivity extends BaseActivity implements AdapterView.OnItemClickListener, CodePullHandler {

    /**
     * 0 searches friends, 1 searches non-friends and 2 searches everyone; each value picks a
     * different endpoint in searchUsers.
     */
    int searchType = 0;
    String keyword = "";

    EditText searchInput;

    PtrListLayout refreshLayout;
    private ListView listView;
    UserAdapter userAdapter;
    List<User> users = new ArrayList<>();
    /**
     * Paging cursor sent with every request: lastIndexId is the uid of the last loaded user and
     * skip is the count loaded so far. Both are "0" and 0 for a first page.
     */
    String lastIndexId = "0";
    int skip = 0;

    private RelativeLayout headerLayout;
    private ImageView backButton;
    private RelativeLayout resultLayout;
    private TextView titleText;
    private RelativeLayout emptyHintLayout;
    private ImageView loadingIcon;

    private void searchUsers(String keyword) {
        // An empty keyword sends no request at all, so refreshComplete and loadMoreFinish are not
        // called for it.
        if(!StringUtils.isEmpty(keyword)) {
            hideKeyboard();
            RequestVo requestVo = new RequestVo();
            if(searchType == 0) {//如果是搜索 好友
                requestVo.requestUrl = URLs.feedBase + "search/user/friend";
            }else  if(searchType == 1) {//如果是 搜索 非好友
                requestVo.requestUrl = URLs.feedBase + "search/user/other";
            } else if(searchType == 2) {
                requestVo.requestUrl = URLs.feedBase + "search/user/all";
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", deviceId);
            params.put("apptoken", channelId);
            params.put("client_info", RequestVo.getClientInfos());
            params.put("keyword", keyword);

            params.put("skip", skip);
            params.put("lastIndexId", lastIndexId);
            requestVo.requestDataMap = params;
            requestData(requestVo, new DataCallback<String>() {
                @Override
                public void onResult(String obj, boolean isSuccess) {
                    // The refresh state is finished before parsing, so the spinner stops even if
                    // the reply is null or not valid JSON.
                    refreshLayout.refreshComplete();
                    boolean hasMore = false;
                    if (obj != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(obj);
                            if (jsonObject.optInt("success") == 1) {
                                // The list is cleared only for a first page that the server
                                // accepted, so a failed new search keeps the old results on
                                // screen.
                                if (skip == 0) {
                                    users.clear();
                                }
                                // hasMore stays false on a null reply, a parse error or success !=
                                // 1, which stops further load-more calls.
                                hasMore = jsonObject.optInt("hasmore") == 1;
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        User user = GsonUtils.fromJson(jsonArray.optJSONObject(i).toString(), User.class);
                                        users.add(user);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                    // The first argument reports the page as not empty, and the second lets the
                    // container keep asking for pages only while the server reports hasmore = 1.
                    refreshLayout.loadMoreFinish(false, hasMore);
                }
            });
        }
    }

    private void hideKeyboard() {
        searchInput.clearFocus();
        hideSoftKeyboard(searchInput);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_search_user);
    }

    /**
     * For example, with 20 users loaded, the next request sends skip = 20 and the uid of the 20th
     * user; with none loaded, the cursor goes back to the first page.
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (users.size() > 0) {
            lastIndexId = users.get(users.size() - 1).getUid();
            skip = users.size();
        } else {
            lastIndexId = "0";
            skip = 0;
        }
        searchUsers(keyword);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    /**
     * Returning false means pull-to-refresh never starts, which is why onRefreshBegin is empty;
     * only load-more paging is used.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View contentView, View header) {
        return false;
    }

    @Override
    protected void initView() {
        bindViews();
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a new search from the first page, and the result panel
                // is shown only for a non-empty keyword.
                keyword = searchInput.getText().toString().trim();
                if (!StringUtils.isEmpty(keyword)) {
                    resultLayout.setVisibility(View.VISIBLE);
                    emptyHintLayout.setVisibility(View.GONE);
                }
                lastIndexId = "0";
                skip = 0;
                searchUsers(keyword);
                return true;
            }
        });
        searchInput.setHint("搜索人脉");

        refreshLayout.setPullHandler(this);
        
        listView.setOnItemClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        if (getIntent() != null) {
            // The keyword extra is optional; without it the screen waits for typed input.
            searchType = getIntent().getIntExtra("type", 0);
            keyword = getIntent().getStringExtra("keyword");
        }

        if (userAdapter == null) {
            userAdapter = new UserAdapter(this);
            listView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }

        if (StringUtils.isEmpty(keyword)) {
            emptyHintLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            
            //打开键盘
            AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchInput.requestFocus();
                    showSoftKeyBoard(searchInput);
                }
            }, 100);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            emptyHintLayout.setVisibility(View.GONE);
            // A title is set only for types 0 and 1, so type 2 keeps the layout's default title.
            if (searchType == 0) {
                titleText.setText("好友");
            } else if (searchType == 1) {
                titleText.setText("其他人");
            }
            lastIndexId = "0";
            skip = 0;
            searchUsers(keyword);
        }
    }

    public void bindViews() {
        headerLayout = (RelativeLayout)findViewById( R.id.header_layout );
        backButton = (ImageView)findViewById( R.id.back_button );
        resultLayout = (RelativeLayout)findViewById( R.id.result_layout );
        titleText = (TextView)findViewById( R.id.id_common_header_title_middle_tv );
        emptyHintLayout = (RelativeLayout)findViewById( R.id.empty_hint_layout );
        loadingIcon = (ImageView)findViewById( R.id.loading_icon );
        searchInput = (EditText)findViewById( R.id.search_input );
        refreshLayout = (PtrListLayout)findViewById( R.id.card_drawer_layout );
        listView = (ListView)findViewById( R.id.list_view );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) parent.getAdapter().getItem(position);

        UIHelper.openSuperCard(activity, user.getUid());
    }

    /**
     * Holds no copy of the data; count and items come straight from activity.users, so the list
     * must not change without notifyDataSetChanged.
     */
    static class UserAdapter extends BaseAdapter {
        final SearchUserActivity activity;

        UserAdapter(SearchUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.users.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListCell listCell;
            // Recycled rows are reused as-is, and each row is cast to ListCell, so the root view
            // of main_listitem must be a ListCell.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity.activity).inflate(
                        R.layout.main_listitem, null);
            }
            listCell = (ListCell) convertView;
            listCell.bindData(getItem(position), position, this);
            return convertView;
        }
    }
}
