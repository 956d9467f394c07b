/*
 * Wraps a caller-supplied view in a Dialog with a given style and a fixed window width and height.
 * createDlg builds the Dialog once. setOnDismissListener and setCancelable call createDlg
 * themselves, but show does not, so show before any of them does nothing. dismiss only closes the
 * window and keeps the instance, so listeners and settings remain for the next show.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;

public class DialogMsgKeyNearbyJiyu{

    private int style;
    private int width;
    private int height;
    
    private Dialog mTipDlg = null;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    private View rootView = null;

    /**
     * The width and height are copied unchanged into the window layout params when the Dialog is
     * built.
     */
    public DialogMsgKeyNearbyJiyu(Context context,int style,View _rootView,int width,int height) {

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.rootView = _rootView;
        this.style = style;
        this.width = width;
        this.height = height;
    }
    
    public Dialog getDialog(){
        return mTipDlg;
    }
    

    /**
     * 初始化对话框界面
     */
    private void initTipDialogLayout() {
        // Replaces rootView with this layout. The views it looks up are held only in locals.
        rootView = mLayoutInflater.inflate(R.layout.dialog_layer_nearby_jiyu, null);
        
        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        ImageView face = (ImageView) rootView.findViewById(R.id.face);
        ImageView shao = (ImageView) rootView.findViewById(R.id.shao);
        ImageView chat = (ImageView) rootView.findViewById(R.id.chat);
        
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView location = (TextView) rootView.findViewById(R.id.location);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if(mTipDlg != null)
        {
            mTipDlg.setOnDismissListener(onDismissListener);
        }else{
            // Builds the Dialog first, so the listener is attached instead of being dropped.
            createDlg();
            mTipDlg.setOnDismissListener(onDismissListener);
        }
    }
    
    public void createDlg(){
        if (mTipDlg == null) {
            mTipDlg = new Dialog(mContext, style);
            mTipDlg.setContentView(rootView);
            WindowManager.LayoutParams lp = mTipDlg.getWindow().getAttributes();
            /** 确定对话框的大小 */
            lp.width = width;
            lp.height = height;
            mTipDlg.getWindow().setAttributes(lp);
        }
    }
    /**
     * 显示对话框
     */
    public void show() {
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

    /**
     * 设置对话框是否可以被消失
     * @param isCancelable
     */
    public void setCancelable(boolean isCancelable) {
        // Creates the Dialog on demand, so this can be called before createDlg.
        if (mTipDlg == null) {
            createDlg();
        }
        mTipDlg.setCancelable(isCancelable);
    }

    
}
