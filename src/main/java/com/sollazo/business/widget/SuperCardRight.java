/*
 * Fills in and handles the action menu shown in a popup over a card screen, with separate sections
 * for the viewer's own card and for someone else's card. The constructor copies the relation
 * values (attention state, star flag, remark and user id) from the first result and then calls
 * init, which decides which menu items are visible and routes their clicks to onClick. Each branch
 * of onClick either calls InfoMethod, calls SuperCardController or the host activity, or starts
 * another screen, and nearly every branch then dismisses the popup. Two branches do local work:
 * DownLoadCard renders the card layout to an image file off the UI thread, and insert writes the
 * card's fields into the device address book as one new raw contact.
 */
package com.sollazo.business.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.haveveins.HaveveinDynamicDetailsReportActivity;
import com.sollazo.business.ui.supercard.AddBadgeActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SuperCardRight implements View.OnClickListener {
    /**
     * Popup that hosts this menu; most click branches dismiss it after acting, some without a null
     * check, so it must be non-null before the menu is used.
     */
    private PopupWindow pop;
    private View view;
    private Context context;
    private SuperCardActivity activity;
    /**
     * Relation state copied from the first result; init and the attention click both branch on it,
     * with 0 or 2, -2 or 1, -1 and any value of at least 0 each taking a different path.
     */
    private int atten;
    private int star;
    private SuperCardFirstResult firstResult;
    /**
     * Current remark text; starts from the first result and is replaced when the remark dialog is
     * confirmed, so reopening the dialog shows the latest value.
     */
    private String s;
    private String badge;
    private TextView remark;
    private CheckBox starBu;
    /**
     * Remark dialog and its input field, both created only by the remark branch of onClick; the
     * confirm and close branches read them, so they must come after it.
     */
    private Dialog dialog;
    private EditText follow;
    /**
     * Handles remark, star and blacklist requests here, while initBySupercardMethod is the
     * instance passed in by the caller and is handed on only to the background picker.
     */
    private InfoMethod method = new InfoMethod();
    private InfoMethod initBySupercardMethod = new InfoMethod();
    private RelativeLayout scrollView;
    private String userId;
    private int height;
    private int width;
    /**
     * Set by getBitmapByView when external storage is mounted and read afterwards by DownLoadCard
     * to choose between a media store insert and the fixed fallback result.
     */
    private boolean isSd = false;
    private View mViewRootForQRPopup;

    public SuperCardRight(SuperCardActivity activity, final PopupWindow pop,
                          View view, Context context, SuperCardFirstResult first,
                          RelativeLayout scrollView, String badge, View qrRoot, InfoMethod method) {
        super();
        this.activity = activity;
        this.view = view;
        this.context = context;
        this.scrollView = scrollView;
        this.badge = badge;
        this.pop = pop;
        this.mViewRootForQRPopup = qrRoot;
        this.initBySupercardMethod = method;
        height = (Integer) FileUtils.SharePrefrenceUtil.get(context, "height", 1);
        width = (Integer) FileUtils.SharePrefrenceUtil.get(context, "width", 1);
        // With a null first result, atten and star stay 0 and userId stays null, so init shows the
        // other-user section together with the remark and attention items.
        if (first != null) {
            this.firstResult = first;
            if (firstResult == null) {
                return;
            }
            atten = firstResult.attention;
            userId = firstResult.uid;
            star = firstResult.star;
            s = firstResult.remark;
        }
        init();
    }

    /**
     * Each view lookup goes through the popup's content view, so the layout must contain every id
     * used here; visibility is only ever switched on or off, based on the fields set by the
     * constructor.
     */
    public void init() {
        // A user id equal to the logged-in uid shows the own-card section; a null id always falls
        // through to the other-user section.
        if (userId != null && userId.equals(StringUtils.getUid(context))) {
            view.findViewById(R.id.myself_right_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.other_right_layout).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.super_create_qrcode).setOnClickListener(this);
        view.findViewById(R.id.super_create_qrcode).setVisibility(View.VISIBLE);
        view.findViewById(R.id.super_long_img).setOnClickListener(this);
        view.findViewById(R.id.super_identity).setOnClickListener(this);
        view.findViewById(R.id.super_identity).setVisibility(View.GONE);
        view.findViewById(R.id.super_set_bg).setOnClickListener(this);
        view.findViewById(R.id.super_create_qrcode_ta).setOnClickListener(this);
        view.findViewById(R.id.super_create_qrcode_ta).setVisibility(View.GONE);
        remark = (TextView) view.findViewById(R.id.super_add_remark);
        remark.setOnClickListener(this);
        starBu = (CheckBox) view.findViewById(R.id.super_set_star);
        starBu.setOnClickListener(this);
        // The badge item is hidden unless a non-empty badge string was passed in, but its click
        // listener is attached either way.
        if (InfoMethod.isValidString(badge)) {
            view.findViewById(R.id.add_bad_div).setVisibility(View.VISIBLE);
            view.findViewById(R.id.super_add_badges).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.super_add_badges).setOnClickListener(this);
        view.findViewById(R.id.super_save_contact).setOnClickListener(this);
        view.findViewById(R.id.super_right_black).setOnClickListener(this);
        view.findViewById(R.id.super_right_reporton).setOnClickListener(this);
        // For example, atten = 2 shows the remark item, and its label reads as change or add
        // depending on whether a remark already exists.
        if (atten >= 0) {
            remark.setVisibility(View.VISIBLE);
            view.findViewById(R.id.remark_devider).setVisibility(View.VISIBLE);
            if (InfoMethod.isValidString(s)) {
                remark.setText(context.getString(R.string.relation_change_remark));
            } else {
                remark.setText(context.getString(R.string.relation_add_remark));
            }
        }
        // The checked state is set before the listener below is attached, so filling in the
        // initial value does not send a star request.
        if (star == 1) {
            starBu.setChecked(true);
            starBu.setText(context.getString(R.string.relation_star_set));
        } else {
            starBu.setChecked(false);
            starBu.setText(context.getString(R.string.relation_star_cancle));
        }
        // Each toggle flips star between 1 and 0, updates the label, sends the new value as a
        // string and closes the popup.
        starBu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    arg0.setText(context.getString(R.string.relation_star_set));
                    star = 1;
                } else {
                    star = 0;
                    arg0.setText(context.getString(R.string.relation_star_cancle));
                }
                method.setStartFollow(context, activity, userId, String.valueOf(star));
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        // States 0 and 2 keep the item's layout text; states -2 and 1 relabel it with the
        // attention string; any other state hides the item and its divider.
        if (atten == 0
                || atten == 2) {
            view.findViewById(R.id.super_right_cancle_att).setVisibility(View.VISIBLE);
            view.findViewById(R.id.super_right_cancle_att).setOnClickListener(this);
            view.findViewById(R.id.cancle_atten_divider).setVisibility(View.VISIBLE);
        } else if (atten == -2 || atten == 1) {
            view.findViewById(R.id.cancle_atten_divider).setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.super_right_cancle_att);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(this);
            tv.setText(activity.getResources().getString(R.string.relation_a_attention));
        } else {
            view.findViewById(R.id.super_right_cancle_att).setVisibility(View.GONE);
            view.findViewById(R.id.cancle_atten_divider).setVisibility(View.GONE);
        }
        // State -1 also removes the blacklist item and its line, on top of the hiding done just
        // above.
        if (atten == -1) {
            view.findViewById(R.id.super_right_black).setVisibility(View.GONE);
            view.findViewById(R.id.super_right_black_line).setVisibility(View.GONE);
        }
        view.findViewById(R.id.super_recommend).setOnClickListener(this);
        view.findViewById(R.id.super_recommend_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.super_edit_ok://确定
                // Trims the input before sending; the 1 is passed through to setFollow unchanged.
                s = follow.getText().toString().trim();
                method.setFollow(context, activity, userId, s, 1);
                dialog.dismiss();
                break;
            case R.id.edit_close_button:
                dialog.dismiss();
                break;
            case R.id.super_create_qrcode:
                // Reuses the root view passed to the constructor as the anchor for the QR popup.
                SuperCardController.getInstance().makePopupWindowForQRCode(activity, userId, mViewRootForQRPopup, firstResult);
                pop.dismiss();
                break;
            case R.id.super_long_img:
                // Rendering and saving run in DownLoadCard's background step, while the popup
                // closes at once on the UI thread.
                new DownLoadCard().execute();
                pop.dismiss();
                break;
            case R.id.super_set_bg:
                SuperCardController.getInstance().makePopupWindowForBgPicker(activity, firstResult, null, initBySupercardMethod);
                if (pop != null) {
                    pop.dismiss();
                }
                break;
            case R.id.super_create_qrcode_ta:
                SuperCardController.getInstance().makePopupWindowForQRCode(activity, userId, mViewRootForQRPopup, firstResult);
                pop.dismiss();
                break;
            // Builds a new dialog each time, so follow and dialog always point at the most
            // recently opened one.
            case R.id.super_add_remark: {//修改备注
                View view = LayoutInflater.from(context).inflate(
                        R.layout.contain_edit_dialog, null);
                follow = (EditText) view.findViewById(R.id.super_edit);
                follow.setHint(context.getString(R.string.relation_add_remark));
                // Caps the remark at 40 characters as it is typed.
                InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(40)};
                follow.setFilters(filters);
                if (InfoMethod.isValidString(s)) {
                    follow.setText(s);
                }
                view.findViewById(R.id.edit_close_button).setOnClickListener(this);
                view.findViewById(R.id.super_edit_ok).setOnClickListener(this);
                dialog = new Dialog(context, R.style.customDialog);
                dialog.setContentView(view);
                dialog.show();
                pop.dismiss();
            }
                break;
            case R.id.super_add_badges:
                // Passes the current badge string and user id as extras to the badge screen.
                context.startActivity(new Intent(context, AddBadgeActivity.class).putExtra("b", badge).putExtra("uid", userId));
                pop.dismiss();
                break;
            case R.id.super_recommend://推荐
            case R.id.super_recommend_other:
                if (activity != null) {
                    activity.onClickForS();
                }
                pop.dismiss();
                break;
            case R.id.super_save_contact:{
                // The name goes through nullToEmpty so insert's empty check can skip the name row;
                // the mobile is passed as it is.
                boolean isSave = insert(InfoMethod.nullToEmpty(firstResult.name), firstResult.mobile);
                pop.dismiss();
                if (isSave) {
                    Toast.makeText(context, context.getString(R.string.h_hb_hy_save_suc), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.h_hb_hy_save_err), Toast.LENGTH_SHORT).show();
                }
            }
                break;
            case R.id.super_right_black:
                // Only the positive button sends the blacklist update with 0; cancel does nothing,
                // and the popup is dismissed while the dialog is still showing.
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.relation_title_blank))
                        .setPositiveButton(context.getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        method.updateBlacklist(context, activity,
                                                userId, 0);
                                    }
                                }
                        ).setNegativeButton(context.getString(R.string.cancle), null).create().show();
                pop.dismiss();
                break;
            case R.id.super_right_reporton:
                // The report screen receives the user id and a fixed type as one string array, and
                // the host activity gets the result under request code 1001.
                final String type = "1";
                final String[] params = new String[]{userId, type};
                Intent intent = new Intent(context,
                        HaveveinDynamicDetailsReportActivity.class);
                intent.putExtra("params", params);
                activity.startActivityForResult(intent, 1001);
                pop.dismiss();
                break;
            case R.id.super_right_cancle_att://取消关注
                // Uses the same grouping as init: states 0 and 2 call addAttention(1), states -2
                // and 1 call addAttention(0), and any other state only closes the popup.
                if (atten == 0
                        || atten == 2) {
                    activity.addAttention(1);
                } else if (atten == -2
                        || atten == 1) {
                    activity.addAttention(0);
                }
                pop.dismiss();
                break;
        }
    }

    /**
     * Draws the layout at its current width and measured height into an ARGB_8888 bitmap, saves it
     * as JPEG at quality 60, and returns the bitmap even when saving fails.
     */
    public Bitmap getBitmapByView(RelativeLayout layout) {
        int h = layout.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        FileOutputStream out = null;
        String sdStatus = Environment.getExternalStorageState();
        // A mounted external storage volume selects the card folder and sets isSd; otherwise the
        // file goes to the app's private storage and isSd keeps its earlier value.
        boolean bo = sdStatus.equals(android.os.Environment.MEDIA_MOUNTED);
        try {
            if (bo) {
                isSd = true;
                final String _imagePath = FileUtils.getSuperCardPath().getAbsolutePath()
                        + "/screen_test.jpg";
                out = new FileOutputStream(_imagePath);
            } else {
                out = context.openFileOutput("screen_test.jpg", Context.MODE_PRIVATE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                // Write and close errors are swallowed, so the caller cannot tell a failed save
                // from a good one.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.flush();
                out.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * Renders and saves the card off the UI thread; the String result decides which toast
     * onPostExecute shows.
     */
    class DownLoadCard extends AsyncTask<String, Integer, String> {
        Bitmap bitmap;

        @Override
        protected String doInBackground(String... paramss) {
            // Calling this first sets isSd, which the branch below then reads.
            bitmap = getBitmapByView(scrollView);
            ContentResolver cr = context.getContentResolver();
            String url = null;
            if (isSd) {
                try {
                    // Any exception from the media store insert is turned into a null result,
                    // which leads to the second toast as long as the bitmap was created.
                    url = MediaStore.Images.Media.insertImage(cr, bitmap, "supercard", "Photo");
                } catch (Exception e) {
                    url = null;
                }
            } else {
                // A fixed non-null value, so the private-storage path always ends with the first
                // toast.
                url = "right";
            }
            return url;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // Non-null result gives the saved message, a null result with a bitmap gives the
            // alternate message, and anything else gives the error message.
            if (str != null) {
                Toast.makeText(context, context.getString(R.string.save_img_to_local), Toast.LENGTH_LONG).show();
            } else if (bitmap != null) {
                Toast.makeText(context, context.getString(R.string.save_img_to_local_2), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.update_o_superimg_down_error), Toast.LENGTH_LONG).show();
            }
            // Drops the bitmap reference once the toast has been chosen.
            bitmap = null;
        }
    }

    /**
     * Creates an empty raw contact, takes its id from the returned URI, and then adds one data row
     * per filled field, each row tied to that id and tagged with its MIME type.
     */
    public boolean insert(String name, String mobile) {
        ContentValues values = new ContentValues();
        try {
            Uri rawContactUri = this.context.getContentResolver()
                    .insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // An empty name skips the given-name row; the nickname row below is always written,
            // using a fixed resource string.
            if (!"".equals(name)) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
            }
            // The values are cleared before most rows so that columns from one row type do not
            // carry into the next insert.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Nickname.NAME, context.getString(R.string.super_con_add));
            this.context.getContentResolver().insert(
                    ContactsContract.Data.CONTENT_URI, values);
            // Adds the mobile as a mobile-type phone row; the office number and fax further down
            // are also phone rows but with work and work-fax types.
            if (!"".equals(mobile)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        mobile);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                this.context.getContentResolver()
                        .insert(ContactsContract.Data.CONTENT_URI, values);
            }
            // The company email is stored as a work address and the personal email below as a home
            // address, so a card with both ends up with two email rows.
            if (InfoMethod.isValidString(firstResult.cpemail)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, firstResult.cpemail);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                this.context.getContentResolver()
                        .insert(ContactsContract.Data.CONTENT_URI, values);
            }
            if (InfoMethod.isValidString(firstResult.email)) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, firstResult.email);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
                values.clear();
            }
            // The QQ value is stored as an instant-messaging row with the QQ protocol.
            if (InfoMethod.isValidString(firstResult.qq)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                values.put(
                        ContactsContract.CommonDataKinds.Im.DATA,
                        firstResult.qq);
                values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                        ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
                this.context.getContentResolver()
                        .insert(ContactsContract.Data.CONTENT_URI, values);
            }
            if (InfoMethod.isValidString(firstResult.tel)) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        firstResult.tel);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                this.context.getContentResolver()
                        .insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }

            // Company and post share one organization row, and each column is filled only when its
            // own value is non-empty.
            if (InfoMethod.isValidString(firstResult.company) || InfoMethod.isValidString(firstResult.post)) {
                values.clear();
                values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactId);
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                if (InfoMethod.isValidString(firstResult.company)) {
                    values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, firstResult.company);
                }
                // 添加职位
                if (InfoMethod.isValidString(firstResult.post)) {
                    values.put(ContactsContract.CommonDataKinds.Organization.TITLE, firstResult.post);
                }
                values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
                values.clear();
            }

            // The sequence is turned into a string and added to the end of a resource prefix to
            // form the note text.
            if (InfoMethod.isValidString(firstResult.sequence + "")) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                values.put(
                        ContactsContract.CommonDataKinds.Note.NOTE,
                        context.getString(R.string.super_con_add_note)
                                + firstResult.sequence);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
                values.clear();
            }


            // The website is stored with the other type.
            if (InfoMethod.isValidString(firstResult.cpwebsite)) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Website.URL,
                        firstResult.cpwebsite);
                values.put(ContactsContract.CommonDataKinds.Website.TYPE,
                        ContactsContract.CommonDataKinds.Website.TYPE_OTHER);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
                values.clear();
            }

            if (InfoMethod.isValidString(firstResult.fax)) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        firstResult.fax);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
                values.clear();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
