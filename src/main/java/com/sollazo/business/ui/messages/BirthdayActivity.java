/*
 * Shows the user's birthday reminders in a pull-to-refresh list and lets them filter it by a
 * nickname keyword. Setup fetches the reminder list from the getbirthtip endpoint, and the
 * callback parses its list field into tips and pushes it into the adapter. A search, started by
 * the button or the Enter/Search key, resets offset and tips before loadBirthdays, which shows
 * either the list or the empty message depending on tips. Refresh and load-more share offset
 * paging in steps of 20 and pick the keyword or date path by whether a keyword is set.
 */
package com.sollazo.business.ui.messages;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.BirthdayAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.message.MessageEntityComponent.ComBirthdayTips.BirthdayTip;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.HashMap;
import java.util.List;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import android.view.KeyEvent;

public class BirthdayActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {


    private BirthdayAdapter adapter;
    private XListView listView;
    /**
     * Advanced by 20 on load-more and reset to 0 on refresh or a new search, matching the 20-row
     * page size in both queries.
     */
    public int offset;//偏移量，没有翻页的话，默认是0
    private Button searchButton;
    EditText searchInput;
    /**
     * Null until a search runs; a null or empty value selects the date-window path in refresh and
     * load-more.
     */
    String keyword;
    InputMethodManager inputMethodManager;
    private ImageView closeImage;
    private TextView cancelText;
    private TextView titleText;
    /**
     * Taken from StringUtils.getDateParts()[3] in initView and again in onResume; the date query
     * covers startDay up to startDay+30.
     */
    private int startDay;//生日开始天
    private RelativeLayout titleBar = null;
    private FinalDBDemai dbHelper;
    private TextView emptyView;
    /**
     * Replaced wholesale by the network callback, and cleared on refresh and before each search.
     */
    List<BirthdayTip> tips = ListUtils.newArrayList();


    /**
     * 设置界面
     */
    @Override
    protected void initData() {

        setContentView(R.layout.activity_birthday);
    }

    /**
     * Date-window query of 31 days from startDay, ordered by day, 20 rows from offset; e.g.
     * startDay 100 and offset 20 selects days 100 to 130, rows 21 to 40.
     */
    private void queryBirthdays(boolean isLoadMore) {
        // 仅拼接查询语句，未执行
        String sql = "select * from BIRTHDAY_REMIND where ownerId=" + appContext.getLoginUid() + " and (relation=0 or relation=2) and dayInYear>= "
                + startDay + " and dayInYear<" + (startDay + 31) + " order by dayInYear limit " + offset
                + ",20";
    }

    /**
     * 根据数据适配
     */

    void updateAdapter(boolean isLoadMore) {
        // The first call creates the adapter over tips and attaches it; later calls append tips
        // when loading more and replace the adapter's tips otherwise.
        if (adapter == null) {
            adapter = new BirthdayAdapter(context, tips);
            listView.setAdapter(adapter);
        } else {
            if (isLoadMore) {
                adapter.addTips(tips);
            } else {
                adapter.setTips(tips);
            }
        }
    }

    /**
     * Keyword path: an empty keyword only shows a toast; otherwise the nickname-match query is
     * built, and the list or the empty message is shown. Any exception is swallowed, leaving the
     * UI as it was.
     */
    public void loadBirthdays(final boolean isLoadMore) {
        try {

            if (StringUtils.isEmpty(keyword)) {
                UIHelper.showToastRes(BirthdayActivity.this, R.string.birthday_searchnotnull);
            } else {
                // 仅拼接查询语句，未执行
                String sql = "select * from BIRTHDAY_REMIND where ownerId=" + appContext.getLoginUid()
                        + " and (relation=0 or relation=2) and nickname like '%"
                        + keyword + "%' order by dayInYear limit " + offset + ",20";

                // After a search or refresh, tips has just been cleared, so this takes the
                // empty-message path; load-more keeps the previous tips and shows the list.
                if (tips != null && tips.size() > 0) {
                    updateAdapter(isLoadMore);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 初始化界面
     */

    @Override
    protected void initView() {
        this.titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_right).setOnClickListener(this);
        // The title bar and the left and right items all close the screen through onClick.
        titleBar.setOnClickListener(this);
        // The right item is used as an ImageView and the left as a TextView, so the layout must
        // declare them with those types or the casts fail.
        closeImage = (ImageView) findViewById(R.id.layout_right);
        cancelText = (TextView) this.findViewById(R.id.layout_left);
        titleText = (TextView) this.findViewById(R.id.title_name);
        closeImage.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        closeImage.setImageResource(R.drawable.title_close_btn);
        cancelText.setText(R.string.cancell);
        closeImage.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        titleText.setText(R.string.birthdayactivity_alltt);

        listView = (XListView) findViewById(R.id.xlv_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        searchInput = (EditText) this.findViewById(R.id.birthday_search_input);
        // Not focusable by touch until tapped, so the keyboard stays hidden on entry; onClick
        // turns touch focus back on.
        searchInput.setFocusableInTouchMode(false);
        searchButton = (Button) findViewById(R.id.view_search_button);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.bir_tv_msg);
        // Gaining focus shows the soft keyboard; losing it hides the keyboard.
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));

        searchInput.setOnKeyListener(new SearchKeyListener(this));
        startDay = StringUtils.getDateParts()[3];

    }


    /**
     * 设置数据
     */
    @Override
    protected void initListener() {
        // Relies on emptyView from initView. The list itself is filled by the getbirthtip
        // response, not by queryBirthdays.
        this.dbHelper = new FinalDBDemai(this, "demaiThree.db");
        queryBirthdays(true);
        emptyView.setVisibility(View.GONE);
        // Being offline only shows a toast; the request below is still sent.
        if (!appContext.isNetworkConnected()) {
            UIHelper.showToastRes(this, R.string.tip_conn_error);
        }

        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "getbirthtip";
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        // channelId is sent as apptoken and deviceId as uid, both inherited from BaseActivity.
        paramsMap.put("apptoken", channelId);
        paramsMap.put("uid", deviceId);
        paramsMap.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = paramsMap;
        requestData(requestVo, new BirthdayListCallback(this));

    }


    @Override
    public void onRefresh() {
        // Restarts at the first page and stops both list indicators before requerying; the key
        // stores the last refresh time.
        tips.clear();
        offset = 0;
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setFreshTime(context, "MessageMyAttentionsFrushTime");

        if (StringUtils.isEmpty(keyword)) {
            queryBirthdays(false);
        } else {
            loadBirthdays(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The date path pages on only after a full page of exactly 20 tips, so a shorter page ends
        // loading; the keyword path always advances by 20.
        if (StringUtils.isEmpty(keyword)) {
            if (tips != null && tips.size() == 20) {
                offset += 20;
                queryBirthdays(true);
            } else {
                listView.stopLoadMore();
            }

        } else {
            offset += 20;
            loadBirthdays(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar, cancel and close cases fall through to the same finish.
            case R.id.title_bar:
            case R.id.layout_left:// 关闭，取消按钮
            case R.id.layout_right://关闭

                finish();
                break;

            case R.id.birthday_search_input:
                // Re-enables the touch focus that initView turned off, and focusing opens the
                // keyboard through SearchFocusListener.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                break;

            case R.id.view_search_button:
                // A new search starts at offset 0 with an empty list.
                keyword = searchInput.getText().toString();
                offset = 0;
                tips.clear();
                loadBirthdays(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the date part so the window follows the current date when the screen returns.
        startDay = StringUtils.getDateParts()[3];
    }

    private static class BirthdayListCallback implements BaseActivity.DataCallback<String> {
       final BirthdayActivity activity;

       BirthdayListCallback(BirthdayActivity activity) {
          this.activity = activity;
       }

       public void onResult(String content, boolean isCache) {
          // Keeps only the list field, or an empty string if it is absent; isCache is ignored, so
          // cached and live results are handled alike.
          content = JSONUtils.getString(content, "list", "");
          activity.tips = GsonUtils.fromJson(content, new BirthdayTipListType(this));
          // Passing false makes an existing adapter replace its tips instead of appending.
          activity.updateAdapter(false);
       }
    }

    /**
     * The subclass captures the generic List<BirthdayTip> type so Gson can build a typed list.
     */
    private static class BirthdayTipListType extends TypeToken<List<BirthdayTip>> {
       final BirthdayListCallback callback;

       BirthdayTipListType(BirthdayListCallback callback) {
          this.callback = callback;
       }
    }

    private static class SearchFocusListener implements View.OnFocusChangeListener {
       final BirthdayActivity activity;

       SearchFocusListener(BirthdayActivity activity) {
          this.activity = activity;
       }

       public void onFocusChange(View v, boolean hasFocus) {
          if(hasFocus) {
             activity.inputMethodManager.showSoftInput(v, 0);
          } else {
             activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
          }

       }
    }

    private static class SearchKeyListener implements View.OnKeyListener {
       final BirthdayActivity activity;

       SearchKeyListener(BirthdayActivity activity) {
          this.activity = activity;
       }

       public boolean onKey(View v, int keyCode, KeyEvent event) {
          // Enter and Search are consumed; other keys are not.
          if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
             // Enter and Search arrive as a down event and an up event; the tag alternates, so
             // each press runs the search once, on the first event.
             if(v.getTag() == null) {
                v.setTag(Integer.valueOf(1));
                // Clearing focus hides the keyboard through SearchFocusListener before the load.
                activity.searchInput.clearFocus();
                activity.keyword = activity.searchInput.getText().toString();
                activity.offset = 0;
                activity.tips.clear();
                activity.loadBirthdays(false);
             } else {
                v.setTag(null);
             }

             return true;
          } else {
             return false;
          }
       }
    }
}
