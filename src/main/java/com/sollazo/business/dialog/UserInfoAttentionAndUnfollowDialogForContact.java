/*
 * Sends a follow or unfollow request for one contact and, on success, moves the contact's
 * attention value to its next state locally. doInBackground passes the caller's arguments to
 * sendAttentionRequest. That method picks the server method from the current attention value,
 * posts it and returns the reply together with the inputs. doStuffWithResult then reads that
 * array, checks the reply, changes the attention and type values, saves both rows through
 * saveFriendship and refreshes the optional adapter. Server errors are shown as toasts, while
 * exceptions are only logged.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.MobileContactsAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.NewFriendsService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import org.json.JSONObject;

/**
 * Both type parameters are Object[]. The input holds User, DBFriendship, ImageView and
 * DBMobileListinfo, and the result puts the raw reply in front of them.
 */
public class UserInfoAttentionAndUnfollowDialogForContact extends BaseLoadingDialog<Object[],Object[]>{

	/*
	 * unfollow is friend 0
	 * unfollow is partner 2
	 * follow is friends -2
	 * follow is partner 1
	 */
	
	private BaseAdapter adapter;
	/**
	 * Has effect only when an adapter is set. When true, a successful follow also removes the
	 * contact from the list, so the adapter must then be a MobileContactsAdapter.
	 */
	private boolean refreshAdapter = false;
	/**
	 * Controls only the follow success toast; the unfollow success toast and the server error
	 * toasts are shown either way.
	 */
	private boolean showToast = true;
	public UserInfoAttentionAndUnfollowDialogForContact(Activity activity,
			int loadingMessage, int errorMessage) {
		super(activity, loadingMessage, errorMessage);
	}

	/**
	 * Chains to the base constructor first, then replaces the default of showing the follow toast.
	 */
	public UserInfoAttentionAndUnfollowDialogForContact(Activity activity,
			int loadingMessage, int errorMessage, boolean showToast) {
		this(activity, loadingMessage, errorMessage);
		this.showToast = showToast;
	}

	/**
	 * Only this constructor sets an adapter, so only dialogs built with it refresh a list or
	 * remove a contact from it.
	 */
	public UserInfoAttentionAndUnfollowDialogForContact(Activity activity,
			int loadingMessage, int errorMessage, BaseAdapter adapter,
			boolean refreshAdapter) {
		this(activity, loadingMessage, errorMessage);
		this.adapter = adapter;
		
		this.refreshAdapter = refreshAdapter;
	}

	
	

	
	/**
	 * Opens the local database file and writes the friendship's attention value and the contact
	 * row. It is called after the in-memory objects have been changed, so it stores the new state.
	 */
	public void saveFriendship(DBFriendship friendship,DBMobileListinfo mobileListinfo){
		FinalDBDemai  finalDBDemai = new FinalDBDemai(mActivity, "demaiThree.db");
		NewFriendsService db = new NewFriendsService(finalDBDemai);
		db.updateAttention(friendship, friendship.getAttention()+"");
		db.updateMobileListinfo(mobileListinfo);
	}

	@Override
	public void doStuffWithResult(final Object[] arr) {
		try {
			// Indexes match the array built in sendAttentionRequest: 0 reply, 2 friendship, 3
			// image, 4 contact. If that method returned null, this read throws and the catch below
			// only logs it.
			String json = (String)arr[0];
			DBFriendship friendship = (DBFriendship)arr[2];
			ImageView image = (ImageView)arr[3];
			DBMobileListinfo mobileListinfo = (DBMobileListinfo)arr[4];
			
			// Attention 0 or 2 means an unfollow was sent, so success needs the result to be
			// exactly "true". The state then moves from 2 to 1 and from 0 to -2.
			if(Integer.parseInt(friendship.getAttention()) == 0 || Integer.parseInt(friendship.getAttention()) == 2){
				// An empty or null reply ends here with no toast and no state change.
				if(TextUtils.isEmpty(json)){
					return;
				}
				JSONObject jsonObject = new JSONObject(json);
				String[] result = {JSONUtils.getString(jsonObject, "result", "") };
				if (result[0].equals("true")) {
					if(Integer.parseInt(friendship.getAttention()) == 2){
		        		friendship.setAttention("1");
		        		mobileListinfo.setType("1");
		    		}else{
		    			friendship.setAttention("-2");
		    			mobileListinfo.setType("-2");
		    		}
		        	UIHelper.showToast(mActivity, mActivity.getString(R.string.cancle_attention_success));
		        	saveFriendship(friendship,mobileListinfo);
		        	
		        	if(adapter != null){
		    			adapter.notifyDataSetChanged();
		    		}
		        	
		        	
		        	
				}else {
					// The error field is parsed as a nested JSON object. If it is absent, the
					// default "false" is not valid object text, so the constructor throws and the
					// failure is only logged.
					String resultError = JSONUtils.getString(jsonObject, "error", "false");
					JSONObject jsonObjectError = new JSONObject(resultError);
					String[] results = {JSONUtils.getString(jsonObjectError, "message", "false")};
					UIHelper.showToast(mActivity,results[0],3000);
					
				}
				
			}else if(Integer.parseInt(friendship.getAttention()) == -2 || Integer.parseInt(friendship.getAttention()) == 1){
				
				if(TextUtils.isEmpty(json)){
					return;
				}
				
				JSONObject jsonObject = new JSONObject(json);
				String[] result = {JSONUtils.getString(jsonObject, "result", "") };
				// A follow counts as done when the result text contains "userid", not when it
				// equals "true".
				if (result[0].contains("userid")) {
					if(adapter != null){
						// Removal happens before the state change. The cast throws unless the
						// adapter is a MobileContactsAdapter, and the catch then turns that into a
						// log line with nothing saved.
						if(refreshAdapter){
							((MobileContactsAdapter) adapter).removeContact(mobileListinfo);
						}
					}
					// Follow moves 1 to 2 and -2 to 0, the reverse of the unfollow path, so the
					// next call sends the opposite request.
					if(Integer.parseInt(friendship.getAttention()) == 1){	
						friendship.setAttention(2+"");
						mobileListinfo.setType("2");
					}else{
						friendship.setAttention(0+"");
						mobileListinfo.setType("0");
					}
					if(showToast){
						UIHelper.showToast(mActivity, mActivity.getString(R.string.send_attention_success));
					}
					
		        	saveFriendship(friendship,mobileListinfo);
		        	if(adapter != null){
		    			adapter.notifyDataSetChanged();
		    		}
				}else {
					String resultError = JSONUtils.getString(jsonObject, "error", "false");
					JSONObject jsonObjectError = new JSONObject(resultError);
					String[] results = {JSONUtils.getString(jsonObjectError, "message", "false")};
					UIHelper.showToast(mActivity,results[0],3000);
					
				}
			
			}
		} catch (Exception e) {
			LogUtils.d("UserInfoAttentionAndUnfollowDialog", "错误："+e.getMessage());
			
		}
	}

	/**
	 * Reads only objects[0], which must hold User, DBFriendship, ImageView and DBMobileListinfo in
	 * that order. Returns null when anything throws, such as a non-numeric attention value or a
	 * failed post.
	 */
	public Object[] sendAttentionRequest(Object[]... objects) {
		String json = null;
		try {
			mActivity.getMainLooper();
			User user =  (User) objects[0][0];
			DBFriendship friendship = (DBFriendship) objects[0][1];
			ImageView image = (ImageView) objects[0][2];
			DBMobileListinfo mobileListinfo = (DBMobileListinfo) objects[0][3];
			RequestVo requestVo = new RequestVo();
    		requestVo.requestUrl = URLs.feedBase;
    		RequestVo.RequestJsonFactory requestJsonFactory = new RequestVo.RequestJsonFactory();
    		// 0 and 2 select delbussifriend, 1 and -2 select AddAttentionProcess, and any other
    		// value sets no method.
    		if(Integer.parseInt(friendship.getAttention()) == 0){
    			requestJsonFactory.setMethod("delbussifriend");
    			
    		}else if(Integer.parseInt(friendship.getAttention()) == 1){
    			requestJsonFactory.setMethod("AddAttentionProcess");
    			
    		}else if(Integer.parseInt(friendship.getAttention()) == 2){
    			requestJsonFactory.setMethod("delbussifriend");
    			
    		}else if(Integer.parseInt(friendship.getAttention()) == -2){
    			requestJsonFactory.setMethod("AddAttentionProcess");
    			
    		}
    		// Parameters are positional: the fixed "2.18", the client tag, the device id,
    		// "android", the user's token and uid, and last the contact's uid.
    		requestJsonFactory.setParams(new Object[] { "2.18", Constants.clientTag,
					mDeviceInfo.deviceId, "android", user.getToken(),
					user.getUid(),friendship.getUid()});
    		requestVo.requestJsonFactory = requestJsonFactory;
    		// A null reply still returns the array, and doStuffWithResult then stops at its empty
    		// check.
    		json = (String) HttpUtil.postJsonObjectDefault(requestVo);
    		// This order must match the indexes read in doStuffWithResult.
    		return new Object[]{json,user,friendship,image,mobileListinfo};
		} catch (Exception e) {
			LogUtils.d("UserInfoAttentionAndUnfollowDialog", "请服务器失败 fail:"+e.getMessage());
		}
		return null;
	}

	/**
	 * Passes the caller's arguments on unchanged; the array returned is the one doStuffWithResult
	 * indexes.
	 */
	@Override
	public Object[] doInBackground(Object[]... arg0) {
		return sendAttentionRequest(arg0);
	}
}
