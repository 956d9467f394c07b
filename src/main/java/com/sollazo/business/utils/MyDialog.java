/*
 * Builds, shows and returns the app's custom dialogs: message cards, confirm and alert boxes, a
 * red-packet card, bottom action sheets, a comment box, a registration form and a statistics
 * panel. Each factory inflates a layout into a Dialog, sets its texts, and wires click handlers
 * that usually report the choice to a caller's listener and then dismiss. It sizes the window from
 * the screen width and shows it, returning the Dialog so callers can update or dismiss it later.
 * showMessage, showTip and showAmount fill extra views in a dialog that is already showing. The
 * instance methods are reached through the getInstance singleton, and the registration form keeps
 * its required-field flags in instance fields that every call shares.
 */
package com.sollazo.business.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

public class MyDialog {

    /**
     * Receives an integer code for the tapped item; each action-sheet method picks its own codes,
     * so the same number can mean different rows in different dialogs.
     */
    public interface OnActionSheetSelected {
        void onClick(int which);
    }

    /**
     * Receives the text the user entered; the callers here always pass null as the dialog
     * argument, so a listener must not rely on it.
     */
    public interface OnDialogListener {
        void onConfirm(String content, Dialog dialog);
    }

    /**
     * Lazily created by getInstance and then reused, so the register-form flags below belong to
     * this one shared object.
     */
    private static MyDialog instance = null;
    /**
     * Read by showDynamicStats: at 1 the comment-count row is hidden; at any other value,
     * including the starting 0, it is filled.
     */
    private int type = 0;

    /**
     * Private so that instances come only from getInstance.
     */
    private MyDialog() {

    }

    /**
     * 显示简单弹出消息
     */
    public static Dialog showMessage(Dialog d, String msg){
        // The dialog must already be showing and its layout must hold img_business,
        // tv_business_tip and msg; a null or dismissed dialog is returned unchanged.
        if(d!=null && d.isShowing()){//防止闪退
            d.findViewById(R.id.img_business).setVisibility(View.VISIBLE);
            d.findViewById(R.id.tv_business_tip).setVisibility(View.VISIBLE);
            TextView txt_msg = (TextView) d.findViewById(R.id.msg);
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
        }
        return d;
    }

    /**
     * 显示电子名片弹出框
     * @param hasPic 是否有头像
     * @param faceID 头像ID
     * @param name 用户昵称
     * @param txt_desc 电子名片描述
     */
    public static Dialog showUserCard(final Context context, final int age, boolean hasPic, String faceID, String name, String txt_desc) {
        // Builds a card that is 80% of the screen wide; its title and badge heights scale with
        // that width, so the artwork keeps its proportions on any display.
        final Dialog dialog = new Dialog(context, R.style.theme_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_simple_userinfo, null);
        dialog.setContentView(layout);

        // INVISIBLE rather than GONE keeps the hidden user row's space, so the card height stays
        // the same with or without an avatar.
        if(!hasPic){//没有头像时隐藏用户信息
            layout.findViewById(R.id.dialog_user).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.msg_userPhoto).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.msg_userName).setVisibility(View.INVISIBLE);
        }else {
            SimpleDraweeView msg_userPhoto = (SimpleDraweeView) layout.findViewById(R.id.msg_userPhoto);
            // faceID + "" turns the id into a string, so a null faceID becomes the text "null"
            // instead of throwing; the "s" argument is passed to URLs.buildFaceUrl unchanged.
            String url = URLs.buildFaceUrl(faceID + "", "s");
            FrescoParam param = new FrescoParam(url);
            param.setDefaultImage(R.drawable.icon_default_man);
            param.setRoundAsCircle(true);
            FrescoImageHelper.getImage(param, msg_userPhoto, null);

            TextView msg_userName = (TextView) layout.findViewById(R.id.msg_userName);
            msg_userName.setText(name);
        }

        TextView msg_app = (TextView) layout.findViewById(R.id.tv_desc);
        msg_app.setText(txt_desc);

        //来自弹出框里的跳转
        layout.findViewById(R.id.dialog_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openSuperCard(context, String.valueOf(age));
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        // Example: on a 1080-pixel-wide screen the dialog is (int)(1080 * 0.8) = 864 pixels wide.
        int width = (int) (d.widthPixels * 0.8f);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = width;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(p);

        View title =  layout.findViewById(R.id.msg_app_title);
        ViewGroup.LayoutParams params = title.getLayoutParams();
        // Continuing 864: the title gets (int)(864 * 0.138) = 119 pixels, truncated from 119.232.
        float scl = width * 0.138f;
        params.height = (int) scl;
        title.setLayoutParams(params);

        ImageView msg_biz = (ImageView) layout.findViewById(R.id.msg_biz);
        ViewGroup.LayoutParams params2 = msg_biz.getLayoutParams();
        // With width 864 this is (int)(864 * 0.185) = 159 pixels; the cast truncates 159.84 toward
        // zero instead of rounding it.
        float scl2 = width * 0.185f;
        params2.height = (int) scl2;
        msg_biz.setLayoutParams(params2);

        dialog.show();
        // These flags are set after show(); a tap outside or the back key then closes the card.
        dialog.setCanceledOnTouchOutside(true);//设置弹框外部是否可以点击消失
        dialog.setCancelable(true);//设置是否可以点击返回键取消
        return dialog;
    }

    /**
     * 底部弹出菜单
     */
    public static Dialog showBottomDialog(Context context, final View.OnClickListener clickListener) {
        // A full-width sheet pinned to the bottom edge with two rows; both pass the tapped view to
        // clickListener, which must tell them apart by view id.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bottom_menu, null);
        View cancel_btn = layout.findViewById(R.id.item_cancle);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's handler runs before dismiss, so it still sees the dialog on screen;
                // the same order holds for the album row.
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        View album_btn = layout.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        // The content view is set before the window attributes are changed; the sizing below reads
        // getWindow() after this.
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        // The sheet takes the full pixel width of the default display and sits at the bottom.
        int width = d.widthPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = width;
        p.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(p);

        dialog.show();
        return dialog;
    }

    /**
     * 显示提示消息弹窗，自定义按钮
     * @param title 标题
     * @param msg 消息正文
     * @param posText 确认按钮显示内容
     */
    public static Dialog showConfirmDialog(Context context, final CharSequence title, String msg, String posText, final View.OnClickListener clickListener) {
        // Centred box that is 75% of the screen wide, with a title, a message and a positive
        // button whose label the caller supplies.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
        dialog_msg.setText(msg);
        TextView dialog_pos_text = (TextView) layout.findViewById(R.id.dialog_pos_text);
        dialog_pos_text.setText(posText);
        View cancel_btn = layout.findViewById(R.id.item_cancle);
        // Cancel only dismisses; clickListener is not told, so callers see only positive taps.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View dialog_pos = layout.findViewById(R.id.dialog_pos);
        dialog_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        int width = d.widthPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Example: 1080 pixels * 0.75 = 810 pixels wide.
        p.width = (int) (width * 0.75);
        p.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(p);
        dialog.show();
        return dialog;
    }

    /**
     * 弹出提示框，确认按钮文字可设置
     * @param title 标题
     * @param password 确认按钮文字
     */
    public static Dialog showAlertDialog(Context context, String title,String password, final View.OnClickListener clickListener) {
        // Single-button version: only the positive button exists, and its label comes from the
        // argument named password.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_alert, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        TextView dialog_pos_text = (TextView) layout.findViewById(R.id.dialog_pos_text);
        dialog_pos_text.setText(password);
        View dialog_pos = layout.findViewById(R.id.dialog_pos);
        // clickListener runs and then the dialog closes; there is no other way out in this wiring
        // apart from the Dialog's own cancel behaviour.
        dialog_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        int width = d.widthPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (width * 0.75);
        p.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(p);
        dialog.show();
        return dialog;
    }

    /**
     * 两个按钮的提示框, okText 在 btn_dialog_l 上, cancelText 在 btn_dialog_r 上, 点哪个都交给 clickListener
     */
    public static Dialog showAlertDialog(Context context, String title, String cancelText, String okText, final View.OnClickListener clickListener) {
        // Both buttons share one listener, so clickListener must compare v.getId() with
        // btn_dialog_l (showing okText) or btn_dialog_r (showing cancelText) to learn which was
        // tapped.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_alert_two, null);
        ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
        TextView ok = (TextView) layout.findViewById(R.id.btn_dialog_l);
        ok.setText(okText);
        TextView cancel = (TextView) layout.findViewById(R.id.btn_dialog_r);
        cancel.setText(cancelText);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                dialog.dismiss();
            }
        };
        ok.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        dialog.setContentView(layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width comes from DeviceInfoUtils.getScreenWidth instead of reading DisplayMetrics
        // directly; it is still 75% of the screen, for example 810 on 1080.
        p.width = (int) (DeviceInfoUtils.getScreenWidth(context) * 0.75);
        p.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(p);
        dialog.show();
        return dialog;
    }

    /**
     * 拆红包的弹窗: 发红包的人、祝福语, 结果由 showAmount / showMessage 填上
     * @param showDetail 为true时显示查看领取详情
     */
    public static Dialog createRedPackageDialog(final BaseActivity activity, final int redId, boolean showDetail, String senderUid, String senderName, String tip) {
        // The card shows the sender's avatar, name and greeting; the amount or a result message is
        // filled in later by showAmount or showMessage once the result is known.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_red_package, null);
        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(senderUid), (ImageView) layout.findViewById(R.id.red_avatar));
        ((TextView) layout.findViewById(R.id.red_name)).setText(senderName);
        ((TextView) layout.findViewById(R.id.red_tip)).setText(tip);
        View detail = layout.findViewById(R.id.red_detail);
        // GONE removes the detail link from the layout entirely when showDetail is false; its
        // click handler is still attached, but it cannot be tapped.
        detail.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first so the dialog is gone before the detail screen for redId starts.
                dialog.dismiss();
                NavigationUtil.startRedPocketDetail(activity, redId);
            }
        });
        layout.findViewById(R.id.red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Same 75% centred sizing as the two-button alert.
        p.width = (int) (DeviceInfoUtils.getScreenWidth(activity) * 0.75);
        p.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(p);
        dialog.show();
        return dialog;
    }

    /**
     * 在红包弹窗上显示领到的金额(元)
     */
    public static Dialog showAmount(Dialog d, String yuan) {
        // Only acts on a showing dialog that contains red_amount, normally one from
        // createRedPackageDialog; otherwise d is returned untouched.
        if (d != null && d.isShowing()) {
            TextView amount = (TextView) d.findViewById(R.id.red_amount);
            // The yuan string is shown as given with the yuan character appended, so "8.88"
            // displays as "8.88元".
            amount.setText(yuan + "元");
            amount.setVisibility(View.VISIBLE);
        }
        return d;
    }

    /**
     * items needs at least four entries: items[0] goes to capture (code 0), items[1] to album
     * (code 1), items[2] to crop (code 2) and items[3] to delete (code 3).
     */
    public static Dialog showActionSheet(final Context context, final String[] items, final OnActionSheetSelected listener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.dialog_actionsheet_layout, null);
        // A minimum width far larger than any screen, so the sheet content stretches as wide as
        // the window allows.
        layout.setMinimumWidth(10000);

        TextView btnC = (TextView) layout.findViewById(R.id.item_capture);
        TextView btnCancle = (TextView) layout.findViewById(R.id.item_cancle);
        TextView btnA = (TextView) layout.findViewById(R.id.item_album_photo);
        TextView btnD = (TextView) layout.findViewById(R.id.item_delete_photo);
        TextView btnCls = (TextView) layout.findViewById(R.id.item_crop);
        // The crop row is made visible here, since the layout may hide it by default and this
        // sheet always offers four choices.
        btnCls.setVisibility(View.VISIBLE);

        btnA.setText(items[1]);
        btnC.setText(items[0]);
        btnD.setText(items[3]);
        btnCls.setText(items[2]);

        // Each row reports its code before dismissing; cancel dismisses without calling the
        // listener.
        btnC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(0);
                dialog.dismiss();
            }
        });
        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(1);
                dialog.dismiss();
            }
        });
        btnD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(3);
                dialog.dismiss();
            }
        });
        btnCls.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(2);
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.x = 0;
        // Because gravity is BOTTOM, x and y are offsets from the bottom edge rather than from the
        // top-left corner.
        p.y =  -1000;

        p.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(p);
        // Outside taps do not close this sheet; the cancel row or the back key must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Uses codes 4, 5 and 6 so one listener can tell these rows from those of showActionSheet;
     * isFirst hides the third row, so items needs two entries then and three otherwise.
     */
    public static Dialog showActionSheetWithOption(final Context context, final String[] items, final OnActionSheetSelected listener, boolean isFirst) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.dialog_actionsheet_layout_option, null);
        layout.setMinimumWidth(10000);

        TextView btnC = (TextView) layout.findViewById(R.id.item_capture);
        TextView btnCancle = (TextView) layout.findViewById(R.id.item_cancle);
        TextView btnA = (TextView) layout.findViewById(R.id.item_album_photo);
        TextView btnCls = (TextView) layout.findViewById(R.id.item_delete_photo);
        // When isFirst is true, items[2] is never read, so a two-element array is enough.
        if (isFirst){
            btnCls.setVisibility(View.GONE);
        }else {
            btnCls.setText(items[2]);
        }

        btnC.setText(items[0]);
        btnA.setText(items[1]);

        btnC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: tapping the row showing items[0] calls listener.onClick(4), tapping
                // items[1] gives 5, and the third row gives 6.
                listener.onClick(4);
                dialog.dismiss();
            }
        });
        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(5);
                dialog.dismiss();
            }
        });
        btnCls.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(6);
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        int width = d.widthPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = width;
        p.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(p);
        // Unlike showActionSheet, tapping outside closes this sheet.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * 弹出底部选择框
     * @param noCamera true 时隐藏第二项，只显示两项，否则显示3项
     */
    public static Dialog showActionSheetAlt(final Context context, final String[] items, boolean noCamera, final OnActionSheetSelected listener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int res = R.layout.dialog_actionsheet_layout;
        LinearLayout layout = (LinearLayout) inflate.inflate(res, null);
        layout.setMinimumWidth(10000);

        TextView btnC = (TextView) layout.findViewById(R.id.item_capture);
        TextView btnCancle = (TextView) layout.findViewById(R.id.item_cancle);
        TextView btnA = (TextView) layout.findViewById(R.id.item_album_photo);
        TextView btnCls = (TextView) layout.findViewById(R.id.item_delete_photo);
        // With noCamera the album row is hidden and the third row shows items[1], so items needs
        // two entries; otherwise it needs three.
        if (noCamera) {
            btnA.setVisibility(View.GONE);
            btnC.setText(items[0]);
            btnCls.setText(items[1]);
        } else {
            btnA.setText(items[1]);
            btnC.setText(items[0]);
            btnCls.setText(items[2]);
        }

        // Codes follow the row, not the array index: with noCamera, tapping the row that shows
        // items[1] still reports 2, since it is the third row.
        btnC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row calls and dismisses only when a listener exists; with a null listener
                // the tap does nothing and the sheet stays open.
                if (listener != null) {
                    listener.onClick(0);
                    dialog.dismiss();
                }
            }
        });
        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel uses cancel() rather than dismiss(), so any cancel listener set on the
                // Dialog also runs; the isShowing check avoids acting on a closed dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        btnA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(1);
                dialog.dismiss();
            }
        });
        btnCls.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(2);
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        int width = d.widthPixels;

        p.width = width;
        p.gravity = Gravity.BOTTOM;

        dialog.onWindowAttributesChanged(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * One-choice sheet: both middle rows are hidden, items[0] labels the only row, and a tap
     * reports code 6, the same code as the third row of showActionSheetWithOption.
     */
    public static Dialog showSimpleActionSheet(Context context, final String[] items, final OnActionSheetSelected listener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Set once before inflating and again before showing; both calls set the same true value.
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.dialog_actionsheet_layout_option, null);
        layout.setMinimumWidth(10000);

        TextView btnC = (TextView) layout.findViewById(R.id.item_capture);
        TextView btnCancle = (TextView) layout.findViewById(R.id.item_cancle);
        TextView first = (TextView) layout.findViewById(R.id.item_album_photo);
        first.setVisibility(View.GONE);
        TextView two = (TextView) layout.findViewById(R.id.item_delete_photo);
        two.setVisibility(View.GONE);

        btnC.setText(items[0]);

        btnC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(6);
                dialog.dismiss();
            }
        });
        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        p.gravity = Gravity.BOTTOM;
        p.width = d.widthPixels;
        dialog.onWindowAttributesChanged(p);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * The first call creates the shared instance and later calls return it; the context argument
     * is not stored.
     */
    public static MyDialog getInstance(Context context) {
        if (instance == null) {
            instance = new MyDialog();
        }
        return instance;
    }

    /**
     * 显示弹出消息
     */
    public static Dialog showTip(Dialog d, String msg){
        // Differs from showMessage: it hides img_business without collapsing it and writes into
        // tv_desc, so the target dialog must contain those two ids.
        if(d!=null && d.isShowing()){//防止闪退
            d.findViewById(R.id.img_business).setVisibility(View.INVISIBLE);
            TextView txt_msg = (TextView) d.findViewById(R.id.tv_desc);
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
        }
        return d;
    }

    /**
     * 显示评论弹出框
     * */
    public Dialog showCommentDialog(Context context, int width, int height, final OnDialogListener listener) {
        // The caller passes the window size; the text box counts down from a limit of 500
        // characters, and Send hands the raw text to the listener.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View layout = View.inflate(context, R.layout.layout_sendcomment_simple, null);
        final EditText comment = (EditText) layout.findViewById(R.id.content);
        final TextView commentCount = (TextView) layout.findViewById(R.id.tv_commentCount);

        TextView title = (TextView) layout.findViewById(R.id.tv_title);//评论标题
        TextView tv_commentPublish = (TextView) layout.findViewById(R.id.tv_commentPublish);//评论提交
        title.setText("评论");
        tv_commentPublish.setText("发送");
        // Clears any hint the layout defines, leaving the box blank until the user types.
        comment.setHint("");

        Button btn_back = (Button) layout.findViewById(R.id.btn_confirm_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //弹出框提交按钮点击事件
        tv_commentPublish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send works only with a listener; without one the tap does nothing and the dialog
                // stays open, and the text is sent even when empty or over the limit.
                if (listener != null) {
                    String message = comment.getText().toString();
                    listener.onConfirm(message,null);
                    dialog.dismiss();
                }
            }
        });

        //EditText监听输入的文字
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining = 500 - length. Example: 480 typed characters shows 20 in the
                // highlight colour; 501 gives -1, which shows the over-limit message instead.
                int number = 500 - s.length();
                if(number<0){
                    String msg = "您发的评论字数超过限制";
                    commentCount.setText(Html.fromHtml(msg));
                }else{
                    String msg = "还可输入<font color=\"#3987d5\">"+number+"</font>个字";
                    commentCount.setText(Html.fromHtml(msg));
                }
            }
        });

        // Sets the counter for an empty box, because afterTextChanged does not run until the user
        // first edits the text.
        String msg = "还可输入<font color=\"#3987d5\">500</font>个字";
        commentCount.setText(Html.fromHtml(msg));

        dialog.setContentView(layout);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Each size is reduced by one pixel, for example width 720 becomes 719; setAttributes
        // applies them to the window.
        params.width = width - 1;// 设置dialog宽度
        params.height = height - 1;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();
        return dialog;
    }

    /**
     * 注册弹出框
     * @param width 屏幕宽度
     * @param hint 包含“公司”或“职位”时，对应项为必填
     */
    public Dialog showRegisterDialog(final Context context, int width, final String hint, final OnDialogListener listener){
        // The form has four fields, and hint decides which are required: if it contains the
        // company or position keyword, that field must be filled before submission.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_register, null);
        // width is expected to be the screen width; the form asks for 40 pixels less as its
        // minimum width.
        layout.setMinimumWidth(width - 40);
        final EditText name = (EditText) layout.findViewById(R.id.et_name);
        final EditText phone = (EditText) layout.findViewById(R.id.et_phone);
        final EditText company = (EditText) layout.findViewById(R.id.et_company);
        final EditText position = (EditText) layout.findViewById(R.id.et_position);
        final Button btn_submit_regist = (Button) layout.findViewById(R.id.btn_submit_regist);
        // Submit starts disabled and is enabled only while the phone field has text; the other
        // fields do not affect enabling.
        btn_submit_regist.setEnabled(false);

        // These flags live on the shared instance, so they are reset at the start of every call;
        // opening a second form resets the flags the first form uses.
        nameFilled = false;
        phoneFilled = false;
        companyFilled = true;
        positionFilled = true;
        // Company and position start as filled, so they pass unless hint marks them required; the
        // keyword tests are plain substring checks.
        if (hint.contains("公司")){
            companyFilled = false;
        }
        if (hint.contains("职位")){
            positionFilled = false;
        }

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Name is tracked in onTextChanged, while the other fields update in
                // afterTextChanged; both run on every edit.
                nameFilled = (s.length()==0?false:true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneFilled = (s.length()==0?false:true);
                // Enabling follows only the phone field, so emptying the phone again disables
                // Submit even if the other fields are filled.
                btn_submit_regist.setEnabled(phoneFilled);
            }
        });
        company.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // hint is final and does not change, so this branch gives the same rule on every
                // edit: required fields track emptiness, optional ones stay true.
                if (hint.contains("公司")) {
                    companyFilled = (s.length()==0?false:true);//公司必填时不能为空
                }else {
                    companyFilled = true;
                }
            }
        });
        position.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hint.contains("职位")) {
                    positionFilled = (s.length()==0?false:true);//职位必填时不能为空
                }else {
                    positionFilled = true;
                }
            }
        });

        btn_submit_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t_name = name.getText().toString();
                String t_phone = phone.getText().toString();
                String t_company = company.getText().toString();
                String t_position = position.getText().toString();

                // Checks run in order: phone pattern, company, position, then name and phone. The
                // phone must be exactly 11 digits starting with 1 then 3, 5 or 8, so a 10-digit
                // number or one with 7 as its second digit fails.
                if(!phone.getText().toString().matches("[1][358]\\d{9}")) {//验证输入的手机号是否正确
                    ToastHelper.makeToastText(context, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                } else if (!companyFilled){
                    ToastHelper.makeToastText(context, "请输入您所在的公司！", Toast.LENGTH_LONG).show();
                } else if (!positionFilled){
                    ToastHelper.makeToastText(context, "请输入您的职位！", Toast.LENGTH_LONG).show();
                } else if (!(nameFilled && phoneFilled)){
                    ToastHelper.makeToastText(context, "请填写报名信息！", Toast.LENGTH_SHORT).show();
                } else if (listener!=null){
                    // Blank optional fields are sent as the text 无, so the result always has four
                    // comma-separated parts, for example name,phone,无,无.
                    if(t_company == null || t_company.length() == 0)//公司名字是否为空
                        t_company = "无";
                    if(t_position == null || t_position.length() == 0)//职位是否为空
                        t_position = "无";
                    // Values are joined with commas without escaping, so a comma typed into any
                    // field adds an extra part for the receiver to split.
                    listener.onConfirm(t_name+","+t_phone+","+t_company+","+t_position, null);
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Shared flags for showRegisterDialog, one per form field; true means the field is non-empty
     * or not required.
     */
    boolean nameFilled,phoneFilled,companyFilled,positionFilled;
    /**弹出显示统计数据*/
    public Dialog showDynamicStats(Context context, DynamicInfo originDynamic, int width) {
        // Fills one row per counter from originDynamic, with heat shown in degrees Celsius and the
        // other counts suffixed with 次; the dialog is 80% of the given width.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_dynamic, null);

        ((TextView)layout.findViewById(R.id.tv_heat)).setText(originDynamic.heat+"℃");//热度
        ((TextView)layout.findViewById(R.id.tv_life_pageview_count)).setText(originDynamic.getView_num()+"次");//页面浏览
        ((TextView)layout.findViewById(R.id.tv_life_praise_count)).setText(originDynamic.getApproval_num()+"次");//赞
        // Depends on the instance field type: at 1 the whole comment row is removed from the
        // layout, and otherwise its count is filled like the others.
        if (type==1) {
            layout.findViewById(R.id.ll_life_comment_count).setVisibility(View.GONE);
        } else {
            ((TextView)layout.findViewById(R.id.tv_comment_count)).setText(originDynamic.getComment_num()+"次");//点评
        }
        ((TextView)layout.findViewById(R.id.tv_life_share_count)).setText(originDynamic.getRepost_num()+"次");//转发
        ((TextView)layout.findViewById(R.id.tv_render_count)).setText(originDynamic.getOutsite_num()+"次");//外站

        LinearLayout dialog_life = (LinearLayout) layout.findViewById(R.id.dialog_life);
        // Tapping the panel itself closes it, as does tapping outside.
        dialog_life.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Example: width 1080 gives (int)(1080 * 0.8) = 864, applied directly with setAttributes.
        p.width = (int) (width * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * 弹出框，选择取消或者确定等
     * @param first 标题
     * @param second 提示内容
     * @param posTitle 确认按钮文字
     * @param screenWidth
     */
    public Dialog showSelectDialog(Context context, String first, String second,String posTitle, final OnActionSheetSelected listener, int screenWidth) {
        // Uses the same confirm layout as showConfirmDialog but reports through
        // OnActionSheetSelected: the positive button sends code 0, and cancel only dismisses.
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm, null);

        TextView msg_title = (TextView) layout.findViewById(R.id.dialog_title);
        msg_title.setText(first);
        TextView msg_people  = (TextView) layout.findViewById(R.id.dialog_msg);
        msg_people.setText(second);
        TextView msg_pos  = (TextView) layout.findViewById(R.id.dialog_pos_text);
        msg_pos.setText(posTitle);

        View cancel_btn = layout.findViewById(R.id.item_cancle);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View dialog_pos = layout.findViewById(R.id.dialog_pos);
        dialog_pos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is not null-checked here, so a listener must be supplied.
                listener.onClick(0);
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width comes from the caller's screenWidth instead of the display, for example 1080 *
        // 0.75 = 810.
        lp.width = (int) (screenWidth * 0.75);
        lp.gravity=Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);

        dialog.show();
        return dialog;
    }
}
