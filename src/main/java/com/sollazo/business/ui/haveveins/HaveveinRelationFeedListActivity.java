/*
 * Shows a paged list of recommended people for the id passed in the launch intent, fetched 20 at a
 * time through the RelationFeedList remote method. processLogic loads the first page at offset 0.
 * Pull-to-refresh resets the offset and replaces the list, and pull-up loads the next page only
 * when the previous response reported hasmore 1. getListViewData builds the request and on success
 * stores the page in _mListData, then hands it to setListViewData. That method creates the adapter
 * on the first data and afterwards appends or replaces. _mSkip, _mHasmore, _mListData and fromid
 * are shared between these steps.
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
import com.sollazo.business.adapter.HaveveinRelationFeedListAdapter;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.XListView;

import java.util.List;

public class HaveveinRelationFeedListActivity extends BaseActivity implements View.OnClickListener,
    XListView.IXListViewListener {
  private static final String TAG = HaveveinRelationFeedListActivity.class.getSimpleName();

  public XListView _mListView;

  public HaveveinRelationFeedListAdapter _mAdapter;

  public List<PublicEntityComponent.FERecommendPeople> _mListData;

  /**
   * Comes from the "id" extra, is -1 when absent, and is sent with each request.
   */
  public int _mId;

  /**
   * Holds the offset of the latest loaded page and is reset to 0 by processLogic and onRefresh.
   */
  public int _mSkip;

  /**
   * The server's hasmore flag, 0 when missing; onLoadMore proceeds only when it equals 1.
   */
  public int _mHasmore;

  public ProgressBar _mPgb;

  private RelativeLayout _mRelativeLayoutLeft = null;

  private RelativeLayout _mRelativeLayoutTitle;

  public ImageView _mMainHeadSupercard;

  public TextView _mMainHeadTitleSupercard;

  public TextView _mMain_head_title_text;

  /**
   * Holds the request id of the most recent call, which is passed to the adapter with each page.
   */
  private String fromid = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Being offline only shows a toast here. getListViewData then skips the request, so the list
    // stays empty and nothing hides the progress bar.
    if (!appContext.isNetworkConnected()) {
      UIHelper.showToastRes(this, R.string.network_not_connected);
    }
    initOnClickListener();
    initViewData();
    initVisibility();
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

    this._mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
    this._mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.main_head_title_ll);

    this._mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
    this._mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);

    this._mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);

    this._mPgb = (ProgressBar) findViewById(R.id.weibo_contact_pb);

    // Replaces the title bar's layout params with match-parent width and height. The new params
    // carry no rules or margins from the layout file.
    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    _mRelativeLayoutTitle.setLayoutParams(param);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.main_head_title_ll_left:
        addWriteLog("foureightrecmore_back");
        UIHelper.finishActivity((Activity) context);
        break;
      default:
        break;
    }
  }

  @Override
  protected void processLogic() {
    _mId = getIntent().getIntExtra("id", -1);
    _mSkip = 0;
    getListViewData(false);
  }

  private void initVisibility() {
    _mMainHeadSupercard.setVisibility(View.VISIBLE);
    _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);

  }

  private void initOnClickListener() {
    this._mRelativeLayoutLeft.setOnClickListener(this);
  }

  private void initViewData() {
    _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
    _mMainHeadTitleSupercard.setText(R.string.back);

    _mMain_head_title_text.setText(R.string.h_hb_relation_title);
  }

  @Override
  public void onRefresh() {
    LogUtils.d(TAG, "onRefresh");
    // Both indicators are stopped right away, before the request is made, rather than when data
    // arrives.
    _mListView.stopLoadMore();
    _mListView.stopRefresh();
    _mListView.setFreshTime(context, "HaveveinRelationFeedListFrushTime");
    // Resetting to 0 and passing false makes the callback replace the adapter's contents through
    // update.
    _mSkip = 0;
    getListViewData(false);
  }

  @Override
  public void onLoadMore() {
    LogUtils.d(TAG, "onLoadMore");
    // A null list means no page has arrived yet, and hasmore other than 1 means the server
    // reported no further pages.
    if (_mListData == null || _mHasmore != 1) {
      return;
    }
    // Each step requests the next page of 20, matching the count sent in the request, and the
    // offset advances once that page arrives. The third page asks for skip 40.
    getListViewData(true);
  }

  private void getListViewData(final boolean addOrModify) {
    // When offline, the method returns without making a request or running the callback.
    if (appContext.isNetworkConnected()) {

      RequestVo vo = new RequestVo();
      // context is assigned to a static field of RequestVo, which all instances share.
      RequestVo.context = context;
      vo.requestUrl = "https://api.service-host.example/jiyuapi";
      RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
      jsonFactory.setMethod("RelationFeedList");
      // The parameters are positional: version, app constant, device IMEI, platform, token, uid,
      // list id, page size 20, then offset. With _mSkip at 20, a load-more asks for offset 40,
      // while a refresh asks for 0.
      Object[] params = {
          "6.0",
          Constants.APP,
          getDeviceInfo().mIMEI,
          "android",
          appContext.getLoginInfo().getToken(),
          appContext.getLoginInfo().getUid(),
          _mId,
          20,
          addOrModify ? _mSkip + 20 : _mSkip
      };
      // The id is read from the factory before the params are set, and it later tags the rows
      // given to the adapter.
      fromid = jsonFactory.getId();
      jsonFactory.setParams(params);
      vo.requestJsonFactory = jsonFactory;

      super.getDataFromServer(vo, new DataCallback<String>() {

        @Override
        public void processData(String paramObject, boolean paramBoolean) {
          try {
            boolean result = BaseParser.checkRresult(paramObject);
            if (result) {
              // data为json串
              String resTmp = JSONUtils.getString(paramObject, "result", "");
              String jsonStr = JSONUtils.getString(resTmp, "data", "");
              // A missing hasmore counts as 0, which blocks further load-more calls.
              _mHasmore = JSONUtils.getInt(resTmp, "hasmore", 0);
              // The offset advances even if the page turns out empty, because the size check comes
              // later.
              if (addOrModify) {
                _mSkip = _mSkip + 20;
              }

              // The previous page is discarded, so _mListData only ever holds the latest page,
              // which the adapter receives through add or update.
              _mListData =
                  GsonUtils.fromJson(jsonStr,
                      new TypeToken<List<PublicEntityComponent.FERecommendPeople>>() {});
              LogUtils.d(TAG, "_mListData:" + _mListData);

              // An empty or null page leaves both the adapter and the progress bar untouched.
              if (_mListData != null && _mListData.size() > 0) {
                _mPgb.setVisibility(View.GONE);
                setListViewData(addOrModify);
              }
            }

          } catch (Exception e) {
            // Parse failures are only logged, and the screen is left as it was.
            e.printStackTrace();
            LogUtils.d(TAG, e.getMessage());
          }
        }
      });

    }
  }

  private void setListViewData(boolean addOrModify) {
    // The adapter is created from whichever page arrives first. After that, load-more pages go to
    // add and refreshes go to update, both with the current fromid.
    if (_mAdapter == null) {
      // 首次进来的时候进行加载
      _mAdapter = new HaveveinRelationFeedListAdapter(context, _mListData, fromid);
      _mListView.setAdapter(_mAdapter);
    } else {
      if (addOrModify) {
        _mAdapter.add(_mListData, fromid);
      } else {
        _mAdapter.update(_mListData, fromid);
      }
    }
  }

}
