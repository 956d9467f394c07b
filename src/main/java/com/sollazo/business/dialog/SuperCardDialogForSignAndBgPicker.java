/*
 * Shows a bottom sheet from SuperCardActivity with two choices: editing the card signature or
 * moving on to the background picker. It can also be cancelled with a button, a tap on the outer
 * layout or the back key. Its lifecycle matches the background picker: views and listeners are set
 * in the constructor, the Dialog is built on the first show, and each choice starts the next step
 * before closing this sheet.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

public class SuperCardDialogForSignAndBgPicker {
	
	private Dialog mDialog = null;
	private Context mContext = null;
    private View popupView;
	private SuperCardController mController;


	
	
	public SuperCardDialogForSignAndBgPicker(SuperCardActivity context, final SuperCardFirstResult superCard, View root,InfoMethod method ) {
		mContext = context;
		mController = SuperCardController.getInstance();
		init(context,superCard,root,method);
	}

	private void init(final SuperCardActivity context,final SuperCardFirstResult superCard,final View root,final InfoMethod method) {

		// 设置弹窗的View
		popupView = View.inflate(context, R.layout.activity_supercard_for_popupwindow_sign_photo, null);
		RelativeLayout rlRoot = (RelativeLayout) popupView.findViewById(R.id.rl_card_popup_layout);
		RelativeLayout rlSign = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_sign_layout);
		RelativeLayout rlPhoto = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_photo_layout);
		RelativeLayout rlCancel = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_cancel_layout);
		rlSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置签名
				context.showEditSignDialog(SuperCardController.IntroFlag.SIGN_IN);
				dismiss();
			}
		});
		
		rlPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 设置背景图片
				mController.makePopupWindowForBgPicker(context,superCard,root,method);
				dismiss();
			}
		});

		rlRoot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消
				dismiss();
			}
		});
		rlCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消
				dismiss();
			}
		});
		
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				// Key code 4 is KeyEvent.KEYCODE_BACK; returning true consumes it so the host does
				// not also handle back.
				if (keyCode == 4) {// 这是监听返回键
					dismiss();
					res = true;
				}
				return res;
			}
		});
		

	}
	
	public void createDlg() {
		if (this.mDialog == null) {
		    // The cast holds because the constructor only accepts a SuperCardActivity.
		    int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);

			mDialog = new Dialog(mContext, R.style.superCardDialog);
			mDialog.setContentView(popupView);
			mDialog.getWindow().setWindowAnimations(
					R.style.shareDialogWindowAnim);
			WindowManager.LayoutParams lp = mDialog.getWindow()
					.getAttributes();//获取对话框窗体的属性
			// The sheet spans the full screen width and is anchored to the bottom edge.
			lp.width = width;
			lp.gravity = Gravity.BOTTOM;
			mDialog.getWindow().setAttributes(lp);
		}

	}
	
	public void show(){
		createDlg();
		if(mDialog != null && !mDialog.isShowing()){
			mDialog.show();
		}
	}
	public void dismiss(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	
}
