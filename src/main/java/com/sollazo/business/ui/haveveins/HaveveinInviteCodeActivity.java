/*
 * A dialog-style screen where the user looks up a person by typed text and submits that person's
 * invite code. A search sends "SearchUsers" with the text and a 20-row offset, and lists the
 * matches. Tapping a match copies its name into the text field and remembers its sequence as the
 * code. Submit sends the code through "SetUserBasic"; on success it sets `RESULT_OK`, broadcasts a
 * refresh action and finishes. Around each request a `ViewSwitcher` flips to a loading view with
 * `showNext` and back with `showPrevious`, and the close button is hidden meanwhile, so each
 * response path must restore both.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.InvitationCodeSearchAdapter;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.InvitationCodeSearch;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.List;

import org.json.JSONException;

public class HaveveinInviteCodeActivity extends BaseActivity implements android.view.View.OnClickListener,XListView.IXListViewListener {

    public XListView _mListView;
    /**
     * Only the page from the latest search response.
     */
    public List<InvitationCodeSearch> _mListData;
    public EditText _mHavevein_invitation_code;

    public Button _mHavevein_btn_submit;
    public Button _mHavevein_btn_search;
    public TextView _mHavevein_inv_code_confirm_tv;
    public ImageButton _mHavevein_close_button;
    public InvitationCodeSearchAdapter _mAdapter;

    /**
     * Text last sent as the search query.
     */
    public String _mSearchContent;
    /**
     * Sequence of the tapped row; this, not the typed text, is what gets submitted. Further typing
     * does not clear it.
     */
    public String _mCodeTxt;

    public int _mHasmore;

    /**
     * Its second child is the loading view; every `showNext` here is matched by one `showPrevious`
     * in the response handler.
     */
    private ViewSwitcher _mViewSwitcher;
    private AnimationDrawable _mLoadingAnimation;
    private View _mLoginLoading;

    public int _mSkip;

    private static final String TAG = "HaveveinInviteCodeActivity";

    public HaveveinIndex.BlockData _mBlockData;
    private InputMethodManager imm;
    Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Listener setup uses views and `imm` assigned in `findViewById`, so they must exist once
        // `super.onCreate` returns.
        initOnClickListener();
        initViewData();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.havevein_fill_invitation_code_dialog);
    }

    @Override
    protected void processLogic() {
        _mBlockData = (HaveveinIndex.BlockData)getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void findViewById() {
        // Fetched here because the focus listener below calls it.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        _mListView = (XListView) findViewById(R.id.invitation_code_lv_list);
        _mListView.setPullLoadEnable(true);
        _mListView.setPullRefreshEnable(true);
        _mListView.setXListViewListener(this);
        
        _mHavevein_invitation_code = (EditText)findViewById(R.id.havevein_invitation_code);
        _mHavevein_btn_submit = (Button)findViewById(R.id.havevein_btn_submit);
        _mHavevein_btn_search = (Button)findViewById(R.id.havevein_btn_search);
        _mHavevein_close_button = (ImageButton)findViewById(R.id.havevein_close_button);
        _mHavevein_inv_code_confirm_tv = (TextView)findViewById(R.id.havevein_invitation_code_confirm_tv);
        _mViewSwitcher = (ViewSwitcher)findViewById(R.id.invitation_code_dialog_view_switcher);
        _mLoginLoading = findViewById(R.id.invitation_code_loading);
    }

    private void initOnClickListener() {
        _mHavevein_btn_submit.setOnClickListener(HaveveinInviteCodeActivity.this);
        _mHavevein_btn_search.setOnClickListener(HaveveinInviteCodeActivity.this);
        _mHavevein_close_button.setOnClickListener(HaveveinInviteCodeActivity.this);
        
        _mHavevein_invitation_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.d(TAG, "hasFocus:"+hasFocus+",mActivity:"+mActivity);
				// The soft keyboard follows focus: shown on gaining it, hidden on losing it.
				if (hasFocus) {
					imm.showSoftInput(v, 0);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
        _mHavevein_invitation_code.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// 84 is the search key
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode==KeyEvent.KEYCODE_SEARCH) {
					// the tag toggles so that only one of the down/up events starts a search
					if (v.getTag() == null) {
						v.setTag(1);
						// Clearing focus triggers the listener above, which hides the keyboard
						// before the search starts.
						_mHavevein_invitation_code.clearFocus();
						_mSearchContent = _mHavevein_invitation_code.getText().toString();
						// A key-triggered search always starts at the first page and replaces the
						// list.
						_mSkip = 0;
						searchData(false);
					} else {
						v.setTag(null);
					}
					// Enter and search key events are consumed; any other key returns false and is
					// handled normally.
					flag = true;
				}
				return flag;
			}
		});
        _mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A row may be a bare `TextView` or a layout holding one, and either way the
                // entity travels in that `TextView`'s tag.
                InvitationCodeSearch entity;
                if (view instanceof TextView) {
                    entity = (InvitationCodeSearch) view.getTag();
                } else {
                    TextView title = (TextView) view.findViewById(R.id.havenin_invite_code_name);
                    entity = (InvitationCodeSearch) title.getTag();
                }
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.havenin_invite_code_sel_ll);
                if (entity != null) {
                    // Picking a row sets both the code to submit and the visible text, so the
                    // empty-text check in `submitData` passes afterwards.
                    _mCodeTxt = entity.sequence;
                    _mHavevein_invitation_code.setText(entity.name);
                    // The adapter index is one less than the list position; for example, list
                    // position 1 selects adapter item 0.
                    _mAdapter.setSelectItem(position-1);
                    _mAdapter.notifyDataSetInvalidated();
                }
            }

        });
    }

    private void initViewData() {
        _mSkip = 0;
    }

    private void searchData(final boolean addOrModify) {
        // Re-reads the field, so a search always uses the current text. Empty text gives a toast
        // and sends no request, and the loading view is not shown.
        _mSearchContent = _mHavevein_invitation_code.getText().toString();
        if (StringUtils.isEmpty(_mSearchContent)) {
            UIHelper.showToast(context, getString(R.string.havevein_fillinvitation_code_null));
        } else {
            // Closing is blocked and the loading view is shown until the response handler below
            // switches back.
            _mHavevein_close_button.setVisibility(View.GONE);
            _mLoadingAnimation = (AnimationDrawable) _mLoginLoading.getBackground();
            _mLoadingAnimation.start();
            _mViewSwitcher.showNext();

            // Type and coordinates are always sent as zero.
            int type = 0;
            int lng = 0;
            int lat = 0;
            RequestVo vo = new RequestVo();
            vo.context = context;
            vo.requestUrl = "https://api.company.example/api";
            RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
            jsonFactory.setMethod("SearchUsers");
            // Positional order: version, app, device id, platform, token, uid, lng, lat, page size
            // 20, offset, type, query text.
            Object[] params = {
                    "6.0",
                    Constants.APP, getDeviceInfo().mIMEI,
                    "android", appContext.getLoginInfo().getToken(),
                    appContext.getLoginInfo().getUid(),
                    lng,lat,
                    20,_mSkip,type,_mSearchContent};

            jsonFactory.setParams(params);
            vo.requestJsonFactory = jsonFactory;
            super.getDataFromServer(vo, new DataCallback<String>() {

                @Override
                public void processData(String paramObject, boolean paramBoolean) {
                    try {
                        if(BaseParser.checkRresult(paramObject)) {
                            String res = JSONUtils.getString(JSONUtils.getString(paramObject,"result",""),"data","");
                            _mListData = GsonUtils.fromJson(res, new TypeToken<List<InvitationCodeSearch>>() {});
                            // With no matches, a toast is shown and the list keeps whatever it
                            // showed before.
                            if(_mListData != null && _mListData.size() >0) {
                                setListViewData(addOrModify);
                                _mListView.setVisibility(View.VISIBLE);
                            } else {
                                UIHelper.showToastRes(context,R.string.havevein_fillinvitation_code_search_data_null);
                            }
                        } else {
                            UIHelper.showToastRes(context,R.string.havevein_fillinvitation_code_search_error);
                        }
                        // Runs after both success and failure toasts; the `JSONException` path
                        // restores the same views but shows no toast.
                        _mViewSwitcher.showPrevious();
                        _mHavevein_close_button.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        LogUtils.d(TAG, e.getMessage());
                        _mViewSwitcher.showPrevious();
                        _mHavevein_close_button.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    private void setListViewData(boolean addOrModify) {
        // The first results create the adapter; after that, true appends a page and false replaces
        // the contents.
        if(_mAdapter==null) {
            _mAdapter = new InvitationCodeSearchAdapter(context, _mListData);
            _mListView.setAdapter(_mAdapter);
        } else {
            if(addOrModify) {
                _mAdapter.add(_mListData);
            } else {
                _mAdapter.update(_mListData);
            }
        }
    }

    /**
     * The submit button passes null, which skips the preference write below; a caller with an
     * entity also records that person's uid.
     */
    public void submitData(final InvitationCodeSearch entity) {
        _mSearchContent = _mHavevein_invitation_code.getText().toString();
        if (StringUtils.isEmpty(_mSearchContent)) {
            UIHelper.showToast(context, getString(R.string.havevein_fillinvitation_code_null));
        } else if (StringUtils.isEmpty(_mCodeTxt)){
            UIHelper.showToast(context, getString(R.string.havevein_fillinvitation_code_sel_ren));
        } else {
            _mHavevein_close_button.setVisibility(View.GONE);
            _mLoadingAnimation = (AnimationDrawable) _mLoginLoading.getBackground();
            _mLoadingAnimation.start();
            _mViewSwitcher.showNext();

            RequestVo vo = new RequestVo();
            vo.context = context;
            vo.requestUrl = "https://api.company.example/api";
            RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
            jsonFactory.setMethod("SetUserBasic");
            Object[] params = {
                    "6.0",
                    Constants.APP, getDeviceInfo().mIMEI,
                    "android", appContext.getLoginInfo().getToken(),
                    appContext.getLoginInfo().getUid(),
                    "{\"invitecode\":\""+_mCodeTxt+"\"}"};

            jsonFactory.setParams(params);
            vo.requestJsonFactory = jsonFactory;
            super.getDataFromServer(vo, new DataCallback<String>() {

                @Override
                public void processData(String paramObject, boolean paramBoolean) {
                    try {
                        if(BaseParser.checkRresult(paramObject)) {
                            // The result is read as an integer, and anything non-zero counts as
                            // success; zero, or a failed `checkRresult`, falls through to the
                            // error path.
                            Integer res = JSONUtils.getInt(paramObject,"result",0);
                            if(res != 0) {
                                UIHelper.showToastRes(context,R.string.havevein_fillinvitation_code_sub_success);
                                // Tells the launching activity the code was set, then broadcasts
                                // the refresh action to any registered receivers.
                                setResult(RESULT_OK,null);
                                IntentHelper.sendAction(context, "com.sollazo.data.Refresh");
                                if (entity != null) {
                                    SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
                                    String cuid = new StringBuilder(String.valueOf(AppContext.getInstance().getLoginUid())).toString();
                                    // The key is `myInvitePeopleKey` followed by the logged-in
                                    // uid, so each account has its own entry; the value is
                                    // `entity.uid` as an int, or 0 if it is not numeric.
                                    spUtil.put(new StringBuilder(String.valueOf(PreferenceConstants.HAVEVEIN_PARAM_KEY.myInvitePeopleKey)).append(cuid).toString(), StringUtils.toInt(entity.uid,0));
                                }
                                UIHelper.finishActivity((Activity)context);
                                // Returning skips the view restore below because the screen is
                                // finishing.
                                return;
                            }
                        }
                        _mViewSwitcher.showPrevious();
                        _mHavevein_close_button.setVisibility(View.VISIBLE);
                        UIHelper.showToastRes(context,R.string.havevein_fillinvitation_code_sub_error);
                    } catch (JSONException e) {
                        LogUtils.d(TAG, e.getMessage());
                        _mViewSwitcher.showPrevious();
                        _mHavevein_close_button.setVisibility(View.VISIBLE);
                        UIHelper.showToastRes(context,R.string.havevein_fillinvitation_code_sub_error);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.havevein_close_button:
                // Closing finishes without calling `setResult`, so the caller gets Android's
                // default cancelled result.
                UIHelper.finishActivity((Activity)context);
                break;
            case R.id.havevein_btn_search:
                _mSkip = 0;
                searchData(false);
                break;
            case R.id.havevein_btn_submit:
                submitData(null);
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtils.d(TAG, "onRefresh");
        _mListView.stopLoadMore();
        // Both list indicators stop right away; the new search then runs with its own loading
        // view.
        _mListView.stopRefresh();
        _mListView.setFreshTime(context,"HaveveinInviteCodeFrushTime");

        // Refresh restarts at offset 0 and replaces the list.
        _mSkip = 0;
        searchData(false);
    }

    @Override
    public void onLoadMore() {
        LogUtils.d(TAG, "onLoadMore");
        // Each pull advances by one page of 20 and appends; for example, offsets go 0, then 20,
        // then 40.
        _mSkip = _mSkip + 20;
        searchData(true);
    }


}
