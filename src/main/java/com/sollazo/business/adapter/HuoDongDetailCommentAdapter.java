/*
 * Shows the comment rows of an activity detail screen and opens an action dialog for each comment.
 * loadView fills a recycled row from a CommentPerson and sets up the row's action icon. If the
 * commenter's uid matches UIUtils.getUid(), the icon opens a SelfReplyOperationDialog (copy,
 * delete). Otherwise it opens a ReplyOperationDialog (super card, reply, report, delete). Both
 * dialogs pass the chosen action to the listeners given to the adapter's constructor and then
 * dismiss themselves. The HuodongDetail passed to setHuodongDetail sits in a static field shared
 * by every adapter instance, and ReplyOperationDialog reads it when built to decide whether to
 * show delete.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.HuodongDetail.CommentPerson;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class HuoDongDetailCommentAdapter extends ModeBaseAdapter<HuodongDetail.CommentPerson> {
    
    /**
     * Static, so setHuodongDetail on any adapter instance replaces the value seen by all of them,
     * and ReplyOperationDialog.Logic reads it directly instead of through an instance.
     */
    private static HuodongDetail mHuodongDetal;

    /**
     * Handed to every dialog opened from a row. The dialogs call their listener on button clicks
     * without a null check, so these must be non-null for the actions to work.
     */
    private SelfReplyOperationDialog.SelfReplyOperationListener _mSelfListener; 
    private ReplyOperationDialog.ReplyOperationListener _mListener;

    public HuoDongDetailCommentAdapter(Context context, List<HuodongDetail.CommentPerson> data, SelfReplyOperationDialog.SelfReplyOperationListener selfReplyOperationListener,
            ReplyOperationDialog.ReplyOperationListener replyOperationListener) {
        super(context, data);
        // Logs the static detail as it is at construction time: null, or whatever an earlier
        // setHuodongDetail call on any instance stored.
        LogUtils.d("ZsxActivity", "hdetail adapter:" + mHuodongDetal);
        _mSelfListener = selfReplyOperationListener;
        _mListener = replyOperationListener;
    }

    @Override
    public View loadView(int position, View convertView, ViewGroup parent) {
        CommentPerson entity = mList.get(position);
        // The holder is created once per inflated row and kept in the view's tag, so a recycled
        // convertView skips the findViewById calls.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.huodong_comment, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.c_name = (TextView) convertView.findViewById(R.id.name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.c_time = (TextView) convertView.findViewById(R.id.time);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads the commenter's avatar into the reused ImageView from a URL built from the
        // commenter's uid.
        UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.c_uid, "s"), holder.icon);
        holder.c_name.setText(entity.c_name);
        // With a reply target the text gets a reply prefix, so r_name "A" and text "ok" show as
        // "回复A: ok". With an empty or null r_name only the text is shown.
        if(!TextUtils.isEmpty(entity.r_name)){
            holder.text.setText("回复"+entity.r_name+": "+entity.text);
        } else {
            holder.text.setText(entity.text);
        }
        holder.c_time.setText(entity.c_time);
        // c_uid must be non-null here. The click listener is replaced on every bind because the
        // row view is reused for other comments; otherwise a recycled row would act on the comment
        // it showed before.
        if(entity.c_uid.equals(UIUtils.getUid())) {
//            设置监听
            holder.iv_comment.setOnClickListener(selfActionsClickListener(context, _mSelfListener, entity));
        } else {
            holder.iv_comment.setOnClickListener(moreActionsClickListener(context, _mListener, entity));
        }
        return convertView;
    }

    /**
     * Must be called before a ReplyOperationDialog is constructed, because the delete option is
     * decided once, inside that dialog's constructor.
     */
    public void setHuodongDetail(HuodongDetail huodongDetail) {
        mHuodongDetal = huodongDetail;
    }

    /**
     * Builds a fresh dialog on every click, bound to the comment captured when the row was bound.
     */
    private static OnClickListener moreActionsClickListener(final Context context, final ReplyOperationDialog.ReplyOperationListener listener, final CommentPerson entity) {
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ReplyOperationDialog mReplyOperationDialog = new ReplyOperationDialog(context, entity);
                mReplyOperationDialog.setTitle(context.getString(R.string.operating_title));
                mReplyOperationDialog.setListener(listener);
                mReplyOperationDialog.show();
            }
        };
    }

    private static OnClickListener selfActionsClickListener(final Context context, final SelfReplyOperationDialog.SelfReplyOperationListener listener, final CommentPerson entity) {
        return new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SelfReplyOperationDialog mSelfReplyOperationDialog = new SelfReplyOperationDialog(context, entity);
                mSelfReplyOperationDialog.setTitle(context.getString(R.string.operating_title));
                mSelfReplyOperationDialog.setListener(listener);
                mSelfReplyOperationDialog.show();
            }
        };
    }

    /**
     * Action dialog for someone else's comment. The constructor inflates the view, wires the
     * buttons and runs the delete check. The window itself is only created when show is first
     * called.
     */
    public static class ReplyOperationDialog {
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
        /**
         * The comment every button acts on; it is fixed by the constructor.
         */
        CommentPerson commentPerson = null;
        public interface ReplyOperationListener {

            public void replySuperCards();

            public void replyComment(CommentPerson commentPerson);

            public void replyReport(String cid);

            public void replyDelete(CommentPerson commentPerson);

        }
        ReplyOperationListener _mListener;
        private OnClickListener closeClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        public ReplyOperationDialog(Context context, CommentPerson reviews) {
            _mContext = context;
            _mLayoutInflater = LayoutInflater.from(_mContext);
            commentPerson = reviews;
            initDialogLayout();
        }

        /**
         * Shows delete only when the activity's owner uid equals the logged-in uid as a string;
         * for example, a login uid of 42 matches "42". It never hides the button, so when the
         * check fails the layout's own visibility stays in effect.
         */
        public void Logic() {
            if (mHuodongDetal != null && mHuodongDetal.uid != null && mHuodongDetal.uid.equals(AppContext.getInstance().getLoginUid() + "")) {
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

            _mRootView.findViewById(R.id.havevein_close_button).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Runs after _mBtn_del is looked up, since it needs that view, and reads the static
            // detail at this moment only.
            Logic();

            _mBtn_report.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes only the comment id for reporting, unlike reply and delete, which get
                    // the whole CommentPerson.
                    _mListener.replyReport(commentPerson.cid);
                    dismiss();
                }
            });
            _mBtn_supercards.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses first and then opens the commenter's super card using the clicked
                    // view's context.
                    dismiss();
                    UIHelper.openSuperCard(v.getContext(), commentPerson.c_uid);
                }
            });
            _mBtn_reply_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _mListener.replyComment(commentPerson);
                    dismiss();
                }

            });
            _mBtn_del.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _mListener.replyDelete(commentPerson);
                    dismiss();
                }

            });
            _mBtn_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Must be set before any reply, report or delete button is tapped, because those handlers
         * call _mListener directly.
         */
        public void setListener(ReplyOperationListener listener) {
            _mListener = listener;
        }

        /**
         * Works before show because the title view already exists once the constructor has
         * inflated the layout.
         */
        public void setTitle(String title) {
            if (_mTvTitle != null) {
                _mTvTitle.setText(title);
            }
        }

        /**
         * Builds the window only once, so repeated show calls reuse it. _mContext must be an
         * Activity or the cast fails. The width is 85% of the screen, so a 1080 px screen gives
         * (int)(1080 * 0.85) = 918 px, centered.
         */
        public void createDlg() {
            if (_mTipDlg == null) {

                int width = DeviceInfoUtils.getScreenWidth((Activity) _mContext);
                _mTipDlg = new Dialog(_mContext, R.style.AlertDialog);
                _mTipDlg.setContentView(_mRootView);

                _mTipDlg.getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);

                android.view.WindowManager.LayoutParams lp = _mTipDlg.getWindow().getAttributes();
                lp.width = (int) (width * 0.85);
                lp.gravity = Gravity.CENTER;
                _mTipDlg.getWindow().setAttributes(lp);

            }
        }

        /**
         * Creates the window on the first call and does nothing if it is already showing.
         */
        public void show() {
            createDlg();
            if (_mTipDlg != null) {
                if (!_mTipDlg.isShowing()) {
                    _mTipDlg.show();
                }
            }
        }

        /**
         * Does nothing when the window was never created or is already hidden, so every button can
         * call it unconditionally.
         */
        public void dismiss() {
            if (_mTipDlg != null) {
                if (_mTipDlg.isShowing()) {
                    _mTipDlg.dismiss();
                }
            }
        }
    }
    
    /**
     * Action dialog for the user's own comment. It offers copy and delete and has no owner check,
     * so delete is always wired. Its lifecycle matches ReplyOperationDialog: inflate in the
     * constructor, create the window on the first show.
     */
    public static class SelfReplyOperationDialog {
        private Dialog _mTipDlg = null;
        private LayoutInflater _mLayoutInflater = null;
        private Context _mContext = null;
        private View _mRootView = null;
        private TextView _mTvTitle = null;
        private LinearLayout _mBtn_del = null;
        private LinearLayout _mBtn_copy = null;
        CommentPerson commentPerson = null;
        public interface SelfReplyOperationListener {

            public void selfCopy(CommentPerson cid);

            public void selfDelete(CommentPerson cid);
        }
        SelfReplyOperationListener _mListener;
        private OnClickListener closeClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        public SelfReplyOperationDialog(Context context, CommentPerson reviews) {
            _mContext = context;
            _mLayoutInflater = LayoutInflater.from(_mContext);
            commentPerson = reviews;
            initDialogLayout();
        }

        private void initDialogLayout() {
            _mRootView = _mLayoutInflater.inflate(R.layout.alert_dlg_dy_operat_03, null);
            _mBtn_del = (LinearLayout) _mRootView.findViewById(R.id.btn_del);
            _mBtn_copy = (LinearLayout) _mRootView.findViewById(R.id.btn_copy);
            _mTvTitle = (TextView) _mRootView.findViewById(R.id.alert_progress_title);

            _mBtn_del.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the whole comment to the listener and then closes. setListener must
                    // have been called first.
                    _mListener.selfDelete(commentPerson);
                    dismiss();
                }
            });
            _mBtn_copy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    _mListener.selfCopy(commentPerson);
                    dismiss();
                }
            });
            _mRootView.findViewById(R.id.havevein_close_button).setOnClickListener(new OnClickListener() {

                @Override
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

        /**
         * Same lazy, one-time window setup as ReplyOperationDialog: the context must be an
         * Activity, and the width is 85% of the screen, centered.
         */
        public void createDlg() {
            if (_mTipDlg == null) {

                int width = DeviceInfoUtils.getScreenWidth((Activity) _mContext);
                _mTipDlg = new Dialog(_mContext, R.style.AlertDialog);
                _mTipDlg.setContentView(_mRootView);

                _mTipDlg.getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);

                android.view.WindowManager.LayoutParams lp = _mTipDlg.getWindow().getAttributes();
                lp.width = (int) (width * 0.85);
                lp.gravity = Gravity.CENTER;
                _mTipDlg.getWindow().setAttributes(lp);

            }
        }

        /**
         * Creates the window on the first call and skips show when it is already visible.
         */
        public void show() {
            createDlg();
            if (_mTipDlg != null) {
                if (!_mTipDlg.isShowing()) {
                    _mTipDlg.show();
                }
            }
        }

        /**
         * Does nothing if the window was never created or is not showing.
         */
        public void dismiss() {
            if (_mTipDlg != null) {
                if (_mTipDlg.isShowing()) {
                    _mTipDlg.dismiss();
                }
            }
        }
    }

    /**
     * Row views cached in each inflated view's tag by loadView.
     */
    class ViewHolder {
        ImageView icon;
        TextView c_name;
        TextView text;
        TextView c_time;
        ImageView iv_comment;
    }
}
