/*
 * Searches circles by keyword, page by page, and shows them in a pull-to-refresh list. The search
 * text and an optional JSON list of circle ids arrive as intent extras, and processLogic reads
 * them and runs the first search. Every search goes through searchData, which starts a
 * getDataSearchTask. That task posts the keyword, ids and current page from the shared fields on a
 * background thread, then parses the reply into _mRecCircleSearch on the UI thread and either
 * fills the adapter or shows the empty view. Editing the text, pressing Enter or Search, the
 * cancel button and refresh all restart at page one, while load-more appends the next page.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.FindCircleAdapter;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecCircleSearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    protected static final String TAG = "RecCircleSearchActivity";
    private FindCircleAdapter _mAdapter;
    public XListView _mListView;
    private RelativeLayout _mRelativeLayoutLeft = null;

    private ImageView _mMainHeadSupercard;
    private TextView _mMainHeadTitleSupercard;
    private TextView _mMain_head_title_text;
    private TextView _mTvEmptyView;
    private Button _mBtn_search_cancel;
    private Button _mBtn_search_clear;
    public EditText _mEtSearch;
    //查询关键字
    private String _mSearchContent = "";
    private InputMethodManager imm;
    /**
     * Intent extra holding the initial search text, which is also put into the search box.
     */
    public static final String KEYWORD = "keyword";
    /**
     * Intent extra holding a JSON array of strings. It is parsed into _mCids and sent as the cids
     * parameter until the first non-empty reply or the next reset replaces it with an empty list.
     */
    public static final String CIDS = "cids";

    /**
     * Last parsed reply, overwritten by every response, and set to null when parsing yields
     * nothing. Its total_page bounds onLoadMore.
     */
    private PublicEntityComponent.RecCircleSearch _mRecCircleSearch;
    private List<String> _mCids = ListUtils.newArrayList();
    private List<PublicEntityComponent.RecCircleSearch.FindCircle> _mListData = ListUtils.newArrayList();

    // 页码号，初始化页码
    public int _mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init steps use views assigned in findViewById, so they must run after
        // super.onCreate.
        initVisibility();
        initOnClickListener();
        initViewData();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.group_activity_more_recommend);
    }

    @Override
    protected void findViewById() {
        _mListView = (XListView) findViewById(R.id.xlv_list);
        _mListView.setPullLoadEnable(false);
        _mListView.setPullRefreshEnable(true);
        _mListView.setXListViewListener(this);
        _mListView.setPullLoadEnable(true);
        _mListView.mFooterView.hide();
        _mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        _mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
        _mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
        _mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);

        View mSquare_search = findViewById(R.id.new_square_search);
        mSquare_search.setVisibility(View.VISIBLE);
        _mEtSearch = (EditText) findViewById(R.id.et_search);
        // Touch focus starts disabled so that a tap reaches the click listener first. The
        // et_search case in onClick then makes the box focusable and requests focus, and the focus
        // listener shows the keyboard.
        _mEtSearch.setFocusableInTouchMode(false);
        _mBtn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
        _mBtn_search_clear = (Button) findViewById(R.id.btn_search_clear);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        _mTvEmptyView = (TextView) findViewById(R.id.search_list_empty);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        if (intent.hasExtra(KEYWORD)) {
            _mSearchContent = intent.getStringExtra(KEYWORD);
            _mEtSearch.setText(_mSearchContent);
        }
        if (intent.hasExtra(CIDS)) {
            String _mCidsJson = intent.getStringExtra(CIDS);
            // Whatever GsonUtils returns for the string list replaces the empty list created when
            // the field was initialised.
            _mCids = GsonUtils.fromJson(_mCidsJson, new TypeToken<List<String>>() {
            });
        }
        // Passing false means the reply replaces the list contents rather than appending to them.
        searchData(false);
    }

    public void searchData(boolean addOrModify) {
        // The flag travels through the task as its only parameter and comes back in onPostExecute
        // to choose between add and update.
        new getDataSearchTask().execute(addOrModify);
    }

    /**
     * 加载列表数据
     *
     * @param addOrModify 数据是新增还是进行数据修改
     */
    private void setListViewData(boolean addOrModify, List<PublicEntityComponent.RecCircleSearch.FindCircle> fclist) {

        // The first reply creates the adapter whatever the flag says. Later replies append for
        // load-more (true) or replace the rows for a new search or refresh (false).
        if (_mAdapter == null) {
            _mAdapter = new FindCircleAdapter(this, fclist);
            _mListView.setAdapter(_mAdapter);
        } else if (addOrModify) {
            _mAdapter.add(fclist);
        } else {
            _mAdapter.update(fclist);
        }
    }


    private void initViewData() {
        _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
        _mMainHeadTitleSupercard.setText(R.string.back);
        _mMain_head_title_text.setText(R.string.havevein_rec_group_four);
        _mEtSearch.setHint(R.string.h_hb_group_search_hint);
    }

    private void initVisibility() {
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
    }

    private void initOnClickListener() {
        _mRelativeLayoutLeft.setOnClickListener(this);
        _mEtSearch.setOnClickListener(this);
        _mBtn_search_cancel.setOnClickListener(this);
        _mBtn_search_clear.setOnClickListener(this);
        _mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the soft keyboard and losing it hides it, so the clearFocus
                // calls in the key listener and the cancel button also close the keyboard.
                if (hasFocus) {
                    imm.showSoftInput(v, 0);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        _mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //66 为回车键，84 为搜索键；tag 用于只响应一次按键
                boolean bool = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // The tag alternates between null and 1. An Enter key-down finds null, sets 1
                    // and searches; the matching key-up finds 1 and resets it, so one press
                    // searches once. Both events return true and are consumed.
                    if (v.getTag() == null) {
                        v.setTag(1);
                        _mEtSearch.clearFocus();
                        _mSearchContent = _mEtSearch.getText().toString();
                        // Resetting before the search sends page 1 with an empty cids list and
                        // empties the adapter, so the reply replaces stale rows.
                        clearChanged();
                        searchData(false);
                    } else {
                        v.setTag(null);
                    }
                    bool = true;
                }
                return bool;
            }
        });

        _mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d(TAG, "onTextChanged:" + s + "--" + start + "-" + before + "-" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.d(TAG, "beforeTextChanged:" + s + "-" + start + "-" + count + "-" + after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d(TAG, "afterTextChanged");
                // Every edit, including deleting the last character, resets paging and starts a
                // new request. The clear button is visible only while the text is non-empty.
                _mSearchContent = s.toString();
                clearChanged();
                searchData(false);
                if (StringUtils.isEmpty("" + s)) {
                    _mBtn_search_clear.setVisibility(View.GONE);
                } else {
                    _mBtn_search_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the search to its first page: page 1, no circle ids, and empty backing and adapter
     * lists, so the next reply starts from scratch. It does not start a request itself.
     */
    public void clearChanged() {
        _mPage = 1;
        _mCids = ListUtils.newArrayList();
        _mListData.clear();
        if (_mAdapter != null) {
            _mAdapter.clear();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                _mEtSearch.setFocusable(true);
                _mEtSearch.setFocusableInTouchMode(true);
                _mEtSearch.requestFocus();
                break;
            case R.id.btn_search_clear:
                // setText runs the text watcher registered above, which resets and searches with
                // the empty text, so this case issues a request even though it calls no search
                // directly.
                _mEtSearch.setText("");
                _mSearchContent = "";
                clearChanged();
                break;
            case R.id.btn_search_cancel:
                // Clearing focus hides the keyboard through the focus listener before the current
                // text is searched from page 1.
                _mEtSearch.clearFocus();
                _mSearchContent = _mEtSearch.getText().toString();
                clearChanged();
                searchData(false);
                break;
            case R.id.main_head_title_ll_left:
                UIHelper.finishActivity((Activity) context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The refresh and load-more indicators are stopped at once, not when the reply arrives.
        _mListView.stopLoadMore();
        _mListView.stopRefresh();
        _mListView.setFreshTime(context, "HaveveinIndexListFrushTime");
        // Only the page number is reset here. _mCids and the list rows stay until a non-empty
        // reply clears the ids and replaces the rows through update.
        _mPage = 1;
        searchData(false);
        _mListView.setSelection(0);//滚动到列表的顶部
    }

    @Override
    public void onLoadMore() {
        LogUtils.d("ZsxActivity", "---------onLoadMore");
        // Nothing happens before the first response is parsed. The counter advances even when no
        // request follows. With total_page 3, pages 2 and 3 are requested; after that the counter
        // passes 3 and nothing more is sent.
        if (_mRecCircleSearch != null) {
            _mPage++;
            if (_mRecCircleSearch.total_page.intValue() >= _mPage) {
                searchData(true);
            }
        }
    }

    /**
     * Runs one search request. The background step builds the parameter map from the activity's
     * current fields and posts it, and the UI-thread step parses the reply and updates the views.
     */
    private class getDataSearchTask extends AsyncTask<Boolean, Integer, String[]> {
        @Override
        protected String[] doInBackground(Boolean... params) {
            RequestVo vo = new RequestVo();
            RequestVo.context = RecCircleSearchActivity.this;
            vo.requestUrl = "https://service.example/api/findcirclebypage";
            RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
            Map<String, Object> paraMap = new HashMap<>();
            // A random id is generated for every request, and sendtime holds the current time in
            // milliseconds as a string.
            paraMap.put("id", Identities.randomLong());
            paraMap.put("uid", appContext.getLoginInfo().getUid());
            paraMap.put("mix", _mSearchContent);
            paraMap.put("cids", _mCids);
            paraMap.put("page", _mPage);
            paraMap.put("apptoken", appContext.getLoginInfo().getToken());
            paraMap.put("sendtime", System.currentTimeMillis() + "");
            paraMap.put("client_info", RequestVo.getClientInfos());
            stringFactory.setParaMap(paraMap);
            vo.requestStringFactory = stringFactory;
            String result = (String) HttpUtil.postWithId(vo);
            LogUtils.d(TAG, "result:" + result);
            // The add-or-modify flag is returned as text beside the reply: true becomes "true",
            // which Boolean.valueOf turns back into true in onPostExecute.
            return new String[]{result, "" + params[0]};
        }

        @Override
        protected void onPostExecute(String[] result) {
            _mRecCircleSearch = GsonUtils.fromJson(result[0], PublicEntityComponent.RecCircleSearch.class);
            // A null parse result, a missing list or an empty list hides the list view and shows
            // the empty text, for load-more pages as well as new searches.
            if (_mRecCircleSearch == null || _mRecCircleSearch.list == null || _mRecCircleSearch.list.size() <= 0) {
                _mTvEmptyView.setVisibility(View.VISIBLE);
                _mListView.setVisibility(View.GONE);
            } else {
                // After a non-empty reply the ids from the intent are dropped, so later requests
                // send an empty cids list.
                _mCids = ListUtils.newArrayList();
                setListViewData(Boolean.valueOf(result[1]), _mRecCircleSearch.list);
                _mTvEmptyView.setVisibility(View.GONE);
                _mListView.setVisibility(View.VISIBLE);
            }
        }
    }
}
