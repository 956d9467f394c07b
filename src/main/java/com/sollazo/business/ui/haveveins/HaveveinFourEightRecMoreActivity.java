/*
 * Shows a paged list of recommended people fetched from the server with the "RecommendPeople"
 * method, 20 rows per request. `_mSkip` is the offset sent with each request, and `_mType` is a
 * filter; both start from intent extras. Pull-to-refresh, or any `OttoBeanForMaybeKnowRefresh`
 * posted on the bus, resets the offset to 0 and replaces the rows. Load-more advances the offset
 * by 20 and appends, but only when the last response reported more pages. Every response goes
 * through `setListViewData`, which creates the adapter once and afterwards either adds to it or
 * updates it.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinFourEightRecMoreAdapter;
import com.sollazo.business.bean.OttoBeanForMaybeKnowRefresh;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusProvider;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONException;

public class HaveveinFourEightRecMoreActivity extends BaseActivity implements android.view.View.OnClickListener,XListView.IXListViewListener {


    private RelativeLayout _mRelativeLayoutLeft = null;
    public ImageView _mMainHeadSupercard;
    public TextView _mMainHeadTitleSupercard;
    private RelativeLayout _mRelativeLayoutTitle;

    public ProgressBar _mPgb;
    public XListView _mListView;
    public HaveveinFourEightRecMoreAdapter _mAdapter;
    /**
     * Holds only the page from the most recent response, not every row shown; `onLoadMore` treats
     * a non-null value as proof that some response has arrived.
     */
    public List<PublicEntityComponent.FERecommendPeople> _mListData;

    public TextView _mMain_head_title_text;
    private static final String TAG = "HaveveinFourEightRecMoreActivity";
    private String fromid = "";
    /**
     * Passed to the adapter together with `fromid` when the adapter is created and on every add or
     * update.
     */
    private int from = Constants.From.HaveveinFourEightRecMoreActivity;

    /**
     * Set to 1 by a response that reports further pages, and 0 when the field is absent.
     */
    public int _mHasmore;
    /**
     * Row offset sent to the server, moved in steps of 20 to match the page size.
     */
    public int _mSkip;
    /**
     * Sent as the last request parameter; it stays null when the intent carries no "skip" extra.
     */
    public String _mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `initOnClickListener`, `initViewData` and `initVisibility` use views assigned in
        // `findViewById`, so those views must be set by the time `super.onCreate` returns.
        super.onCreate(savedInstanceState);

        // Being offline only raises a toast here; creation continues, but `getListViewData` sends
        // nothing while disconnected.
        if(!appContext.isNetworkConnected()) {
            UIHelper.showToastRes(this, R.string.network_not_connected);
        }
        initOnClickListener();
        initViewData();
        initVisibility();

        // Paired with the unregister in `onDestroy` so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void receiveMaybeKnowEventBus(OttoBeanForMaybeKnowRefresh evt) {
        // Any refresh event reloads the first page exactly as a pull-to-refresh would.
        onRefresh();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.havevein_list_contact_invite_friends);
    }

    @Override
    protected void findViewById() {
        _mListView = (XListView) findViewById(R.id.havevein_contact_invite_lv_list);
        _mListView.setPullLoadEnable(true);
        _mListView.setPullRefreshEnable(true);
        _mListView.setXListViewListener(this);
        _mRelativeLayoutLeft = (RelativeLayout)findViewById(R.id.main_head_title_ll_left);
        _mRelativeLayoutTitle = (RelativeLayout)findViewById(R.id.main_head_title_ll);
        _mMainHeadSupercard = (ImageView)findViewById(R.id.main_head_supercard);
        _mMainHeadTitleSupercard = (TextView)findViewById(R.id.main_head_title_supercard);
        _mMain_head_title_text = (TextView)findViewById(R.id.main_head_title_text);

        _mPgb = (ProgressBar)findViewById(R.id.weibo_contact_pb);

        // Stretches the title bar to fill its parent in both width and height.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        _mRelativeLayoutTitle.setLayoutParams(param);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_head_title_ll_left:
                addWriteLog("foureightrecmore_back");
                UIHelper.finishActivity((Activity)context);
                break;

        }
    }

    @Override
    protected void processLogic() {
        // The offset arrives as a string, and the type is read only when that string is non-empty;
        // `parseInt` throws `NumberFormatException` on non-numeric text.
        String skipTmp = getIntent().getStringExtra("skip");
        if (!StringUtils.isEmpty(skipTmp)) {
            _mSkip = Integer.parseInt(skipTmp);
            _mType = getIntent().getStringExtra("type");
        }
        LogUtils.d(TAG,"_mSkip:"+_mSkip+",_mType:"+_mType);

        // The first load passes false, but because no adapter exists yet the response creates one
        // regardless.
        getListViewData(false);



    }

    private void initVisibility() {
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
    }

    private void initOnClickListener() {
        _mRelativeLayoutLeft.setOnClickListener(this);
    }

    private void initViewData() {

        _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
        _mMainHeadTitleSupercard.setText(R.string.back);
        _mMain_head_title_text.setText(R.string.havevein_recommend_concern);
    }

    @Override
    public void onRefresh() {
        LogUtils.d(TAG, "onRefresh");
        // Both indicators stop at once, before the request finishes, so the list never waits on
        // the network.
        _mListView.stopLoadMore();
        _mListView.stopRefresh();
        _mListView.setFreshTime(context,"HaveveinFourEigthRecFrushTime");

        // Back to the first page; false makes the response replace the adapter contents instead of
        // appending.
        _mSkip = 0;
        getListViewData(false);
    }

    @Override
    public void onLoadMore() {
        LogUtils.d(TAG, "onLoadMore");
        _mListView.stopLoadMore();
        // Example: `_mSkip` 0 with hasmore 1 requests offset 20. If hasmore is 0, or no response
        // has come yet, the pull does nothing.
        if(_mListData != null && _mHasmore==1) {
            _mSkip = _mSkip + 20;
            getListViewData(true);
        }
    }

    private void getListViewData(final boolean addOrModify) {
        if(appContext.isNetworkConnected()) {
            // Coordinates are always sent as zero.
            int lng = 0;
            int lat = 0;
            RequestVo vo = new RequestVo();
            vo.context = context;
            vo.requestUrl = "https://api.company.example/api";
            RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
            jsonFactory.setMethod("RecommendPeople");
            // Parameters are positional: version, app, device id, platform, token, uid, lng, lat,
            // then page size 20, offset and type.
            Object[] params = {
                    "6.0",
                    Constants.APP, getDeviceInfo().mIMEI,
                    "android", appContext.getLoginInfo().getToken(),
                    appContext.getLoginInfo().getUid(),
                    lng,lat,
                    20,_mSkip,_mType};
            // The id is read from this request's factory and handed to the adapter with the rows
            // it returns.
            fromid = jsonFactory.getId();

            jsonFactory.setParams(params);
            vo.requestJsonFactory = jsonFactory;

            super.getDataFromServer(vo,new DataCallback<String>() {

                @Override
                public void processData(String paramObject, boolean paramBoolean) {
                    try {
                        if(BaseParser.checkRresult(paramObject)) {
                            String resTmp = JSONUtils.getString(paramObject,"result","");
                            String res = JSONUtils.getString(resTmp,"data","");
                            // hasmore is read from the same result object as data; its absence
                            // counts as no more pages.
                            _mHasmore = JSONUtils.getInt(resTmp,"hasmore",0);
                            _mListData = GsonUtils.fromJson(res, new TypeToken<List<PublicEntityComponent.FERecommendPeople>>() {});
                            // An empty or unparsable page changes nothing, so a refresh that
                            // returns no rows keeps the old rows and leaves the progress bar as it
                            // was.
                            if(_mListData != null && _mListData.size() >0) {
                                _mPgb.setVisibility(View.GONE);
                                setListViewData(addOrModify);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.d(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    private void setListViewData(boolean addOrModify) {
        // The first successful response creates the adapter whatever `addOrModify` is; after that,
        // true appends and false replaces.
        if(_mAdapter==null) {
            _mAdapter = new HaveveinFourEightRecMoreAdapter(context, _mListData,fromid,from);
            _mListView.setAdapter(_mAdapter);
        } else {
            if(addOrModify) {
                _mAdapter.add(_mListData,fromid);
            } else {
                _mAdapter.update(_mListData,fromid);
            }
        }
    }

}
