/*
 * Shows a two-button confirmation dialog whose layout is inflated once in the constructor. The
 * setters change the title, content, button labels and button visibility on that inflated view.
 * createDlg must run before show, because show does nothing while no Dialog exists. Pressing
 * either button closes the window and reports mId to the listener through onOk or onCancel.
 * dismiss discards the Dialog, so the next createDlg builds a new one around the same root view.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

/**
 * 确认对话框
 */
public class ConfirmDialog {

    private Dialog mTipDlg = null;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    private View rootView = null;
    private Button btnOk = null;
    private Button btnCancel = null;
    private TextView tvTitle = null;
    private TextView tvContent = null;
    /**
     * When true, createDlg turns off cancel-on-outside-touch and makes the Back key close the
     * dialog and call onOk with id 0.
     */
    private boolean isOtherLoginDlg = false;
    // 回调函数执行时候标志
    private int mId = -1;

    // 点击监听对象
    private OnDlgClickListener dlgClickListener = null;

    public ConfirmDialog(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        initTipDialogLayout();
    }

    /**
     * 初始化对话框界面
     */
    private void initTipDialogLayout() {
        // Inflated without a parent. createDlg later detaches it from any earlier Dialog before
        // attaching it again.
        rootView = mLayoutInflater.inflate(R.layout.alert_dlg_confirm, null);
        btnOk = (Button) rootView.findViewById(R.id.alert_ok);
        btnCancel = (Button) rootView.findViewById(R.id.alert_cancel);
        tvTitle = (TextView) rootView.findViewById(R.id.alert_title);
        tvContent = (TextView) rootView.findViewById(R.id.alert_content);
        // 注册监听
        btnOk.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(Spanned content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    /**
     * 设置确定键文本
     * @param text
     */
    public void setButtonOkText(String text) {
        if (btnOk != null) {
            btnOk.setText(text);
        }
    }

    public void setShowBtnOk(boolean flag) {
        if (flag) {
            btnOk.setVisibility(View.VISIBLE);
        } else {
            btnOk.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消键文本
     * @param text
     */
    public void setButtonCancelText(String text) {
        if (btnCancel != null) {
            btnCancel.setText(text);
        }
    }

    public void setShowBtnCancel(boolean flag) {
        if (flag) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * 创建对话框
     */
    public void createDlg() {
        if (mTipDlg == null) {
            // The context is cast to Activity, so a non-Activity context throws here.
            int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);
            mTipDlg = new Dialog(mContext, R.style.AlertDialog);
            // After dismiss, a new Dialog reuses the same root view, which still belongs to the
            // old window. Android refuses to add a view that already has a parent, so it is
            // removed first.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            mTipDlg.setContentView(rootView);

            // 设置对话框窗口的属性
            WindowManager.LayoutParams lp = mTipDlg.getWindow()
                    .getAttributes();
            lp.type = 0;
            
            // The width is three quarters of the screen; for example, a 1080 px screen gives 810
            // px.
            lp.width = (int) (width*0.75);
            mTipDlg.getWindow().setAttributes(lp);

            mTipDlg.setCanceledOnTouchOutside(true);
        }

        // 如果是异地登录弹出对话框设置如下属性
        if(isOtherLoginDlg){
            mTipDlg.setCanceledOnTouchOutside(false);
            mTipDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mTipDlg.dismiss();
                        if (dlgClickListener != null) {
                            dlgClickListener.onOk(0);
                        }

                    }
                    // Returns true for every key, not only Back, so the dialog consumes all key
                    // events while this listener is set.
                    return true;
                }
            });
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Does nothing if createDlg was not called or if dismiss has cleared the Dialog.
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
            // Clearing the field forces the next createDlg to build a fresh Dialog. Button clicks
            // only close the window and keep the instance.
            mTipDlg = null;
        }
    }

    /**
     * 定义的点击监听回调接口
     */
    public interface OnDlgClickListener {
        /**
         * 点击回调函数
         * @param id 对话框的执行id
         */
        public void onOk(int id);

        public void onCancel(int id);
    }

    /**
     * 给dialog 设置监听
     * @param onDlgClickListener
     */
    public void setOnDlgClickListener(OnDlgClickListener onDlgClickListener) {
        dlgClickListener = onDlgClickListener;
    }

    /**
     * 设置执行id
     * @param id
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * 获取是否为其他地方登录 dialog
     * @return
     */
    public boolean isOtherLoginDlg() {
        return isOtherLoginDlg;
    }

    /**
     * 设置是其他地方登录dialog
     * @param isOtherLoginDlg
     */
    public void setOtherLoginDlg(boolean isOtherLoginDlg) {
        this.isOtherLoginDlg = isOtherLoginDlg;
    }

    /**
     * 按钮点击时间监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Clicks that AppContext reports as a fast double click are ignored.
        @Override
        public void onClick(View v) {
            // 防止双击
            if (AppContext.isFastDoubleClick() == false) {
                // The clicked view is compared by identity with the two buttons created in
                // initTipDialogLayout.
                if (v == btnOk) {
                    mTipDlg.dismiss();
                    if (dlgClickListener != null) {
                        dlgClickListener.onOk(mId);
                    }
                } else if (v == btnCancel) {
                    mTipDlg.dismiss();
                    if (dlgClickListener != null) {
                        dlgClickListener.onCancel(mId);
                    }
                }
            }
        }
    };
}
