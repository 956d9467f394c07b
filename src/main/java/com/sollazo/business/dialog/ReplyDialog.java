/*
 * Shows a popup where the user types a reply to a comment and hands the text to a SubmitListener.
 * The constructor inflates the layout, wires the submit and close buttons to onClick, and sets the
 * title and input hint to the reply-comment string. These steps run in that order because the
 * later ones use the views found first. show builds the Dialog at 75% of the screen width when
 * none exists. Submit passes the typed text to the listener and then dismisses, while close only
 * dismisses. dismiss() drops the Dialog, so the next show wraps the same rootView in a new one.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

/**
 * 评论回复
 */
public class ReplyDialog  implements View.OnClickListener{
    private Dialog mTipDlg = null;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    private View rootView = null;
    public TextView _mComments_forwarding_title;
    public EditText _mHavevein_dynamic_user_details_comments_et;
    /**
     * Called on submit without a null check, so it must be non-null.
     */
    private SubmitListener mSubmitListener;
    public Button _mUser_details_comments_btn_submit;
    public ImageButton _mHavevein_close_button;
    public boolean  _mIsChecked;
    private  String _mContent;

    public ReplyDialog(Context context, SubmitListener submitListener) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSubmitListener=submitListener;
        initTipDialogLayout();
        initListener();
        initData();
    }
private  void initData(){
    _mComments_forwarding_title.setText(R.string.operating_reply_comment);
    _mHavevein_dynamic_user_details_comments_et.setHint(R.string.operating_reply_comment);
}

    /**
     * 初始化控件
     */
    private void initTipDialogLayout() {
        rootView = mLayoutInflater.inflate(R.layout.dialog_reply_comment, null);
        _mComments_forwarding_title=(TextView) rootView.findViewById(R.id.comments_forwarding_title);
        _mHavevein_dynamic_user_details_comments_et=(EditText) rootView.findViewById(R.id.havevein_dynamic_user_details_comments_et);

        _mUser_details_comments_btn_submit=(Button)rootView.findViewById(R.id.user_details_comments_btn_submit);
        _mHavevein_close_button=(ImageButton) rootView.findViewById(R.id.havevein_close_button);
    }
    /**
     * 绑定监听器
     */
    private void initListener() {
        _mUser_details_comments_btn_submit.setOnClickListener(this);
        _mHavevein_close_button.setOnClickListener(this);
    }
    public void createDlg() {
        if (mTipDlg == null) {

            // The context must be an Activity, since it is cast here to read the screen width.
            int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);
            // 创建对话框
            mTipDlg = new Dialog(mContext, R.style.AlertDialog);
            // 将布局设置给对话框
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            mTipDlg.setContentView(rootView);

            // 更改对话框的宽度
            WindowManager.LayoutParams lp = mTipDlg.getWindow()
                    .getAttributes();
            lp.type = 0;

            // 设置控件的位置及宽度
            lp.width = (int) (width * 0.75);
            mTipDlg.getWindow().setAttributes(lp);
            // An outside touch closes the Dialog without going through this class's dismiss, so
            // mTipDlg is kept and the next show reuses it.
            mTipDlg.setCanceledOnTouchOutside(true);
        }
    }

    public void show() {
        createDlg();
        if (mTipDlg != null) {
            if (!mTipDlg.isShowing()) {
                mTipDlg.show();
            }
        }
    }

    /**
     * Nothing here clears the input field, so text typed earlier is still there when the popup is
     * shown again.
     */
    public void dismiss() {
        if (mTipDlg != null) {
            if (mTipDlg.isShowing()) {
                mTipDlg.dismiss();
                mTipDlg = null;
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_details_comments_btn_submit:
                //评论

                mSubmitListener.submit(_mHavevein_dynamic_user_details_comments_et.getText().toString());
                // An empty field is passed on as an empty string; the popup closes after the
                // listener returns.
                dismiss();
                break;
            case R.id.havevein_close_button:
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface SubmitListener {
         void submit(String content);
    }
}
