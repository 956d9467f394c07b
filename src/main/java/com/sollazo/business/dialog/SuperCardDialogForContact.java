/*
 * Carries out the actions offered for one contact field of a super card: copying a value to the
 * clipboard, opening a website, geocoding an address and showing it on a map, sending mail, saving
 * a contact and placing a call. The action listeners keep the outer instance, the activity and a
 * SuperCardFirstResult. On a click they pick a field from the result, often by their popup state,
 * call one of the outer methods and close the held dialog through dismissDialog. The dismiss and
 * back-key listeners only close the dialog. The outer methods work by starting Android activities
 * through intents, and only the map lookup is asynchronous: an AMap geocode search whose callback
 * launches LocationActivity. Blank checks go through the shared controller, so it must be set
 * before the website or save-contact actions run.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.widget.ToastHelper;

/**
 * Holds the contact actions offered from a super card: map lookup, saving a contact, sending email
 * and calling. Its nested listener classes call into it.
 */
public class SuperCardDialogForContact {
    /**
     * Closed by dismissDialog, which all the nested listeners call; the null and isShowing checks
     * there make closing an absent or already hidden dialog a no-op, so repeated calls are
     * harmless.
     */
    private Dialog dialog;
    /**
     * Supplies isBlankValue to addContact and to OpenWebsiteListener, which reads it as
     * dialog.controller; if it is null, those calls throw NullPointerException.
     */
    SuperCardController controller;

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 根据地址来查询该地址在高德地图上的经纬度
     *
     * @param address
     */
    final void searchLocation(final BaseActivity activity, String address) {

        // Shown before the search starts and closed as the first step of onGeocodeSearched, so it
        // covers the whole asynchronous lookup.
        activity.showProgressDialog();
        GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

            // Only a forward geocode is requested below, so this reverse-geocode callback has
            // nothing to do, though the interface still requires it.
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                            int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                // Closed before any check, so the progress dialog goes away on success, on every
                // failure branch and when an exception is caught.
                activity.dismissProgressDialog();
                try {
                    // Only rCode 0 goes on to read the result; any other code ends in the same
                    // failure toast as an empty result or a missing point.
                    if (rCode == 0) {
                        if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {

                            // When the geocoder returns several matches, the first one is taken;
                            // no ranking is done here.
                            GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                            LatLonPoint latLngPoint = address.getLatLonPoint();
                            if (latLngPoint != null) {

                                // LocationActivity gets a two-element array under "lat", with
                                // latitude at index 0 and longitude at index 1, plus the formatted
                                // address under "name"; for example, a point at 39.9, 116.4 is
                                // sent as {39.9, 116.4}.
                                double[] lats = new double[]{latLngPoint.getLatitude(), latLngPoint.getLongitude()};
                                Intent toLocation = new Intent(activity, LocationActivity.class);
                                toLocation.putExtra("lat", lats);
                                toLocation.putExtra("name", address.getFormatAddress());
                                activity.startActivity(toLocation);

                            } else {
                                ToastHelper.makeToastText(activity, "获取地址信息失败", 0).show();
                            }
                        } else {
                            ToastHelper.makeToastText(activity, "获取地址信息失败", 0).show();
                        }
                    } else {
                        ToastHelper.makeToastText(activity, "获取地址信息失败", 0).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the result or starting the activity ends in the
                    // same toast as the failure branches.
                    e.printStackTrace();
                    ToastHelper.makeToastText(activity, "获取地址信息失败", 0).show();
                }
            }
        });

        GeocodeQuery query = new GeocodeQuery(address, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，

        // Returns at once and reports nothing itself; the outcome arrives only through the
        // listener set above.
        geocodeSearch.getFromLocationNameAsyn(query);// 异步查询地理坐标点
    }

    /**
     * 添加联系人到手机系统通讯录
     *
     * @param name
     * @param phone
     * @param mobile
     * @param companyemail
     * @param contactemail
     */
    final void addContact(BaseActivity activity, String name, String phone, String mobile, String companyemail, String contactemail) {

        // ACTION_INSERT_OR_EDIT with the contact item type lets the user create a new contact or
        // pick an existing one in the contacts app, which is then prefilled with the extras below.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Each value is added only when isBlankValue says it is not blank, so an empty card field
        // leaves that slot in the editor empty instead of filling it with blank text.
        if (!controller.isBlankValue(name)) {
            intent.putExtra(Intents.Insert.NAME, name);
        }
        if (!controller.isBlankValue(companyemail)) {
            intent.putExtra(Intents.Insert.EMAIL, companyemail);
            // The company address is marked as a work email; the secondary email below is given no
            // type.
            intent.putExtra(Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);// email_type
        }

        if (!controller.isBlankValue(contactemail)) {
            intent.putExtra(Intents.Insert.SECONDARY_EMAIL, contactemail);// SECONDARY_EMAIL
        }

        if (!controller.isBlankValue(phone)) {
            intent.putExtra(Intents.Insert.PHONE, phone);
            // phone is stored as the work number, while mobile goes in as the secondary phone
            // without a type; SaveContactListener passes the card's tel here.
            intent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_WORK);// phone_type

        }

        if (!controller.isBlankValue(mobile)) {

            intent.putExtra(Intents.Insert.SECONDARY_PHONE, mobile);// SECONDARY_PHONE mobile
        }

        activity.startActivity(intent);
    }

    /**
     * 发送电子邮件到电子邮件地址
     *
     * @param email
     */
    final void sendEmail(BaseActivity baseActivity, String email) {

        try {
            // ACTION_SEND with the message/rfc822 type limits the choice to mail apps; EXTRA_EMAIL
            // must be a String array, so the one address is wrapped in one.
            Intent data = new Intent(Intent.ACTION_SEND);
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            data.setType("message/rfc822");
            baseActivity.startActivity(data);
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no app handles the intent; it is
            // caught here and shows the no-mail-app toast.
            e.printStackTrace();
            ToastHelper.makeToastText(baseActivity, "对不起，本地没有相应邮件程序", 0).show();
        }
    }

    /**
     * 打电话
     *
     * @param phone
     */
    final void callPhone(BaseActivity baseActivity, String phone) {
        // ACTION_CALL places the call directly without showing the dialer, which Android allows
        // only when the app holds the CALL_PHONE permission; the number is appended to "tel:"
        // unchanged.
        baseActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:" + phone)));
    }

    /**
     * Copies one card field, chosen by state, to the clipboard; unlike the other action listeners,
     * it closes the dialog only when a result is held, so a null result leaves the dialog open.
     */
    private static class CopyToClipboardListener implements View.OnClickListener {
        public void onClick(View view) {
            if (this.result != null) {
                // The framework returns android.content.ClipboardManager, a subclass of the older
                // text ClipboardManager used here, so the cast holds and setText stores plain
                // text.
                ClipboardManager cm = (ClipboardManager) this.activity.getSystemService(this.activity.CLIPBOARD_SERVICE);
                // state must be non-null, since a switch on a null enum throws
                // NullPointerException; every constant has a case, and each copies its own field.
                switch (this.state) {
                    case WEB:
                        cm.setText(this.result.cpwebsite);
                        break;
                    case ADDRESS:
                        cm.setText(this.result.cpaddress);
                        break;
                    case TEL:
                        cm.setText(this.result.tel);
                        break;
                    case FAX:
                        cm.setText(this.result.fax);
                        break;
                    case COMPANY_MAIL:
                        cm.setText(this.result.cpemail);
                        break;
                    case WECHAT:
                        cm.setText(this.result.wxnumber);
                        break;
                    case QQ:
                        cm.setText(this.result.qq);
                        break;
                    case P_MAIL:
                        cm.setText(this.result.email);
                        break;
                    case MOBILE:
                        cm.setText(this.result.mobile);
                        break;
                }
                this.dialog.dismissDialog();
            }
        }

        CopyToClipboardListener(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
            this.dialog = dialog;
            this.activity = baseActivity;
            this.result = result;
            this.state = contactPopupWindow;
        }

        SuperCardDialogForContact dialog;
        private SuperCardDialogForContact$SuperCardContactPopupWindowState state;
        private BaseActivity activity;
        private SuperCardFirstResult result;
    }

    /**
     * Opens the card's company website in a browser, then closes the dialog whether or not
     * anything was opened.
     */
    private static class OpenWebsiteListener implements View.OnClickListener {
        public void onClick(View view) {
            if (this.result != null) {
                Intent browserIntent = new Intent("android.intent.action.VIEW");
                if (!this.dialog.controller.isBlankValue(this.result.cpwebsite)
                        && (this.result.cpwebsite.startsWith("http://") || this.result.cpwebsite.startsWith("https://"))) {
                    browserIntent.setData(Uri.parse(this.result.cpwebsite));
                    this.activity.startActivity(browserIntent);
                } else if (!this.dialog.controller.isBlankValue(this.result.cpwebsite)) {
                    browserIntent.setData(Uri.parse("http://" + this.result.cpwebsite));
                    this.activity.startActivity(browserIntent);
                }
            }
            this.dialog.dismissDialog();
        }

        OpenWebsiteListener(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result) {
            this.dialog = dialog;
            this.activity = baseActivity;
            this.result = result;
        }

        SuperCardDialogForContact dialog;
        private BaseActivity activity;
        private SuperCardFirstResult result;
    }

    /**
     * Closing the dialog right after starting the search is fine, because the geocode callback
     * holds the activity, not the dialog, and opens the map later on its own.
     */
    private static class ShowAddressOnMapListener implements View.OnClickListener {
        public void onClick(View view) {
            if (this.result != null) {
                this.dialog.searchLocation(this.activity, this.result.cpaddress);
            }
            this.dialog.dismissDialog();
        }

        ShowAddressOnMapListener(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result) {
            this.dialog = dialog;
            this.activity = baseActivity;
            this.result = result;
        }

        SuperCardDialogForContact dialog;
        private BaseActivity activity;
        private SuperCardFirstResult result;
    }

    private static class SendEmailListener implements View.OnClickListener {
        public void onClick(View view) {
            if (this.result != null) {
                // Only COMPANY_MAIL and P_MAIL send mail, to cpemail and email in that order; any
                // other state just closes the dialog, and a null state throws NullPointerException
                // at the switch.
                switch (this.state) {
                    case COMPANY_MAIL:
                        this.dialog.sendEmail(this.activity, this.result.cpemail);
                        break;
                    case P_MAIL:
                        this.dialog.sendEmail(this.activity, this.result.email);
                        break;
                }
            }
            this.dialog.dismissDialog();
        }

        SendEmailListener(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
            this.dialog = dialog;
            this.activity = baseActivity;
            this.result = result;
            this.state = contactPopupWindow;
        }

        SuperCardDialogForContact dialog;
        private SuperCardDialogForContact$SuperCardContactPopupWindowState state;
        private BaseActivity activity;
        private SuperCardFirstResult result;
    }

    private static class SaveContactListener implements View.OnClickListener {
        public void onClick(View view) {
            if (this.result != null) {
                // Passes tel as the work phone, mobile as the secondary phone, cpemail as the work
                // email and email as the secondary email.
                this.dialog.addContact(this.activity, this.result.name, this.result.tel, this.result.mobile,
                        this.result.cpemail, this.result.email);
            }
            this.dialog.dismissDialog();
        }

        SaveContactListener(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
            this.dialog = dialog;
            this.activity = baseActivity;
            this.result = result;
            this.state = contactPopupWindow;
        }

        SuperCardDialogForContact dialog;
        private SuperCardDialogForContact$SuperCardContactPopupWindowState state;
        private BaseActivity activity;
        private SuperCardFirstResult result;
    }

    private static class CallPhoneListener implements View.OnClickListener {
        public void onClick(View view) {
            if (this.result != null) {
                // TEL dials the card's tel and MOBILE its mobile; any other state closes the
                // dialog without calling.
                switch (this.state) {
                    case TEL:
                        this.dialog.callPhone(this.activity, this.result.tel);
                        break;
                    case MOBILE:
                        this.dialog.callPhone(this.activity, this.result.mobile);
                        break;
                }
            }
            this.dialog.dismissDialog();
        }

        CallPhoneListener(SuperCardDialogForContact dialog,BaseActivity baseActivity, SuperCardFirstResult result, SuperCardDialogForContact$SuperCardContactPopupWindowState contactPopupWindow) {
            this.dialog = dialog;
            this.activity = baseActivity;
            this.result = result;
            this.state = contactPopupWindow;
        }

        SuperCardDialogForContact dialog;
        private SuperCardDialogForContact$SuperCardContactPopupWindowState state;
        private BaseActivity activity;
        private SuperCardFirstResult result;
    }

    /**
     * Closes the dialog on any click; it holds no result or activity.
     */
    private static class DismissClickListener implements View.OnClickListener {
        public void onClick(View view) {
            dialog.dismissDialog();
        }

        DismissClickListener(SuperCardDialogForContact dialog) {
            this.dialog = dialog;
        }

        SuperCardDialogForContact dialog;
    }

    /**
     * Like DismissClickListener, a click only closes the dialog.
     */
    private static class SecondDismissClickListener implements View.OnClickListener {
        public void onClick(View view) {
            dialog.dismissDialog();
        }

        SecondDismissClickListener(SuperCardDialogForContact dialog) {
            this.dialog = dialog;
        }

        SuperCardDialogForContact dialog;
    }

    private static class BackKeyDismissListener implements View.OnKeyListener {
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean b = false;
            // Only the back key is consumed and closes the dialog. Other keys return false, so normal
            // handling continues.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // onKey fires for both the press and the release of the back key, so this runs
                // twice for each press; the isShowing check in dismissDialog turns the second call
                // into a no-op.
                dialog.dismissDialog();
                b = true;
            }
            return b;
        }

        BackKeyDismissListener(SuperCardDialogForContact dialog) {
            this.dialog = dialog;
        }

        SuperCardDialogForContact dialog;
    }
}
