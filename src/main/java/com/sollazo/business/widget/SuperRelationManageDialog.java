/*
 * Dialog pinned to the bottom of the screen that offers actions on a card's owner. On the viewer's
 * own card it offers saving a long screenshot and local sharing. On another user's card it offers
 * adding them to the phone contacts, sharing, commenting, a note, a star flag and blacklisting.
 * onCreate decides which buttons are visible and wired from uid, attention, star, noteName and
 * is_sys_user, and onClick handles each button, usually dismissing the dialog afterwards. Contact
 * saving goes through a permission request whose callback calls insertContact, and screenshot
 * saving runs captureListView before saveScreenshot reads the savedToSdcard flag it sets.
 */
package com.sollazo.business.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.main.BaseActivity.PermissionRequestObj;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.FileUtils.SharePrefrenceUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperRelationManageDialog extends Dialog implements View.OnClickListener {

	Context context;
	String uid;
	/**
	 * Relation state copied from the card; onCreate and onClick compare it against -1, 0, 1 and 2
	 * to choose labels and actions.
	 */
	int attention;
	private int star;
	private String noteName;
	private SuperCardFirstResult firstResult;
	private TextView blacklistView;
	private TextView noteView;
	private TextView commentView;
	private TextView closeView;
	private TextView starView;
	private InfoMethod infoMethod = new InfoMethod();
	/**
	 * Set true by captureListView when external storage is mounted and read afterwards by
	 * saveScreenshot; nothing in this class resets it to false.
	 */
	private boolean savedToSdcard = false;
	/**
	 * Blacklist confirmation popup, created on the first showPopup call and reused after that.
	 */
	private Dialog popupDialog;
	private int screenHeight;
	private int screenWidth;
	private ListView listView;
	private SuperCardActivity activity;
	/**
	 * Only applies the Dialog style; the fields that onCreate reads are set by the five-argument
	 * constructor.
	 */
	public SuperRelationManageDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public SuperRelationManageDialog(Context context, SuperCardActivity activity, String uid, SuperCardFirstResult data, ListView listView) {
		this(context);
		this.context = context;
		this.activity = activity;
		this.uid = uid;
		this.attention = data.attention;
		this.star = data.star;
		this.noteName = data.notename;
		this.firstResult = data;
		this.listView = listView;
		// Stored screen size with a default of 1 when absent; screenWidth sets the width of the
		// header image drawn in captureListView.
		screenHeight = (Integer) SharePrefrenceUtil.get(context, "height", 1);
		screenWidth = (Integer) SharePrefrenceUtil.get(context, "width", 1);
	}
	
	/**
	 * Forces a w by h layout at the origin before reading the drawing cache, so the bitmap has
	 * that size rather than the view's on-screen bounds.
	 */
	private static Bitmap viewToBitmap(View view, int w, int h) {
		view.layout(0, 0, w, h);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Asks for confirmation before blacklisting; the popup's accept and cancel buttons are handled
	 * in onClick, where accept sends the update with 0.
	 */
	private void showPopup(){ 
        // 利用layoutInflater获得View  
        LayoutInflater inflater = LayoutInflater.from(context);  
        View view = inflater.inflate(R.layout.popup_show_blacklist, null);  
        // 下面是两个按钮  
        view.findViewById(R.id.btn_pop_accept).setOnClickListener(this); 
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this); 
        TextView popTitleTextView = (TextView) view.findViewById(R.id.popup_title);
        String text = context.getString(R.string.show_on_blacklist);
        popTitleTextView.setText(text);
        
        // 只在第一次创建Dialog
        if (popupDialog == null) {
        	popupDialog = new Dialog(context, R.style.Dialog);
        	popupDialog.setContentView(view);
        }
        // 显示dialog  
        popupDialog.show();
    }
	
	@SuppressWarnings({ "resource", "deprecation" })
	private void saveScreenshot() {
		// Must run first: captureListView writes the JPEG and sets savedToSdcard, and the branch
		// below depends on that flag.
		Bitmap longBitmap = captureListView(listView);
        ContentResolver cr = context.getContentResolver();
        
        String insertImage=null;
        if (savedToSdcard) {
			try {
				// insertImage returns the new MediaStore URI as a string, or null on failure; the
				// broadcast asks the media scanner to index the file that captureListView wrote.
				insertImage = MediaStore.Images.Media.insertImage(cr, longBitmap, "supercard", "Photo");
				File dirSave = FileUtils.getSaveDir();
				String file = dirSave.getAbsolutePath() + "/screen_test.jpg";
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(new File(file))));
			} catch (Exception e) {
				insertImage = null;
			}
		}else {
			// Without external storage the JPEG went to app-private storage; a non-null value here
			// makes the success toast show.
			insertImage="right";
		}
        
        // Toast choice: a MediaStore URI or the private-storage case gives scaned_picture_hit, a
        // failed insert with a bitmap gives scaned_picture_scan, and only a null bitmap gives
        // unsuccess.
        if(insertImage!=null){
        	UIUtils.showToast(R.string.scaned_picture_hit);
        }else if(longBitmap!=null){
        	UIUtils.showToast(R.string.scaned_picture_scan);
        }else{
        	UIUtils.showToast(R.string.unsuccess);      	
        }
	}

	/**
	 * Requests both contact permissions through the host activity; AddContactPermissionRequest
	 * calls insertContact only when all of them are granted, and a denial shows nothing.
	 */
	private void addContactWithPermission(final String name, final String phoneNum) {
		final List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.READ_CONTACTS);
		permissions.add(Manifest.permission.WRITE_CONTACTS);
		activity.requestPermissions(new AddContactPermissionRequest(this, permissions, name, phoneNum));
	}

	/**
	 * Builds one tall bitmap from the header image and the visible RelativeLayout rows, saves it
	 * as a JPEG and returns it. Only children currently attached to the list are drawn, so rows
	 * scrolled out of view are not included.
	 */
	public Bitmap captureListView(ListView listView) {
        int h = 0;
        Bitmap bitmap;
        // 屏幕截图
        for (int i = 0; i < listView.getChildCount(); i++) {
            // For the child at index 1, its common_split height plus 51 dp is subtracted. For
            // example, children of 200, 300 and 100 px with a 20 px split, where 51 dp converts to
            // 153 px, give 600 - 173 = 427.
            h += listView.getChildAt(i).getHeight();
            if (i == 1) {
                View tmp = listView.getChildAt(i).findViewById(R.id.common_split);
                if (tmp != null) {
                    h -= tmp.getHeight() +DeviceInfoUtils.dip2px(context, 51);
                }
            }
        }
        bitmap = Bitmap.createBitmap(listView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        // A fresh header view is built from adapter position 0 rather than taken from the screen.
        // Its FrescoImageView children are drawn at the top, and top becomes the measured height
        // of the last one found, which is where the rows begin.
        XListViewHeader header=(XListViewHeader) listView.getAdapter().getView(0, null, listView);
        RelativeLayout rv=(RelativeLayout) header.getChildAt(0);
        int top=0;
        for (int j = 0; j < rv.getChildCount(); j++) {
			if(rv.getChildAt(j) instanceof FrescoImageView){
				top=rv.getChildAt(j).getMeasuredHeight();
				canvas.drawBitmap(viewToBitmap(rv.getChildAt(j), screenWidth, top), 0, 0, null);
			}
		}
        // Each RelativeLayout child is drawn into its own bitmap and pasted below the previous
        // one; other child types count toward h but are not drawn.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View mView = listView.getChildAt(i);
            if(mView instanceof RelativeLayout){
            	int d = mView.getHeight();
            	Bitmap itemBitmap = Bitmap.createBitmap(listView.getWidth(), d, Bitmap.Config.ARGB_8888);
            	Canvas cv = new Canvas(itemBitmap);
            	 mView.draw(cv);
            	canvas.drawBitmap(itemBitmap, 0, top, null);
            	top += d;
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存canvas
        // 存储新生成的图片
        canvas.restore();

        FileOutputStream out = null;
        // The JPEG, at quality 60, goes to screen_test.jpg in FileUtils.getSaveDir() when external
        // storage is mounted, and to the app's private files otherwise. If opening fails, out
        // stays null and nothing is written, but the bitmap is still returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
            	// Set before the stream is opened, so it stays true even when opening the file
            	// fails.
            	savedToSdcard = true;
            	File dirSave = FileUtils.getSaveDir();
            	String file = dirSave.getAbsolutePath() + "/screen_test.jpg";
                out = new FileOutputStream(file);
            } else {
                out = context.openFileOutput("screen_test.jpg", Context.MODE_PRIVATE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.flush();
                out.close();
            } catch (IOException e) {
            }
        }
        return bitmap;

    }

	/**
	 * Creates an empty raw contact to get its id, then inserts one Data row per available field,
	 * each linked to that id by RAW_CONTACT_ID and tagged with its MIMETYPE. Any exception returns
	 * false, but rows already inserted are kept because nothing is rolled back.
	 */
	public boolean insertContact(String name, String mobile) {
		try {
			ContentValues values = new ContentValues();
			Uri contactUri = context.getContentResolver().insert(
					ContactsContract.RawContacts.CONTENT_URI, values);
			long rcontactId = ContentUris.parseId(contactUri);
			// An empty name skips the structured-name row, leaving the contact without a given
			// name.
			if (!"".equals(name)) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);		
			}

			// A nickname row holding the from_super_card text is always added, whatever fields the
			// card has.
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Nickname.NAME,context.getString(R.string.from_super_card));
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			
			if (!"".equals(mobile)) {				
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
				// In ContactsContract, Email.TYPE and Phone.TYPE are the same data2 column, so
				// this stores TYPE_MOBILE as the phone type.
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE); 
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}
			// The work email from cpemail and the home email from email are written as separate
			// rows.
			if(InfoMethod.isValidString(firstResult.cpemail)){
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, firstResult.cpemail);
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK); 
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}
			if (InfoMethod.isValidString(firstResult.email)) {
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, firstResult.email);
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME); 
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();				
			}
			if(InfoMethod.isValidString(firstResult.qq)){
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Im.DATA, firstResult.qq);
				values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ); 
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}
			
			if (InfoMethod.isValidString(firstResult.tel)) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, firstResult.tel);
				// Same shared data2 column as above, so this stores TYPE_WORK as the phone type of
				// the landline.
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK); 
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();
			}
			// A single organization row holds company and title; it is written when either one is
			// present and leaves out the missing one.
			if (InfoMethod.isValidString(firstResult.company) || InfoMethod.isValidString(firstResult.post)) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
				if(InfoMethod.isValidString(firstResult.company)){				
					values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, firstResult.company);
				}
				if(InfoMethod.isValidString(firstResult.post)){		
					values.put(ContactsContract.CommonDataKinds.Organization.TITLE, firstResult.post);
				}
				values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
						ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();
			}
			// A nonzero sequence becomes a note made of the super_sequence text followed by the
			// number; for sequence 42, "42" is appended.
			if(firstResult.sequence!=0){
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
				String noteText = context.getString(R.string.super_sequence)+firstResult.sequence;
				values.put(ContactsContract.CommonDataKinds.Note.NOTE, noteText);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();
			}
			if(InfoMethod.isValidString(firstResult.cpwebsite)){
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Website.URL, firstResult.cpwebsite);
				values.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_OTHER); 
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();
			}
			// The fax number is stored as a phone row with type TYPE_FAX_WORK.
			if(InfoMethod.isValidString(firstResult.fax)){
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rcontactId);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, firstResult.fax);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcontact:
			// Falls back to othermobile when mobile fails isValidString; the name goes through
			// nullToEmpty first.
			String phoneNum = firstResult.mobile;
			if (!InfoMethod.isValidString(phoneNum)) {
				phoneNum = firstResult.othermobile;
			}
			addContactWithPermission(InfoMethod.nullToEmpty(firstResult.name), phoneNum);
			// Dismissed right away; the permission callback keeps this instance and calls
			// insertContact on it later.
			dismiss();
			break;
		case R.id.btn_pop_accept:
			infoMethod.updateBlacklist(context, activity, uid, 0);
			popupDialog.dismiss();
			break;
		case R.id.btn_pop_cancel:
			popupDialog.dismiss();
			break;

		case R.id.tv_comment:
			// Passes tid, type 2 and requestCode 11 as extras, but starts the screen with
			// startActivity, so no result returns here.
			Intent intent = new Intent(context,AddDianpingActivity.class);
			intent.putExtra("tid", StringUtils.toTid(uid));
			intent.putExtra("type", 2);
			intent.putExtra("requestCode", 11);
			activity.startActivity(intent);
			dismiss();
			break;
		case R.id.share:
		case R.id.iv_localshare:
			activity.shareToContact();
			dismiss();
			break;
		case R.id.del_note:
			// Notes and stars are allowed only for attention 0 or 2. The note editor returns under
			// request code 14, which reloads the card.
			if (attention==0||attention==2) {
				dismiss();
				activity.startActivityForResult(new Intent(context, EditTravelItemActivity.class).putExtra("from", 7).putExtra("data", noteName).putExtra("uid", uid), 14);				
			}else {
				UIUtils.showToast("请先关注对方才能添加备注");
			}
			break;
		case R.id.set_star:
			if (attention==0||attention==2) {
				// Sends the current star value as a string, with mode 2, to setRemarkOrStar;
				// InfoMethod carries out the update itself.
				infoMethod.setRemarkOrStar(context, activity , uid, star+"", 2);
			} else {
				UIUtils.showToast("请先关注对方才能设置星标");
			}
			dismiss();
			break;
		case R.id.add_blacklist:
			// attention -1 sends the blacklist update with 1 at once, while any other value asks
			// first through showPopup. dismiss closes only this dialog and leaves the popup open.
			if (attention==-1) {
				infoMethod.updateBlacklist(context, activity, uid, 1);
			}else {
				showPopup();
			}
			dismiss();
			break;
		case R.id.iv_localsave:
			saveScreenshot();
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_super_relation_manage);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		noteView = (TextView) findViewById(R.id.del_note);
		commentView = (TextView) findViewById(R.id.tv_comment);
		blacklistView = (TextView) findViewById(R.id.add_blacklist);
		closeView = (TextView) findViewById(R.id.close);
		starView = (TextView) findViewById(R.id.set_star);
		
		// Own card when uid matches StringUtils.getUid: only local save and local share are wired.
		// Otherwise the share, add-contact, note, star, comment and blacklist buttons are wired.
		if (uid!=null&&uid.equals(StringUtils.getUid(context))) {
			findViewById(R.id.ll_localshare).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_share).setVisibility(View.GONE);
			findViewById(R.id.iv_localsave).setOnClickListener(this);
			findViewById(R.id.iv_localshare).setOnClickListener(this);
		}else {
			findViewById(R.id.ll_localshare).setVisibility(View.GONE);
			findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
			findViewById(R.id.share).setOnClickListener(this);
			findViewById(R.id.addcontact).setOnClickListener(this);
			if (uid.equals("1374")) {
				findViewById(R.id.cutline2).setVisibility(View.GONE);
			}
			noteView.setOnClickListener(this);
			// The note and star labels show whether a note exists and whether star equals 1.
			if (InfoMethod.isValidString(noteName)) {
				noteView.setText(context.getString(R.string.type_notes));
			}else {
				noteView.setText(context.getString(R.string.type_notes3));
			}
			starView.setOnClickListener(this);
			if (star==1) {
				starView.setText(context.getString(R.string.type_star));
			} else {
				starView.setText(context.getString(R.string.type_star3));
			}
			// Blacklist entry: hidden for system users. Otherwise it shows the unblock label for
			// attention -1, shows its default label for 0, 1 or 2, and is hidden with its divider
			// for any other value.
			if (firstResult.is_sys_user==1) {
				blacklistView.setVisibility(View.GONE);
			} else {
				if (attention == -1) {
					blacklistView.setText(context.getString(R.string.unblocked_people));
					blacklistView.setVisibility(View.VISIBLE);
					findViewById(R.id.line_add_remove).setVisibility(View.VISIBLE);
				}else if(attention == 1
						|| attention == 0
						||attention == 2){
					findViewById(R.id.line_add_remove).setVisibility(View.VISIBLE);
					blacklistView.setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.line_add_remove).setVisibility(View.GONE);
					blacklistView.setVisibility(View.GONE);
				}
			}
			commentView.setOnClickListener(this);
			blacklistView.setOnClickListener(this);
		}
		// Close is wired in both branches.
		closeView.setOnClickListener(this);
	}

	/**
	 * Carries the name and number across the asynchronous permission request, saves the contact
	 * only when every permission is granted, and reports the outcome by toast.
	 */
	private static class AddContactPermissionRequest extends PermissionRequestObj {
		final SuperRelationManageDialog dialog;

		private final String name;
		private final String phoneNum;

		AddContactPermissionRequest(SuperRelationManageDialog dialog, List permissions,String name,String phoneNum) {
			super(permissions);
			this.dialog = dialog;
			this.name=name;
			this.phoneNum=phoneNum;
		}

		@Override
		public void onResult(boolean allGranted, List<String> permissions, PermissionRequestObj requestObj) {
			if (allGranted) {
				if (dialog.insertContact(name, phoneNum)) {
					UIUtils.showToast(R.string.saved_to_mobile);
				} else {
					UIUtils.showToast(R.string.save_to_mobile_exception);
				}
			}
		}
	}

	/**
	 * Parses the reply as FirstRequest. Only when result is Boolean true does it change
	 * T_FRIENDSRELATIONS in demaiThree.db for dialog.uid: attention 0 deletes the row, attention 2
	 * sets its attention to "1", and other values change nothing.
	 */
	private static class FriendRelationUpdateCallback implements DataCallback<String>{
		SuperRelationManageDialog dialog;
		@Override
		public void onResult(String string, boolean isSuccess) {
			if (InfoMethod.isValidString(string)) {
				FirstRequest two = GsonUtils.fromJson(string, FirstRequest.class);
				if (two.result!=null&&two.result instanceof Boolean) {
					Boolean result = (Boolean) two.result;
					if (result) {
						FinalDBDemai aDemai = new FinalDBDemai(dialog.context, "demaiThree.db");
						if (dialog.attention == 0) {
							aDemai.delete("T_FRIENDSRELATIONS", "uid=?", new String[]{dialog.uid});
						}else if (dialog.attention == 2) {
							ContentValues values = new ContentValues();
							values.put("attention", "1");
							aDemai.updateWithValues("T_FRIENDSRELATIONS", "uid=?", new String[]{dialog.uid}, values);
						}
					}
				}
			}
		}
	}
}
