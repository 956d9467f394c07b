/*
 * Builds a share dialog whose visible options depend on the share type, and forwards each tap to a
 * listener. The constructor inflates the layout, sets option visibility and wires every option at
 * once. The Dialog itself is created lazily on the first show. Each option handler dismisses the
 * dialog before notifying the listener, so the listener runs with the dialog already closed.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

//联系人选项和分享App公用同一个类管理
public class RecommendShareDialog {

	/**
	 * Only WEBVIEW and SUPER_CONTACT change the layout in initViews; COMMON and NEW_HUODONG leave
	 * the defaults in place.
	 */
	public static enum SHARE_TYPE {
		COMMON, //普通分享
		WEBVIEW, //网站页面分享
		NEW_HUODONG,//新建活动
		SUPER_CONTACT//联系人页展示的分享
	}

	public static interface RecommendListener {
		public void onWechatShare();
		
		public void onWechatMomentsShare();

		public void onSmsShare();

		public void onWeiboShare();

		public void onQqShare();

		public void onQzoneShare();
		
		public void onCopyLink();
	}
	//联系人页额外的选项
	public static interface MobileRecommendListener extends RecommendListener{
		public void onMobileContact();
	}
	private Dialog dialog = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private View rootView = null;

	private TextView titleText = null;
	private TextView cancelText = null;

	private LinearLayout wechatLayout = null;
	private LinearLayout wechatMomentsLayout = null;
	private LinearLayout qqLayout = null;
	private LinearLayout smsLayout = null;
	private LinearLayout weiboLayout = null;
	private LinearLayout qzoneLayout = null;
	//联系人页展示的选项
	private LinearLayout mobileLayout = null;
	//复制链接的布局
	private LinearLayout copyLayout = null;

	private SHARE_TYPE shareType;

	RecommendListener listener;

	/**
	 * Views are inflated and wired here, so setTitle, setSinaGone and setListener can be used
	 * before show.
	 */
	public RecommendShareDialog(Context context, SHARE_TYPE shareType) {
		this.shareType = shareType;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initViews();
	}

	public RecommendShareDialog(Context context) {
		this(context, SHARE_TYPE.COMMON);
	}

	private void initViews() {
		rootView = inflater.inflate(R.layout.dialog_share_dialog, null);

		wechatLayout = (LinearLayout) rootView.findViewById(R.id.wechat_share);
		wechatMomentsLayout = (LinearLayout) rootView
				.findViewById(R.id.wechat_moments);
		qqLayout = (LinearLayout) rootView.findViewById(R.id.qq_share);
		smsLayout = (LinearLayout) rootView.findViewById(R.id.sms_share);

		//mobileLayout靠sms的可显示
		mobileLayout = (LinearLayout) rootView
				.findViewById(R.id.mobile_contact);

		copyLayout = (LinearLayout) rootView.findViewById(R.id.copy_link);

		// SUPER_CONTACT hides the SMS option and its divider and leaves the mobile-contact option
		// visible. Every other type shows SMS and hides the mobile-contact option.
		smsLayout.setVisibility(View.VISIBLE);
		if (shareType == SHARE_TYPE.SUPER_CONTACT) {
			smsLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.sms_shar_view).setVisibility(View.GONE);
		} else {
			mobileLayout.setVisibility(View.GONE);
		}

		weiboLayout = (LinearLayout) rootView.findViewById(R.id.weibo_share);
		qzoneLayout = (LinearLayout) rootView.findViewById(R.id.qzone_share);

		titleText = (TextView) rootView.findViewById(R.id.share_title);
		cancelText = (TextView) rootView.findViewById(R.id.share_cancel);
		cancelText.setOnClickListener(cancelListener);
		wechatLayout.setOnClickListener(wechatListener);
		wechatMomentsLayout.setOnClickListener(wechatMomentsListener);
		qqLayout.setOnClickListener(qqListener);
		smsLayout.setOnClickListener(smsListener);
		weiboLayout.setOnClickListener(weiboListener);
		qzoneLayout.setOnClickListener(qzoneListener);
		copyLayout.setOnClickListener(copyListener);

		// The copy-link option and its divider are made visible only for WEBVIEW. Other types keep
		// whatever visibility the layout declares.
		if (shareType == SHARE_TYPE.WEBVIEW) {
			copyLayout.setVisibility(View.VISIBLE);
			//copy link的分割线
			rootView.findViewById(R.id.copy_to_clipboard_view).setVisibility(View.VISIBLE);
		}

		// The mobile-contact handler casts the listener to MobileRecommendListener, so a dialog
		// that shows this option needs a listener of that type set before it is tapped.
		mobileLayout.setOnClickListener(mobileListener);
	}

	/**
	 * Builds the Dialog only once, and the context must be an Activity for the width lookup. The
	 * width is 80% of the screen; for example, 1080 pixels gives 864.
	 */
	public void createDialog() {
		if (this.dialog == null) {
			int width = DeviceInfoUtils.getScreenWidth((Activity) context);
			dialog = new Dialog(context, R.style.mydialogstyle);
			dialog.setContentView(rootView);
			dialog.getWindow().setWindowAnimations(
					R.style.mystyle);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int) (width * 0.8); // 设置宽度
			dialog.getWindow().setAttributes(lp);
		}
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Like the other share handlers, it dismisses first and calls the listener only when one is
	 * set.
	 */
	private View.OnClickListener wechatListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onWechatShare();
			}
		}
	};
	
	private View.OnClickListener wechatMomentsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onWechatMomentsShare();
			}
		}
	};

	private View.OnClickListener qqListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onQqShare();
			}
		}
	};

	private View.OnClickListener smsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onSmsShare();
			}
		}
	};

	private View.OnClickListener weiboListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onWeiboShare();
			}
		}
	};

	private View.OnClickListener qzoneListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onQzoneShare();
			}
		}
	};

	private View.OnClickListener copyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				listener.onCopyLink();
			}
		}
	};
	/**
	 * Unlike the other handlers, it calls the listener without a null check after the cast, so it
	 * relies on a MobileRecommendListener having been set.
	 */
	private View.OnClickListener mobileListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			((MobileRecommendListener) listener).onMobileContact();
		}
	};

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * 不显示新浪微博选项
	 */
	public void setSinaGone() {
		weiboLayout.setVisibility(View.GONE);
	}

	public RecommendListener getListener() {
		return listener;
	}

	public void setListener(RecommendListener listener) {
		this.listener = listener;
	}

	/**
	 * The first call builds the Dialog. Later calls reuse it and do nothing while it is already
	 * showing.
	 */
	public void show() {
		createDialog();
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Does nothing before the first show or while the dialog is hidden, so the option handlers can
	 * call it unconditionally.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
