/*
 * Lists phone contacts in two row kinds. Contacts whose uid parses to a positive number are app
 * users and get an avatar, a name, a company line and either an add button or an added status. The
 * rest get a name or mobile number and an invite button that sends an SMS. Tapping add posts an
 * attention request through the host BaseActivity. On success the contact's type and the
 * friendship data are updated and the list redraws, which swaps the button for the status text.
 * The contact list is held by reference, so removeContact and addContacts change the caller's
 * list.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.DMContactNewlyIncreasedController;
import com.sollazo.business.dialog.UserInfoAttentionAndUnfollowDialogForContact;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DBFriendshipAttentionSynchUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 用于显示专门用于手机联系人,几个特殊的item需要特殊的设置
 * @ClassName: MobileContactsAdapter
 */
public class MobileContactsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<DBMobileListinfo> contacts;
	/**
	 * sendAttentionRequest needs this to send its request, and only the four-argument constructor
	 * sets it.
	 */
	private BaseActivity activity;
	private int filterType = -1;
	private int extraFlag=0;
	int offset = 0;
	
 
	public MobileContactsAdapter(Context context, List<DBMobileListinfo> contacts) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		
	}
	public MobileContactsAdapter(Context context, List<DBMobileListinfo> contacts,int filterType,BaseActivity activity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		this.filterType = filterType;
		this.activity = activity;
	}	
	/**
	 * Besides storing the type, resets the mobile count kept by DMContactNewlyIncreasedController.
	 */
	public void setFilterType(int type){
		this.filterType  = type;
        DMContactNewlyIncreasedController.clearMobileCount();
	}
	public void removeContact(DBMobileListinfo contact) {
		contacts.remove(contact);
		notifyDataSetChanged();
	}

	public void addContacts(List<DBMobileListinfo> newContacts) {
		contacts.addAll(newContacts);
		
		notifyDataSetChanged();
	}

	public void setContacts(List<DBMobileListinfo> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	/**
	 * Does the same as setContacts.
	 */
	public void replaceContacts(List<DBMobileListinfo> newContacts) {
		this.contacts = newContacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two row kinds: 0 for app users and 1 for plain contacts, matching the two layouts in
	 * getView.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		DBMobileListinfo mli = null;
		try {
			mli = contacts.get(position);
			String uid = mli.getUid();
			// A null, empty or literal "null" uid counts as 0, so the contact becomes a plain
			// contact (type 1), while "57" gives type 0. A uid that is not a number throws, is
			// logged in the catch, and falls back to type 0.
			int ulid = Integer.valueOf(uid == null || uid.equals("null") || uid.equals("") ? "0":uid);
			if (ulid <= 0) {
				return 1;
			} else if (ulid > 0) {
				return 0;
			}
		} catch (Exception e) {
			LogUtils.d("DBMobileListinfo:" + mli.toString());
		}
		return 0;
	}

	/**
	 * Opens the super card for the contact's uid, passing the fixed value 15.
	 */
	private static OnClickListener createProfileClickListener(final Context context, final DBMobileListinfo contact) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openSuperCardFrom(context, contact.getUid(), 15);
				
			}
		};
	}

	/**
	 * Hands the contact to UIHelper.sendSms when the invite button is tapped.
	 */
	private OnClickListener createInviteClickListener(final Context context, final DBMobileListinfo contact) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new StringBuffer("contactinvite_sendinvite");
				UIHelper.sendSms(context, contact);
			}
		};
	}
	
	/**
	 * Posts to the attention endpoint with the logged-in user's token and uid, the client info,
	 * the from value 2 and the contact's uid as target. A response containing "success":1 maps
	 * type "1" to "2" and any other type to "0". That type is written to the friendship data and
	 * the contact, and the list redraws so the row shows the added status instead of the button.
	 * Otherwise the message under error.message is shown, or "添加失败" when there is none.
	 */
	private void sendAttentionRequest(final DBMobileListinfo listinfo){
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "attention";
		HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("from", 2);
		requestDataMap.put("apptoken",  AppContext.getInstance().getLoginInfo().getToken());
		requestDataMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestDataMap.put("target", listinfo.getUid());

		requestVo.requestDataMap = requestDataMap;
		activity.sendRequest(context, requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCached) {
				if(result != null && result.contains("\"success\":1")){
					String type = "0";
					if(listinfo.getType().equals("1")){
						type = "2";
					}else{
						type = "0";
					}
					DBFriendshipAttentionSynchUtils.updateAttention(listinfo.getUid(), type);
					listinfo.setType(type);
					notifyDataSetChanged();
					UIUtils.showToast("添加成功");
				}else{
					String errorMsg = JSONUtils.getString(result,"error","");
					errorMsg = JSONUtils.getString(errorMsg,"message","添加失败");
					UIUtils.showToast(errorMsg);
				}
			}
		});	
		
	}
	/**
	 * Set through setTag; UnfollowClickListener only checks whether it is null to choose the
	 * dialog's last argument.
	 */
	Button button;

	public void setTag(int extraFlag, Button button) {
		this.extraFlag = extraFlag;
		this.button = button;
	}

	// Opens the unfollow dialog for a contact.
	private class UnfollowClickListener implements OnClickListener {
		private DBMobileListinfo listinfo;
		private ImageView avatarView;
		private Context context;

		@Override
		public void onClick(View v) {
			 Object[] objects = {AppContext.getInstance().getLoginInfo(),listinfo.getDBFriendship(),avatarView,listinfo};
			 if(button != null) {
			  new UserInfoAttentionAndUnfollowDialogForContact((Activity)context,R.string.user_info_unfollow_dialog,R.string.user_info_unfollow_dialog_checkbox,MobileContactsAdapter.this,true).execute(objects);
			 } else {
			  new UserInfoAttentionAndUnfollowDialogForContact((Activity)context,R.string.user_info_unfollow_dialog,R.string.user_info_unfollow_dialog_checkbox,MobileContactsAdapter.this,false).execute(objects);
			 }
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged, and convertView is returned as it stands at that
		// point.
		try {
			DBMobileListinfo contact = contacts.get(position);

			switch (getItemViewType(position)) {
			case 0: {// 已经是用户
				MobilesListItemView view = null;

				// Views are cached in the row tag; because getItemViewType separates the two
				// kinds, a recycled row is always of the same kind, so the cast of its tag
				// matches.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_yuanfen_type4, null);
					view = new MobilesListItemView();
					view.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
					view.nameText = (TextView) convertView.findViewById(R.id.business_card_item_txt_name);
					view.companyText = (TextView) convertView.findViewById(R.id.business_card_item_txt_company);
					view.actionButton = (Button) convertView.findViewById(R.id.action_btn);
					view.statusText = (TextView) convertView.findViewById(R.id.status_text);

					convertView.setTag(view);
				} else {

					view = (MobilesListItemView) convertView.getTag();
				}
				try {
					FrescoImageHelper.getAvatar(URLs.buildFaceUrl(contact.getUid(), "s"), view.avatar);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Resets the texts, button and status to their defaults because the row may be
				// recycled from another contact.
				view.nameText.setText("");
				view.companyText.setText("");
				view.actionButton.setText("添加");
				view.actionButton.setVisibility(View.VISIBLE);
				view.statusText.setText("已添加");
				view.statusText.setVisibility(View.GONE);

				// Falls back to the uname when the name is empty.
				if(StringUtils.isNotEmpty(contact.getName())) {
					view.nameText.setText(contact.getName());
				}else{
					view.nameText.setText(contact.getUname());
				}
					// With both company and post valid the line reads "Company Post". When only
					// one is valid the two are joined without a space, and when neither is the
					// line stays cleared.
					if(new InfoMethod().isValidString(contact.getCompany()) && new InfoMethod().isValidString(contact.getPost())) {
						view.companyText.setText(contact.getCompany() + " " + contact.getPost());
					} else if(new InfoMethod().isValidString(contact.getCompany()) || new InfoMethod().isValidString(contact.getPost())) {
						view.companyText.setText(contact.getCompany() + contact.getPost());
					}

				view.avatar.setOnClickListener(createProfileClickListener(context, contact));
				final DBMobileListinfo listinfo = contact;
				
				// Drops any listener left from a recycled row before the type decides whether to
				// attach a new one.
				view.actionButton.setOnClickListener(null);
				// The type must be numeric; otherwise parseInt throws into the outer catch.
				final int type = Integer.parseInt(listinfo.getType());
				// Types 1 and -2 show the add button, while 0 and 2 hide it and show the "已添加"
				// status. Other values keep the defaults set above.
				if(type == 1 || type == -2){
					view.actionButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendAttentionRequest(listinfo);
						}
					});
					view.actionButton.setVisibility(View.VISIBLE);
				} else if (type == 2) {
					
						view.actionButton.setVisibility(View.GONE);
						view.statusText.setVisibility(View.VISIBLE);
											
				} else if(type == 0){
					view.actionButton.setVisibility(View.GONE);
					view.statusText.setVisibility(View.VISIBLE);
				}
				
				 view.avatar.setVisibility(View.VISIBLE);
				 view.nameText.setVisibility(View.VISIBLE);
				 view.companyText.setVisibility(View.VISIBLE);
				 
				 view.actionButton.setTag(listinfo);
				 
				 
			}
				break;
			case 1: {// 只是普通联系人
				InviteCodeSearchListItemView view = null;

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_invite_friend, null);
					view = new InviteCodeSearchListItemView();
					view.container = (LinearLayout)convertView.findViewById(R.id.container_layout);
					view.nameText = (TextView)convertView.findViewById(R.id.txt_name);
					view.inviteButton = (Button)convertView.findViewById(R.id.btn_invite);
					
					convertView.setTag(view);
				} else {

					view = (InviteCodeSearchListItemView) convertView.getTag();
				}

				// Shows the mobile number when the contact has no name.
				if(StringUtils.isNotEmpty(contact.getName())) {
					view.nameText.setText(contact.getName());
				}else{
					view.nameText.setText(contact.getMobile());
				}
				view.inviteButton.setOnClickListener(createInviteClickListener(context, contact));
				break;
			}
				
			}
		} catch (Exception e) {
			LogUtils.d("MobileContactsAdapter", e.getMessage());
		}
		
		return convertView;
	}

	/**
	 * Holder for a plain-contact row's views, stored in the row's tag.
	 */
	public static class InviteCodeSearchListItemView {
		public LinearLayout container;
		public TextView nameText;
		public Button inviteButton;
	}

	/**
	 * Holder for an app-user row's views, stored in the row's tag.
	 */
	public static class MobilesListItemView {
		public SimpleDraweeView avatar;
		public TextView nameText;
		public TextView companyText;
		public Button actionButton;
		public TextView statusText;
	}

}
