/*
 * Shows a full-width sheet at the bottom of the screen, where a SuperCardActivity user chooses a
 * card background. The choices are picking one local image, taking a photo, or opening the screen
 * of designed backgrounds. The sheet can be cancelled with a button, a tap on the outer layout or
 * the back key. The constructor inflates the view and attaches every listener, and createDlg wraps
 * it in a Dialog on the first show. Each choice hands off to another screen or to a permission
 * request, then dismisses the sheet.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.ui.supercard.SuperCardSetBgActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

public class SuperCardDialogForBgPicker {
	
	private Dialog mDialog = null;
	private Context mContext = null;
    private View popupView;
	private SuperCardController mController;


	
	
	public SuperCardDialogForBgPicker(SuperCardActivity context, final SuperCardFirstResult superCard, View root,InfoMethod method ) {
		mContext = context;
		// The controller is the shared SuperCardController singleton; here it is used for its
		// blank-value check.
		mController = SuperCardController.getInstance();
		init(context,superCard,root,method);
	}

	private void init(final SuperCardActivity context,final SuperCardFirstResult superCard,View root,final InfoMethod method) {

		// 设置弹窗的View
		popupView = View.inflate(context, R.layout.activity_supercard_for_popupwindow_bg_picker, null);
		RelativeLayout rlRoot = (RelativeLayout) popupView.findViewById(R.id.rl_card_popup_layout);
		RelativeLayout rlPick = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_photo_pick_layout);
		RelativeLayout rlTakePhoto = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_photo_take_layout);
		RelativeLayout rlDesigner = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_photo_designer_layout);
		RelativeLayout rlCancel = (RelativeLayout) popupView.findViewById(R.id.rl_card_contact_popup_cancel_layout);
		rlPick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 选择照片
				Intent intent = new Intent(context,
						LocalImageListTableActivity.class);
				// The picker is asked for exactly one image.
				intent.putExtra("extra_selcount", 1);
				intent.putExtra("extra_sel_jump_pages", 1);//选择完后自己跳转
				// Request code 999 returns the picked image to SuperCardActivity's
				// onActivityResult.
				context.startActivityForResult(intent, 999);
				dismiss();
			}
		});
		rlTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 拍照
				try {
					// Request code 99 goes to the camera permission request; any exception is
					// printed and the sheet is still dismissed.
					method.requestCameraPermission(context, 99);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismiss();
			}
		});
		rlDesigner.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 选择设计好的背景图
						Intent intent = new Intent(context,
								SuperCardSetBgActivity.class);
						// The current cover is forwarded only when a card exists and the
						// controller judges its cover non-blank; otherwise the intent carries no
						// extra.
						if (superCard != null
								&& !mController.isBlankValue(superCard.cover)) {
							intent.putExtra("extra_setbgimages", superCard.cover);
						}
						// This screen is started without a request code, so no result comes back
						// to SuperCardActivity from here.
						context.startActivity(intent);
						dismiss();

					}
				});

		// A tap on the outer root layout, outside the option rows, cancels the same way as the
		// cancel row.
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
		
		// getAction is not checked, so both the down and up events of BACK call dismiss, and
		// dismiss's isShowing check makes the second call do nothing.
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				// Returning true consumes the key so it does not go on to the host.
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 这是监听返回键
					dismiss();
					res = true;
				}
				return res;
			}
		});
		
		
		
	}
	
	public void createDlg() {
		if (this.mDialog == null) {
		    int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);

			// The dialog takes the whole screen width and sits at the bottom gravity, unlike the
			// centred prompt dialogs.
			mDialog = new Dialog(mContext, R.style.superCardDialog);
			mDialog.setContentView(popupView);
			mDialog.getWindow().setWindowAnimations(
					R.style.shareDialogWindowAnim);
			WindowManager.LayoutParams lp = mDialog.getWindow()
					.getAttributes();//获取对话框窗体的属性
			lp.width = width;
			lp.gravity = Gravity.BOTTOM;
			mDialog.getWindow().setAttributes(lp);
		}

	}
	
	public void show(){
		createDlg();
		// Calling show twice does not show the dialog a second time.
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
