/*
 * Builds three action menus for a dynamic and its reviews: ReplyOperationDialog and
 * SelfReplyOperationDialog for a single review, and DynOperationDialog for the dynamic itself. The
 * two review menus inflate and wire their layout in the constructor, then build a centred Dialog
 * lazily on the first show() call. DynOperationDialog fills a PopupWindow and shows it below an
 * anchor view from inside its constructor. Button handlers report the tapped action through each
 * class's listener interface, which they call without a null check, so setListener must run before
 * any tap. Which rows appear depends on comparing the item's uid with the logged-in uid turned
 * into a String.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails.Reviews;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;

/**
 * Only groups the three menu classes, which share no state with each other.
 */
public class DynamicOperationDialog {
	/**
	 * Menu for one review under a dynamic, with rows for card, reply, report, delete and cancel;
	 * the delete row is made visible only when the dynamic's uid equals the logged-in uid.
	 */
	public static class ReplyOperationDialog {
		public interface ReplyOperationListener {
			void replyReport(String cid);

			void replyDelete(Reviews reviews);

			void replyComment(Reviews reviews);

			void replySuperCards();
		}

		/**
		 * Stays null until createDlg runs on the first show(), which is why dismiss() checks for
		 * null.
		 */
		private Dialog _mTipDlg = null;
		private LayoutInflater _mLayoutInflater = null;
		private Context _mContext = null;
		private View _mRootView = null;
		private TextView _mTvTitle = null;
		private LinearLayout _mBtn_supercards = null;
		private LinearLayout _mBtn_reply_comment = null;
		private LinearLayout _mBtn_report = null;
		private LinearLayout _mBtn_cancel = null;
		private LinearLayout _mBtn_del = null;
		ReplyOperationListener _mListener;
		Reviews _mReviews = null;
		private UsersDynamicDeltails _mUDDeltails = null;

		/**
		 * Inflates and wires the layout here, so setTitle works before show(); the context must be
		 * an Activity because createDlg casts it.
		 */
		public ReplyOperationDialog(Context context, Reviews reviews, UsersDynamicDeltails mUDDeltails) {
			this._mContext = context;
			_mLayoutInflater = LayoutInflater.from(_mContext);
			this._mReviews = reviews;
			this._mUDDeltails = mUDDeltails;
			initDialogLayout();
		}

		/**
		 * Reads _mUDDeltails.uid directly, so the details and their uid must be non-null; this
		 * only ever shows the delete row and never hides it.
		 */
		public void Logic() {
			if (_mUDDeltails.uid.equals(AppContext.getInstance().getLoginUid() + "")) {
				_mBtn_del.setVisibility(View.VISIBLE);
			}

		}

		private void initDialogLayout() {
			_mRootView = _mLayoutInflater.inflate(R.layout.alert_dlg_dy_operat_02, null);
			_mBtn_supercards = (LinearLayout) _mRootView.findViewById(R.id.btn_supercards);
			_mBtn_reply_comment = (LinearLayout) _mRootView.findViewById(R.id.btn_reply_comment);
			_mBtn_report = (LinearLayout) _mRootView.findViewById(R.id.btn_report);
			_mBtn_cancel = (LinearLayout) _mRootView.findViewById(R.id.btn_cancel);
			_mBtn_del = (LinearLayout) _mRootView.findViewById(R.id.btn_redel);
			_mTvTitle = (TextView) _mRootView.findViewById(R.id.alert_progress_title);
			_mRootView.findViewById(R.id.havevein_close_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			// Has to come after the btn_redel lookup, because Logic changes _mBtn_del's
			// visibility.
			Logic();

			_mBtn_report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					_mListener.replyReport(_mReviews.cid);
					dismiss();
				}
			});
			_mBtn_supercards.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Unlike the other rows, this one dismisses before notifying the listener, and
					// it opens the card for the reviewer's c_uid using the clicked view's context.
					dismiss();
					UIHelper.openSuperCard(arg0.getContext(), _mReviews.c_uid);
					_mListener.replySuperCards();
				}
			});
			_mBtn_reply_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					_mListener.replyComment(_mReviews);
					dismiss();
				}
			});

			_mBtn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					_mListener.replyDelete(_mReviews);
					dismiss();
				}
			});

			_mBtn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}

		public void setListener(ReplyOperationListener listener) {
			_mListener = listener;
		}

		public void setTitle(String title) {
			if (_mTvTitle != null) {
				_mTvTitle.setText(title);
			}
		}

		private OnClickListener closeClickListener = new OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}

		};

		@SuppressWarnings("deprecation")
		public void createDlg() {
			// The null guard makes repeated show() calls reuse one Dialog, so its size is computed
			// once; for example, a 1080 px wide screen gives a width of (int)(1080 * 0.85) = 918
			// px.
			if (_mTipDlg == null) {
				int width = DeviceInfoUtils.getScreenWidth((Activity) _mContext);
				_mTipDlg = new Dialog(_mContext, R.style.AlertDialog);
				_mTipDlg.setContentView(_mRootView);
				_mTipDlg.getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);
				LayoutParams lp = _mTipDlg.getWindow().getAttributes();
				lp.width = (int) (width * 0.85);
				lp.gravity = Gravity.CENTER;
				_mTipDlg.getWindow().setAttributes(lp);
			}
		}

		public void show() {
			createDlg();

			// Skips show() when the dialog is already visible, so calling show() twice does not
			// show it again.
			if (_mTipDlg != null && !_mTipDlg.isShowing()) {
				_mTipDlg.show();
			}
		}

		public void dismiss() {
			if (_mTipDlg != null && _mTipDlg.isShowing()) {
				_mTipDlg.dismiss();
			}
		}
	}

	/**
	 * Popup menu for a whole dynamic, anchored below the view passed as right; building the popup
	 * also shows it, so the listener has to be set right after construction.
	 */
	public static class DynOperationDialog {
		public interface DynOperationListener {
			void dynamicDeltailsDelete();// 删除动态

			void collect();// 收藏

			void dynamicCopy();// 复制

			void dynamicEdit();// 修改

			void dynamicShare();// 分享

			void dynamicZding();// 置顶动态

			void report();
		}

		private final static String TAG = "DynOperationDialog";
		private LayoutInflater _mLayoutInflater = null;
		Context _mContext = null;
		private View _mRootView = null;
		private TextView _mTvTitle = null;
		PopupWindow _mTipDlg;
		DynOperationListener _mListener;
		UsersDynamicDeltails _mUsersDynamicDeltails = null;
		/**
		 * -1 means no role array was given; only the values 0 and 1 reveal the pin rows.
		 */
		private Integer _mRole = -1;
		private View right;

		/**
		 * objects[0] must be a numeric string, or Integer.parseInt throws NumberFormatException;
		 * pop may be null, in which case createDlg makes a new PopupWindow.
		 */
		public DynOperationDialog(Context context, UsersDynamicDeltails usersDynamicDeltails, String[] objects,
				View right, PopupWindow pop) {
			this._mContext = context;
			_mLayoutInflater = LayoutInflater.from(_mContext);
			this._mUsersDynamicDeltails = usersDynamicDeltails;
			if (objects != null) {
				this._mRole = Integer.parseInt(objects[0]);
				LogUtils.d("_mIsAdmin:" + _mRole);
			}
			this.right = right;
			_mTipDlg = pop;
			initDialogLayout();
			createDlg();
		}

		private void initDialogLayout() {
			_mRootView = _mLayoutInflater.inflate(R.layout.alert_dlg_dy_operat_01, null);
			_mTvTitle = (TextView) _mRootView.findViewById(R.id.alert_progress_title);

			// 判断是否是当前登录用户的动态
			if (_mUsersDynamicDeltails.uid.equals(AppContext.getInstance().getLoginUid() + "")) {
				_mRootView.findViewById(R.id.btn_operating_del).setVisibility(View.VISIBLE);
				_mRootView.findViewById(R.id.btn_operating_delde).setVisibility(View.VISIBLE);

				// 这些类型的动态不显示修改
				if (TextUtils.equals(_mUsersDynamicDeltails.subtype, "9003")
						|| TextUtils.equals(_mUsersDynamicDeltails.subtype, "8023")
						|| TextUtils.equals(_mUsersDynamicDeltails.subtype, "1201")
						|| TextUtils.equals(_mUsersDynamicDeltails.subtype, "8008")
				) {

				} else {
					_mRootView.findViewById(R.id.btn_operating_edit).setVisibility(View.VISIBLE);
					_mRootView.findViewById(R.id.btn_operating_editde).setVisibility(View.VISIBLE);
				}
			}
			else {
				_mRootView.findViewById(R.id.btn_operating_report).setVisibility(View.VISIBLE);
				_mRootView.findViewById(R.id.btn_operating_reportde).setVisibility(View.VISIBLE);
			}
			// 管理员是否显示置顶
			if (_mRole != 0 && _mRole != 1) {
				LogUtils.d("_mBtn_zhiding else:" + _mRole);

			} else {
				_mRootView.findViewById(R.id.btn_operating_zhiding).setVisibility(View.VISIBLE);
				_mRootView.findViewById(R.id.btn_operating_zhidingde).setVisibility(View.VISIBLE);
				// The null check comes before equals; themeflag "1" sets the operating_czding
				// text, and any other value sets operating_zding.
				if (_mUsersDynamicDeltails.themeflag != null && _mUsersDynamicDeltails.themeflag.equals("1")) {
					TextView tView = (TextView) _mRootView.findViewById(R.id.btn_operating_zhiding);
					tView.setText(R.string.operating_czding);
				} else {
					((TextView) _mRootView.findViewById(R.id.btn_operating_zhiding)).setText(R.string.operating_zding);
				}
				LogUtils.d("_mBtn_zhiding:" + _mRole);
			}
			// 是否已收藏
			if (_mUsersDynamicDeltails.collection_state.equals("1")) {
				((TextView) _mRootView.findViewById(R.id.btn_operating_collect))
						.setText(R.string.havevein_dynamic_user_details_keep_cal);
			}

			// Opens the card for the dynamic's uid and finishes the host Activity, without
			// dismissing the popup first.
			_mRootView.findViewById(R.id.btn_operating_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UIHelper.openSuperCard(_mContext, _mUsersDynamicDeltails.uid + "");
					UIHelper.finishActivity((Activity) _mContext);
				}
			});
			// 举报
			_mRootView.findViewById(R.id.btn_operating_report).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 是否是我的动态
							if (_mUsersDynamicDeltails.uid.equals(AppContext.getInstance().getLoginUid() + "")) {
								_mListener.dynamicDeltailsDelete();// 删除动态
							} else {
								_mListener.report();
							}
						}
					});
			// Leaves closing the popup to the listener, since this handler does not dismiss it.
			_mRootView.findViewById(R.id.btn_operating_del).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					_mListener.dynamicDeltailsDelete();
				}
			});
			_mRootView.findViewById(R.id.btn_operating_collect).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					_mListener.collect();
					_mTipDlg.dismiss();
				}
			});
			_mRootView.findViewById(R.id.btn_operating_copy).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					_mListener.dynamicCopy();
					_mTipDlg.dismiss();
				}
			});
			_mRootView.findViewById(R.id.btn_operating_edit).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					_mListener.dynamicEdit();
					_mTipDlg.dismiss();
				}
			});
			_mRootView.findViewById(R.id.btn_operating_zhiding).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					_mListener.dynamicZding();
					_mTipDlg.dismiss();
				}
			});
			_mRootView.findViewById(R.id.btn_operating_share).setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					_mListener.dynamicShare();
					_mTipDlg.dismiss();
				}
			});
		}

		public void setListener(DynOperationListener listener) {
			_mListener = listener;
		}

		public void setTitle(String title) {
			if (_mTvTitle != null) {
				_mTvTitle.setText(title);
			}
		}

		private OnClickListener closeClickListener = new OnClickListener() {

			public void onClick(View v) {
				_mTipDlg.dismiss();
			}

		};

		@SuppressWarnings("deprecation")
		public void createDlg() {
			// Without a passed-in popup, a new one is sized to the anchor's measured width, which
			// is 0 if right has not been measured yet. Otherwise the existing popup only has its
			// content swapped.
			if (_mTipDlg == null) {
				DeviceInfoUtils.getScreenWidth((Activity) _mContext);
				_mTipDlg = new PopupWindow(_mRootView, right.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
			} else {
				_mTipDlg.setContentView(_mRootView);
			}
			// Background, focus and touch settings are set before the popup is shown. PopupWindow
			// applies such changes to a showing popup only on its next show or an update() call.
			_mTipDlg.setBackgroundDrawable(new BitmapDrawable());
			_mTipDlg.setFocusable(true);
			_mTipDlg.setOutsideTouchable(true);
			_mTipDlg.setTouchable(true);
			// Shows the popup on every createDlg call, including the one made in the constructor.
			_mTipDlg.showAsDropDown(right);
			// A touch delivered to this listener clears focus and closes the popup; returning true
			// marks the event as consumed.
			_mTipDlg.getContentView().setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					_mTipDlg.setFocusable(false);
					_mTipDlg.dismiss();

					return true;
				}
			});
		}

		/**
		 * Exposes the popup so a caller can pass it back through a later constructor's pop
		 * argument and reuse it.
		 */
		public PopupWindow getPop() {
			return _mTipDlg;
		}

		public void dismiss() {
			if (_mTipDlg != null && _mTipDlg.isShowing()) {
				_mTipDlg.dismiss();
			}
		}

	}

	/**
	 * Two-action menu for a review, with delete and copy rows; unlike ReplyOperationDialog, it
	 * makes no ownership check itself.
	 */
	public static class SelfReplyOperationDialog {

		public interface SelfReplyOperationListener {
			void selfDelete(Reviews reviews);

			void selfCopy(Reviews reviews);
		}

		private Dialog _mTipDlg = null;
		private LayoutInflater _mLayoutInflater = null;
		private Context _mContext = null;
		private View _mRootView = null;
		private TextView _mTvTitle = null;
		private LinearLayout _mBtn_del = null;
		private LinearLayout _mBtn_copy = null;
		SelfReplyOperationListener _mListener;
		Reviews _mReviews = null;

		/**
		 * The layout is wired right away, but the Dialog is built only on the first show().
		 */
		public SelfReplyOperationDialog(Context context, Reviews reviews) {
			this._mContext = context;
			_mLayoutInflater = LayoutInflater.from(_mContext);
			this._mReviews = reviews;
			initDialogLayout();
		}

		private void initDialogLayout() {
			_mRootView = _mLayoutInflater.inflate(R.layout.alert_dlg_dy_operat_03, null);
			_mBtn_del = (LinearLayout) _mRootView.findViewById(R.id.btn_del);
			_mBtn_copy = (LinearLayout) _mRootView.findViewById(R.id.btn_copy);
			_mTvTitle = (TextView) _mRootView.findViewById(R.id.alert_progress_title);
			_mBtn_del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_mListener.selfDelete(_mReviews);
					dismiss();
				}
			});
			_mBtn_copy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_mListener.selfCopy(_mReviews);
					dismiss();
				}
			});
			_mRootView.findViewById(R.id.havevein_close_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		public void setListener(SelfReplyOperationListener listener) {
			_mListener = listener;
		}

		public void setTitle(String title) {
			if (_mTvTitle != null) {
				_mTvTitle.setText(title);
			}
		}

		private OnClickListener closeClickListener = new OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}

		};

		@SuppressWarnings("deprecation")
		public void createDlg() {
			// Uses the same lazy build and 85%-of-screen-width centring as ReplyOperationDialog;
			// the context must be an Activity for the cast.
			if (_mTipDlg == null) {
				int width = DeviceInfoUtils.getScreenWidth((Activity) _mContext);
				_mTipDlg = new Dialog(_mContext, R.style.AlertDialog);
				_mTipDlg.setContentView(_mRootView);
				_mTipDlg.getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);
				LayoutParams lp = _mTipDlg.getWindow().getAttributes();
				lp.width = (int) (width * 0.85);
				lp.gravity = Gravity.CENTER;
				_mTipDlg.getWindow().setAttributes(lp);
			}
		}

		public void show() {
			createDlg();

			// Guards against showing a dialog that is already visible; dismiss() below mirrors
			// this with an isShowing check.
			if (_mTipDlg != null && !_mTipDlg.isShowing()) {
				_mTipDlg.show();
			}
		}

		public void dismiss() {
			if (_mTipDlg != null && _mTipDlg.isShowing()) {
				_mTipDlg.dismiss();
			}
		}
	}
}
