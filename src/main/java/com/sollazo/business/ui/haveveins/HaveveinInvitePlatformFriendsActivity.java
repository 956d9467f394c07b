/*
 * Presents the invite-friends screen and sends an invitation text through WeChat, to moments or to
 * a chat, or opens other screens for Weibo, SMS invites, the user's invite list, the invite rules
 * page, and the inviter's card or invite-code entry. loadViewLayout, findViewById and processLogic
 * set the layout, bind the views and create the WeChat API. onCreate's own steps then dereference
 * those bound view fields, so binding has to happen before them. onResume loads the stored inviter
 * uid that decides what the invite-code button does, and onClick dispatches taps by view id.
 * WeChat intents arriving at launch or through onNewIntent are handed to the API, which reports
 * back through onReq and onResp.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.share.SinaWeiBoShareActivity;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.MineInviteFriendListActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PlatformShareHandleUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class HaveveinInvitePlatformFriendsActivity extends BaseActivity implements View.OnClickListener,
    IWXAPIEventHandler {
  private final static String TAG = HaveveinInvitePlatformFriendsActivity.class.getSimpleName();

  private RelativeLayout _mRelativeLayoutLeft = null;

  private LinearLayout _mHavevein_invite_rl_sendSMS;// 短信邀请

  private LinearLayout _mHaveveinSendInviteWXCirclefriends_rl;

  private LinearLayout _mHaveveinSendInviteWxFriends_rl;

  private LinearLayout _mHaveveinInviteSinaFriends_rl;

  public ImageView _mMainHeadSupercard;

  public TextView _mMainHeadTitleSupercard;

  public TextView _mMain_head_title_text;

  /** 微信部分 **/
  private IWXAPI _mWxapi;

  public String jsonFData = "";

  public SuperCardFirstResult scFEntity = null;

  private InfoMethod method = new InfoMethod();

  /**
   * isyq becomes true once onResume finds a stored inviter uid above 0, and yquid keeps that uid,
   * or 0 when none is stored, for the invite-code button.
   */
  boolean isyq = false;// 是否已有邀请人
  int yquid = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initControlData();

    initVisibility();

    // 调整界面点击监听机制
    initOnClickListener();
  }

  @Override
  protected void onResume() {
    super.onResume();
    SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
    String cuid = AppContext.getInstance().getLoginUid() + "";
    // The key joins the shared invite key with the logged-in uid, so a login uid of 123 reads
    // myInvitePeopleKey + "123". A missing entry yields 0, which leaves isyq as it was.
    yquid =
        spUtil.get(PreferenceConstants.HAVEVEIN_PARAM_KEY.myInvitePeopleKey + cuid, 0);
    if (yquid > 0) {
      isyq = true;
    }

  }

  @Override
  protected void loadViewLayout() {
    setContentView(R.layout.havevein_invite_friends_list);
  }

  /**
   * 初始化微信分享接口
   */
  @Override
  protected void processLogic() {
    // The API is built here because onClick and onNewIntent both call _mWxapi. handleIntent on the
    // launch intent passes any WeChat response carried by it to onReq or onResp.
    _mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    _mWxapi.registerApp("YOUR_WX_APP_ID");
    _mWxapi.handleIntent(getIntent(), this);
    WXShareHelper.getApi(this);

  }

  private void initControlData() {
    // Relies on findViewById() having already bound the header views; running before that binding
    // would throw a NullPointerException.
    _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
    _mMainHeadTitleSupercard.setText(R.string.back);

    _mMain_head_title_text.setText(R.string.havevein_invite_friends1);

    // Reads the cached own card and parses it into scFEntity.
    // Nothing else in this class reads either field.
    jsonFData = FileUtils.getSuperCardInfo(context);
    scFEntity =
        GsonUtils.fromJson(jsonFData, SuperCardFirstResult.class);
    LogUtils.d("scFEntity:" + scFEntity + ",jsonFData:" + jsonFData);
  }

  private void initVisibility() {
    _mMainHeadSupercard.setVisibility(View.VISIBLE);
    _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);

  }

  @Override
  protected void findViewById() {
    this._mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
    this._mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
    this._mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);

    this._mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);

    this._mHaveveinSendInviteWXCirclefriends_rl =
        (LinearLayout) findViewById(R.id.havevein_send_invite_wx_circlefriends_rl);
    this._mHaveveinSendInviteWxFriends_rl =
        (LinearLayout) findViewById(R.id.havevein_send_invite_wx_friends_rl);

    this._mHaveveinInviteSinaFriends_rl =
        (LinearLayout) findViewById(R.id.havevein_invite_sina_friends_rl);

    this._mHavevein_invite_rl_sendSMS =
        (LinearLayout) findViewById(R.id.Havevein_invite_rl_sendSMS);

    findViewById(R.id.Havevein_invite_code_complete).setOnClickListener(this);
    findViewById(R.id.Havevein_invite_fridends_mine).setOnClickListener(this);
    findViewById(R.id.tv_detail).setOnClickListener(this);

  }

  private void initOnClickListener() {

    // Listeners for the invite-code, my-invites and detail views are set in findViewById instead
    // of here.
    this._mRelativeLayoutLeft.setOnClickListener(this);

    this._mHaveveinSendInviteWXCirclefriends_rl.setOnClickListener(this);
    this._mHaveveinSendInviteWxFriends_rl.setOnClickListener(this);
    this._mHaveveinInviteSinaFriends_rl.setOnClickListener(this);
    this._mHavevein_invite_rl_sendSMS.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()) {
      case R.id.main_head_title_ll_left:
        addWriteLog("invitefriends_back");
        UIHelper.finishActivity((Activity) context);
        break;
      case R.id.havevein_send_invite_wx_circlefriends_rl:
        // Installation is checked first. With WeChat present, the moments share is sent only if
        // getWXAppSupportAPI() reports at least 553779201; below that the tap does nothing.
        if (!_mWxapi.isWXAppInstalled()) {
          UIHelper.showToast(context,
              getString(R.string.havevein_send_invite_wx_cf_no_install));
          return;
        } else if (_mWxapi.getWXAppSupportAPI() >= 553779201) {
          // 微信版本支持分享到朋友圈
          sendWxText(true);
        } else {
          return;
        }
        break;
      case R.id.havevein_send_invite_wx_friends_rl:
        if (!_mWxapi.isWXAppInstalled()) {
          UIHelper.showToast(context,
              getString(R.string.havevein_send_invite_wx_cf_no_install));
          return;
        }
        // Chat sharing has only the install check, with no API-level check.
        sendWxText(false);
        break;
      case R.id.havevein_invite_sina_friends_rl:
        intent = new Intent(this, SinaWeiBoShareActivity.class);
        startActivity(intent);
        break;
      case R.id.Havevein_invite_rl_sendSMS:
        // SMS invites are handed to HaveveinContactInviteActivity rather than being composed here.
        Intent intent_sms = new Intent(context, HaveveinContactInviteActivity.class);
        startActivity(intent_sms);
        break;
      case R.id.Havevein_invite_code_complete:
        // With a stored inviter uid, the button opens that inviter's card and passes the uid as a
        // string, so 57 becomes "57". Otherwise the invite-code entry is shown with a null second
        // argument.
        if (isyq) {
          UIHelper.openSuperCard(context, yquid + "");
        } else {
          UIHelper.showHaveveinInviteCode((Activity) context ,null);
        }
        break;
      case R.id.Havevein_invite_fridends_mine:
        // 我的邀请
        intent = new Intent(this, MineInviteFriendListActivity.class);
        startActivity(intent);

        break;
      case R.id.tv_detail:
        intent = new Intent(this, HaveveinBannerWebViewActivity.class);
        // The page address travels wrapped as BlockData.mStr.valstr under the extra key
        // "entitywebview", alongside a FLAG_FROM_TYPE string.
        HaveveinIndex.BlockData mBlockData3 = new HaveveinIndex.BlockData();
        HaveveinIndex.KVString mKVString3 = new HaveveinIndex.KVString();
        mKVString3.valstr = "http://www.invite-app.example/html/web/yaoqing.html";
        mBlockData3.mStr = mKVString3;
        intent.putExtra("entitywebview", mBlockData3);
        intent.putExtra("FLAG_FROM_TYPE",
            "FROM_TYPE_FOR_INTEGER_RULE");
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent() returning the newest intent. handleIntent passes it to the
    // WeChat API so responses delivered to an already running instance still reach onReq or
    // onResp.
    setIntent(intent);
    _mWxapi.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
    LogUtils.d(TAG, "req.getType():" + req.getType());
    switch (req.getType()) {
      default:
        break;
    }
  }

  @Override
  public void onResp(BaseResp resp) {
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        break;
      default:
        break;
    }

  }

  /**
   * Both WeChat buttons land here: moments passes true and chat passes false. The flag is
   * forwarded unchanged to WXShareHelper.shareText, together with the text from
   * PlatformShareHandleUtil.getSmsShareContent().
   */
  protected void sendWxText(boolean sendToOne) {

    try {
      String mShareWechat = PlatformShareHandleUtil.getSmsShareContent();
      // A false return shows an error toast, while an exception is only logged, so the user sees
      // nothing in that case.
      if (!WXShareHelper.shareText(this, sendToOne, mShareWechat)) {
        UIHelper.showToast(context, getString(R.string.havevein_sina_invitefriends_error));
      }
    } catch (Exception e) {
      LogUtils.e("sendWxText 分享姓名没有写：" + e);
    }
  }

}
