/*
 * Shows the logged-in user's stored Sina Weibo friends in a pull-to-refresh list, and handles the
 * Weibo share response and a one-time account binding. Rows come from the local table
 * T_SINAWEIBOFRIENDS in pages of 20. _mSkip is the offset shared by processLogic, onRefresh and
 * onLoadMore, and all three go through getListViewData, getBeanTitle and setListViewData. On
 * creation, bindSina may start a Weibo login; when it completes, the token is saved on the user
 * and reported to the server, and a successful reply sets a per-user preference that stops later
 * binding attempts. Share results reach onResponse through onCreate or onNewIntent.
 */
package com.sollazo.business.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SinaWeiBoShareAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBSinaShareFriendsInfo;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请微博好友
 */
public class SinaWeiBoShareActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,
        IWeiboHandler.Response {
    private static final String TAG = "SinaWeiBoShareActivity";
    public XListView _mListView;
    public SinaWeiBoShareAdapter _mAdapter;
    public TextView _mEmptyText;
    private RelativeLayout _mRelativeLayout;
    private RelativeLayout _mRelativeLayoutLeft = null;
    public ImageView _mMainHeadSupercard;
    public TextView _mMainHeadTitleSupercard;// 页面标题
    public TextView _mMainHeadTitleText;// 页面标题
    public ProgressBar _mPgb;
    private List<DBSinaShareFriendsInfo> _mListData;
    private FinalDBDemai _mDbDemaiDb3;
    /**
     * Row offset of the next page query; it is reset to 0 on resume and refresh, and raised by 20
     * on each load-more.
     */
    public int _mSkip;
    /**
     * Captured once when the activity instance is created, so sqlPrefix keeps this uid for the
     * life of the instance.
     */
    public String _mUID = AppContext.getInstance().getLoginUid() + "";
    /**
     * Every page query starts with this owner filter; getListViewData appends the ordering and the
     * limit clause.
     */
    public String sqlPrefix = "SELECT * FROM T_SINAWEIBOFRIENDS WHERE OWNERID=" + _mUID + " ";
    private int _mIsFirst = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three calls use the header views assigned in findViewById, so those fields must
        // already be set when super.onCreate returns.
        initControlData();
        initVisibility();
        initOnClickListener();
        bindSina();

        // The share API is kept in a static field of SinaWeiboHelper, which onNewIntent reads to
        // route later share results back to onResponse.
        SinaWeiboHelper.shareApi = WeiboShareSDK.createWeiboAPI(SinaWeiBoShareActivity.this, "YOUR_WEIBO_APP_KEY");
        SinaWeiboHelper.shareApi.handleWeiboResponse(getIntent(), this); // 当Activity被重新初始化时（该Activity处于后台时，可能会由于内存不足被杀掉了），需要调用此方法。
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Results delivered with a new intent are only handled once the static share API exists.
        if (SinaWeiboHelper.shareApi != null) {
            LogUtils.d(TAG, "Response :onNewIntentonNewIntentonNewIntentonNewIntent");
            SinaWeiboHelper.shareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        LogUtils.d(TAG, "baseResp.errCode........");
        // Code 0 shows the success toast and code 2 the failure toast; any other code is ignored
        // without feedback.
        switch (baseResp.errCode) {
            case 0:
                UIHelper.showToastRes(this, R.string.havevein_sina_invitefriends_success);
                break;
            case 2:
                UIHelper.showToastRes(this, R.string.havevein_sina_invitefriends_error);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.sina_weibo_share_layout);
    }

    @Override
    protected void processLogic() {
        // Runs on every resume, so returning to the screen opens a new database helper and reloads
        // the first page, replacing the adapter contents rather than appending to them.
        _mSkip = 0;
        _mDbDemaiDb3 = new FinalDBDemai(this, "demaiThree.db");
        getListViewData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        processLogic();
    }

    private void initControlData() {
        _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
        _mMainHeadTitleSupercard.setText(R.string.back);
        _mMainHeadTitleText.setText(R.string.havevein_invite_sina_friends);
    }

    private void initVisibility() {
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
    }

    private void initOnClickListener() {
        _mRelativeLayoutLeft.setOnClickListener(this);
    }

    @Override
    protected void findViewById() {
        _mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        _mRelativeLayout = (RelativeLayout) findViewById(R.id.main_head_title_ll);
        // The header bar gets a fixed width of 800 pixels, centred in its parent, and these params
        // replace whatever layout params it had.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        _mRelativeLayout.setLayoutParams(params);
        _mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
        _mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
        _mMainHeadTitleText = (TextView) findViewById(R.id.main_head_title_text);
        _mListView = (XListView) findViewById(R.id.sina_weibo_share_lv_list);
        _mListView.setPullLoadEnable(true);
        _mListView.setPullRefreshEnable(true);
        _mListView.setXListViewListener(this);

        _mPgb = (ProgressBar) findViewById(R.id.weibo_contact_pb);
        _mEmptyText = (TextView) findViewById(R.id.tv_empty);
    }

    private void getListViewData(boolean addOrModify) {
        // Uses LIMIT offset,count: with _mSkip at 40 the query reads rows 41 to 60, newest time
        // first.
        String strSQL = sqlPrefix + " order by time desc limit " + _mSkip + "," + 20;
        _mListData = _mDbDemaiDb3.queryList(DBSinaShareFriendsInfo.class, strSQL, "T_SINAWEIBOFRIENDS");

        // There are three outcomes: a non-empty page is shown; an empty page while the adapter
        // already holds rows keeps the list visible, as after loading past the last row; otherwise
        // the empty text replaces the list.
        if (null != _mListData && _mListData.size() > 0) {
            _mEmptyText.setVisibility(View.GONE);
            _mListView.setVisibility(View.VISIBLE);
            getBeanTitle();
            setListViewData(addOrModify);
            _mPgb.setVisibility(View.GONE);
        } else if (_mAdapter != null && _mAdapter.getData() != null && _mAdapter.getData().size() > 0) {
            getBeanTitle();
            setListViewData(addOrModify);
            _mPgb.setVisibility(View.GONE);
        } else {
            _mEmptyText.setVisibility(View.VISIBLE);
            _mPgb.setVisibility(View.GONE);
            _mListView.setVisibility(View.GONE);
        }
    }

    public void getBeanTitle() {
        // The extra row with uid "9000000" is inserted at the top of every first page.
        // Later pages never get it, because _mSkip is then above 0.
        if (_mSkip == 0 && _mListData != null) {
            DBSinaShareFriendsInfo bean = new DBSinaShareFriendsInfo();
            bean.setUid("9000000");
            // Inserting at index 0 changes the list returned by queryList in place, so it must be
            // mutable, and a first page of 20 rows reaches the adapter as 21 entries.
            _mListData.add(0, bean);
            _mIsFirst = 1;
        }
    }

    private void setListViewData(boolean addOrModify) {
        LogUtils.d(TAG, _mAdapter + ";addOrModify:" + addOrModify);
        // The first call builds the adapter around the current list; later calls either append the
        // list (load more) or replace the adapter data with it (resume or refresh).
        if (_mAdapter == null) {
            _mAdapter = new SinaWeiBoShareAdapter(SinaWeiBoShareActivity.this, _mListData);
            _mListView.setAdapter(_mAdapter);
        } else {
            if (addOrModify) {
                _mAdapter.add(_mListData);
            } else {
                _mAdapter.update(_mListData);
            }
        }
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.main_head_title_ll_left:
                // The back tap is logged before the activity is closed.
                addWriteLog("sinainvitefriends_back");
                UIHelper.finishActivity((Activity) context);
                break;
        }
    }

    // 刷新更新
    public void onRefresh() {
        LogUtils.d(TAG, "onRefresh");
        // Pending indicators are stopped before reloading; resetting _mSkip to 0 and passing
        // addOrModify false makes the first page replace what the adapter held.
        _mListView.stopLoadMore();
        _mListView.stopRefresh();
        _mListView.setFreshTime(context, "HaveveinSinaInviteFriendFrushTime");
        _mSkip = 0;
        getListViewData(false);
    }

    @Override
    public void onLoadMore() {
        LogUtils.d(TAG, "onRefresh" + (_mListData != null));
        if (_mListData != null) {
            // The offset advances by the page size only after some query has produced a list: 0
            // becomes 20, so the next query reads LIMIT 20,20 and its rows are appended to the
            // adapter.
            _mSkip += 20;
            getListViewData(true);
        }
        // Called whether or not a page was requested, so the load-more indicator is always
        // dismissed.
        _mListView.stopLoadMore();
    }

    /**
     * DESC 绑定新浪微博
     */
    private void bindSina() {

        String uid = AppContext.getInstance().getLoginUid() + "";
        /**
         * 1.读取supercard
         */
        String firstSupercardStr = FileUtils.read(context, "SuperCard" + uid + ".data", true);
        /**
         * 如果读取gsonstr为空
         */
        if (TextUtils.isEmpty(firstSupercardStr)) {
            return;
        }
        SuperCardFirstResult first = GsonUtils.fromJson(firstSupercardStr, SuperCardFirstResult.class);
        if (null == first) {
            return;
        }
        SharedPreferencesUtil mSp = new SharedPreferencesUtil(context);
        // Defaults to 0 when nothing is stored; the successful bind below writes 1 under this same
        // key, which then makes this method return early.
        int issina = mSp.get(PreferenceConstants.HAVEVEIN_PARAM_KEY.sinaBdKey + uid, 0);

        // Binding is skipped when isSetDescFlag reports position 3 set in the card's flag, or when
        // the stored preference is positive.
        if (StringUtils.isSetDescFlag(first.flag, 3) || 0 < issina) {
            return;
        }
        SinaWeiboHelper.login(this, new SinaWeiboHelper.WeiboSinaAuthCallBackLisener() {

            @Override
            public void onSinaWeiboAuthComplete() {
                // If no token was stored, calling getUid on null throws, and the outer catch logs
                // the exception.
                Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(SinaWeiBoShareActivity.this);
                try {
                    String platId = sinaToken.getUid();
                    String platToken = sinaToken.getToken();
                    // The expiry time is sent as a string in the JSON map, but as its raw value in
                    // the request params below.
                    String platExpiresIn = sinaToken.getExpiresTime() + "";
                    Map<String, String> jsonData = new HashMap<String, String>();
                    jsonData.put("platId", platId);
                    jsonData.put("platToken", platToken);
                    jsonData.put("platExpiresIn", platExpiresIn);
                    User user = appContext.getLoginInfo();
                    LogUtils.d(TAG, "GsonUtils.toJson(jsonData) platId=" + platId);
                    // The token JSON is saved on the stored user before the server call, so it
                    // remains even if the request fails or returns an error.
                    user.setSinaJson(GsonUtils.toJson(jsonData));
                    appContext.saveLoginInfo(user);
                    try {

                        RequestVo vo = new RequestVo();
                        // This sets the static context on RequestVo, which is shared by every
                        // RequestVo, not only this one.
                        RequestVo.context = context;
                        vo.requestUrl = "https://api.business.example/api";
                        RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
                        jsonFactory.setMethod("LoginOpenplat");
                        // The parameters are positional for LoginOpenplat, so their order must
                        // stay: version, app, IMEI, platform, user id, Weibo uid, token, provider
                        // name, expiry.
                        Object[] params = new Object[]{"6.0", Constants.APP,
                                getDeviceInfo().mIMEI, "android",
                                user.getUid(), sinaToken.getUid(), sinaToken.getToken(),
                                "sina", sinaToken.getExpiresTime()};
                        jsonFactory.setParams(params);
                        vo.requestJsonFactory = jsonFactory;

                        getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
                            @Override
                            public void processData(final String paramObject, boolean paramBoolean) {
                                // An empty reply does nothing; otherwise a non-null result from
                                // getErrorMsg marks an error, and its text at index 1 is shown.
                                if (!TextUtils.isEmpty(paramObject)) {
                                    final String[] errmsg = StringUtils.getErrorMsg(paramObject);
                                    if (null != errmsg) {
                                        UIHelper.showToast(context,
                                                errmsg[1]);
                                    } else {
                                        // On success, a refresh broadcast is sent, the per-user
                                        // flag is set to 1 so bindSina returns early next time,
                                        // and the Weibo friends list check is started.
                                        UIHelper.showToast(context,
                                                getString(R.string.h_hb_weibo_bind03));
                                        // 发送刷新广播
                                        IntentHelper.sendAction(context, "com.sollazo.data.Refresh");

                                        SharedPreferencesUtil mSp = new SharedPreferencesUtil(context);
                                        String uid = appContext.getLoginUid() + "";
                                        mSp.put(PreferenceConstants.HAVEVEIN_PARAM_KEY.sinaBdKey + uid, 1);

                                        AppContext.getInstance().checkSinaWeiboListinfo();
                                    }

                                }
                            }
                        });
                    } catch (Exception e) {
                        // Failures while building or sending the request are logged under the tag
                        // sina and otherwise ignored; the user JSON saved above stays in place.
                        LogUtils.d("sina", e.getMessage());
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }

        });
    }
}
