/*
 * Runs a check-in request and shows the outcome in a full-width dialog with no background dimming.
 * processService posts the SignIn method with the device's location through the BaseActivity. It
 * copies the returned text and position into the shared block data, saves a non-empty position in
 * preferences, and then shows the normal or the error view. show and showError build the Dialog on
 * demand and keep it across dismisses. sendSysMsg works separately on a pooled thread: it builds a
 * notice-bar message, saves it to two local databases, raises a per-user counter in preferences
 * and sends a broadcast.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.MessageEntityComponent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;

public class HSignInDialog {

    private BaseActivity mActivity;

    private Dialog mTipDlg = null;
    private LayoutInflater mLayoutInflater = null;
    private Activity mContext = null;
    private View rootView = null;
    private TextView tvError;

    String remindType = "";

    public HSignInDialog(BaseActivity context, Activity mActi, HaveveinIndex.BlockData mBlockData) {
        try {
            mContext = mActi;
            mActivity = context;
            _mBlockData = mBlockData;
            // Makes sure mSignIn exists, so the request callback can write the returned text into
            // it.
            if (_mBlockData.mSignIn == null) {
                _mBlockData.mSignIn = new HaveveinIndex.KVSignIn();
            }
            spUtil = new SharedPreferencesUtil(mActivity);
            mLayoutInflater = LayoutInflater.from(mContext);
            initTipDialogLayout();
        } catch (Exception e) {
            // Errors during setup are only logged, so rootView or spUtil may stay unset and later
            // calls can fail.
            LogUtils.e("_mBlockData:" + _mBlockData);
        }
    }

    private HaveveinIndex.BlockData _mBlockData;
    private SharedPreferencesUtil spUtil;

    /**
     * 初始化对话框界面
     */
    private void initTipDialogLayout() {
        rootView = mLayoutInflater.inflate(R.layout.alert_dlg_sign_in_02, null);
        RelativeLayout rl_w = (RelativeLayout) rootView.findViewById(R.id.alert_rl_w);
        tvError = (TextView) rootView.findViewById(R.id.tv_alert_dlg_sign_in_error);
        // Tapping the area alert_rl_w closes the dialog.
        rl_w.setOnClickListener(closeClickListener);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 创建对话框
     */
    public void createDlg() {
        if (mTipDlg == null) {
            int width = DeviceInfoUtils.getScreenWidth(mContext);
            mTipDlg = new Dialog(mContext, R.style.AlertDialog);
            mTipDlg.setContentView(rootView);
            mTipDlg.getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);  //添加动画
            /** 设置对话框窗口的属性 */
            WindowManager.LayoutParams lp = mTipDlg.getWindow().getAttributes();
            // 确定对话框的大小
            lp.width = width;
            lp.gravity = Gravity.CENTER;
            // Zero dimAmount leaves the screen behind the dialog undimmed.
            lp.dimAmount = 0f;// 去掉背景的灰色
            mTipDlg.getWindow().setAttributes(lp);
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        createDlg();
        // The same Dialog is reused, so the error text must be hidden again after an earlier
        // showError.
        tvError.setVisibility(View.GONE);
        if (mTipDlg != null && mTipDlg.isShowing() == false) {
            mTipDlg.show();
        }

    }

    public void showError() {
        createDlg();
        tvError.setVisibility(View.VISIBLE);
        if (mTipDlg != null && mTipDlg.isShowing() == false) {
            mTipDlg.show();
        }
    }

    /**
     * 对话框消失
     */
    public void dismiss() {
        if (mTipDlg != null && mTipDlg.isShowing() == true) {
            mTipDlg.dismiss();
        }
    }

    public void processService(final Context context) {
        try {
            // The two coordinates go at the end of the parameter list, in the order
            // getLocalJingWei returns them.
            double[] jinwei = LocationUtils.getInstance(context).getLocalJingWei();
            RequestVo vo = new RequestVo();
            vo.context = context;
            LogUtils.d("mActivity:" + mActivity);
            RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
            factory.setMethod("SignIn");
            Object[] args = { "6.0", Constants.APP,
                    mActivity.getDeviceInfo().mIMEI, "android",
                    StringUtils.getAppToken(context), StringUtils.getUid(context),
                    jinwei[0], jinwei[1] };
            factory.setParams(args);
            vo.requestJsonFactory = factory;

            mActivity.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

                @Override
                public void processData(String paramObject, boolean paramBoolean) {
                    // An empty reply or "no request" is ignored, so no dialog appears at all.
                    if (paramObject != null && !paramObject.equals("")
                            && !paramObject.equals("no request")) {
                        LogUtils.d("paramObject:" + paramObject);
                        FirstRequest data = GsonUtils.fromJson(paramObject, FirstRequest.class);
                        // Any non-null result shows the normal view, even when it lacks text. Only
                        // a missing result shows the error view.
                        if (data.result != null) {
                            // Serializes the result back to JSON and parses it as SignInBean, so
                            // only the position and text fields are kept.
                            String textString = GsonUtils.toJson(data.result);
                            SignInBean sib = GsonUtils.fromJson(textString, SignInBean.class);
                            if (sib != null && sib.text != null) {
                                _mBlockData.mSignIn.text = sib.text;
                                // The title gets the position even when it is empty. The
                                // preference below is written only for a non-empty position.
                                _mBlockData.title = sib.position;
                                if (!TextUtils.isEmpty(sib.position)) {
                                    spUtil.putString("signin_address_near_person",
                                            sib.position);
                                }
                            }
                            show();
                        } else {
                            showError();
                        }
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void sendSysMsg(final String txt) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                try {
                    MessageEntityComponent.ComNoticeBarMsgs msgjson = new MessageEntityComponent.ComNoticeBarMsgs();
                    msgjson.uid = AppContext.getInstance().getLoginInfo().getUid();
                    // The message id is a random long turned into text, and unique_id is a fresh
                    // UUID, so repeated check-ins are stored as separate rows.
                    msgjson.id = new StringBuilder(String.valueOf(Identities.randomLong())).toString();
                    msgjson.action = "longPolling";
                    msgjson.success = "1";
                    msgjson.addtime = "" + BusinessUtil.getSystemTime10();
                    msgjson.data_type = "notice_bar_msg";
                    msgjson.unique_id = Identities.uuid();
                    msgjson.text = txt;
                    msgjson.just_bar = 2;

                    FinalDBDemai dbDemaiDb1 = new FinalDBDemai(AppContext.getInstance(),
                            "demaiOne.db");
                    FinalDBDemai dbDemaiDb2 = new FinalDBDemai(AppContext.getInstance(),
                            "demaiTwo.db");
                    // The message-list entry goes to demaiOne.db with an unread count of 1. The
                    // system message goes to the T_SYSTEMMESSAGES table in demaiTwo.db, but only
                    // when the transform returns non-null.
                    DBMessageList msgListBean = msgjson.transformDBMessageList(msgjson,
                            msgjson.uid, mContext);
                    // 2.保存消息列表
                    MessageListService.getInstance(dbDemaiDb1)
                            .saveWithUnreadCount(msgListBean, 1);
                    // 3.保存系统消息
                    DBSystemMessage mDBSystemMessage = msgjson.transformSysMsg1(msgjson,
                            msgjson.uid, mContext);
                    if (mDBSystemMessage != null) {
                        dbDemaiDb2.insertObject(mDBSystemMessage, "T_SYSTEMMESSAGES");
                    }
                    // 4.系统消息显示数量加1
                    // 取出值加1
                    // 保存至sp
                    int preValue = (Integer) FileUtils.SharePrefrenceUtil.get(mActivity,
                            "MineJifenSysMsgNumber"
                                    + StringUtils.getUid(mActivity), 0);
                    FileUtils.SharePrefrenceUtil.put(mActivity, "MineJifenSysMsgNumber"
                            + StringUtils.getUid(mActivity), preValue + 1);
                    // Sent after the writes above, so receivers see the updated counter and the
                    // stored message.
                    Intent intent = new Intent(Constants.BroadcastType.remindAction + remindType);
                    mActivity.sendBroadcast(intent);

                    LogUtils.d("一键签到已经入库...");

                } catch (Exception e) {
                    // A failure stops the remaining steps, but rows already written stay in place.
                    LogUtils.e(e.getMessage());
                }

            }
        });
    }

    /**
     * Field names match the JSON keys that Gson maps from the result.
     */
    class SignInBean {
        public String position;
        public String text;
    }
}
