/*
 * Sends a follow or unfollow request for a recommended person and applies the server's reply to
 * that person's entry. doInBackground takes a single Object[] of user, entity and image view,
 * picks the server method from entity.type and posts it. It returns an array holding the reply,
 * user, entity and view. doStuffWithResult reads that same array layout and checks entity.type
 * again to decide how to judge the reply. On success it changes the entity's type, calls
 * updateOrInsertUser and refreshes the adapter so the list shows the new state.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import org.json.JSONObject;

/**
 * @className AttentionAndUnfollowDialog
 * @classDescription 通过网络关注 通过网络取关
 */
public class AttentionAndUnfollowDialog extends BaseLoadingDialog<Object[], Object[]> {
	private static final String TAG = "AttentionAndUnfollowDialog";

	/**
	 * Optional list adapter; when it is non-null it is refreshed after a successful change so the
	 * row redraws with the entity's new type.
	 */
	private BaseAdapter mAdapter;

	public AttentionAndUnfollowDialog(Activity activity, int loading_msg_id, int failed_msg_id, BaseAdapter adapter) {
		super(activity, loading_msg_id, failed_msg_id);
		mAdapter = adapter;
	}

	@Override
	public Object[] doInBackground(Object[]... params) {
		// Stays null when anything below throws, so the caller then receives null instead of a
		// result array.
		Object[] objpa = null;
		try {
			mActivity.getMainLooper();
			// 获取参数
			Object[] objects = params[0];
			User user = (User) objects[0];
			PublicEntityComponent.FERecommendPeople entity = (PublicEntityComponent.FERecommendPeople) objects[1];
			ImageView iView = (ImageView) objects[2];

			RequestVo vo = new RequestVo();
			vo.context = mActivity;
			vo.requestUrl = "https://api.example/appapi";

			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			// Types "0" and "2" call delbussifriend (unfollow), while "1" and "-2" call
			// AddAttentionProcess (follow). Any other type leaves the method unset.
			if (entity.type.equals("0")) {
				// 状态为 0 时调用取消关注接口 delbussifriend
				jsonFactory.setMethod("delbussifriend");
			} else if (entity.type.equals("1")) {
				jsonFactory.setMethod("AddAttentionProcess");
			} else if (entity.type.equals("2")) {
				jsonFactory.setMethod("delbussifriend");
			} else if (entity.type.equals("-2")) {
				jsonFactory.setMethod("AddAttentionProcess");
			}
			// Parameter order is version, app constant, device IMEI, platform, the user's token,
			// the user's own uid, then the target person's uid.
			Object[] resParams = { "6.0", Constants.APP, mDeviceInfo.mIMEI, "android", user.getToken(), user.getUid(), entity.uid };
			jsonFactory.setParams(resParams);
			vo.requestJsonFactory = jsonFactory;
			String result = (String) HttpUtil.postJsonFactory(vo);
			// Layout read by doStuffWithResult: index 0 is the reply string, 1 the user, 2 the
			// entity and 3 the view.
			objpa = new Object[] { result, user, entity, iView };
		} catch (Exception e) {
			LogUtils.d(TAG, "请服务器失败 fail:" + e.getMessage());
		}
		return objpa;
	}

	@Override
	public void doStuffWithResult(Object[] obj) {
		// A null array or a wrong cast throws here and is only logged, so no toast or refresh
		// happens.
		try {
			final String result = (String) obj[0];
			final PublicEntityComponent.FERecommendPeople entity = (PublicEntityComponent.FERecommendPeople) obj[2];
			ImageView iView = (ImageView) obj[3];
			// For unfollow types, success means the reply's result field equals "true". For follow
			// types (below), success means result contains "userid".
			if (entity.type.equals("0") || entity.type.equals("2")) {// isAttentted
																		// ==>
																		// true
				if (!TextUtils.isEmpty(result)) {
					JSONObject j = new JSONObject(result);
					String[] obj1 = { JSONUtils.getString(j, "result", "") };
					if (obj1[0].equals("true")) {
						// The type is replaced by the value getAttentioned derives from the
						// current numeric type, so the next tap picks the opposite request.
						entity.type = String.valueOf(PublicEntityComponent.FERecommendPeople.getAttentioned(Integer.parseInt(entity.type)));
						// 取关成功
						UIHelper.showToast(mActivity, mActivity.getString(R.string.havevein_recommend_concern_unfollow));
						// 更新数据
						updateOrInsertUser(entity);
						// 更新UI
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// The error field is parsed as a nested JSON object. If it is missing, the
						// default "false" is not an object, the parse throws and the failure is
						// only logged.
						String error = JSONUtils.getString(j, "error", "false");
						JSONObject je = new JSONObject(error);
						String[] messages = { JSONUtils.getString(je, "message", "false") };
						UIHelper.showToast(mActivity, String.valueOf(messages[0]), 3000);
					}
				}
			} else if (entity.type.equals("-2") || entity.type.equals("1")) {// isAttentted
																				// ==>
																				// false
				if (!TextUtils.isEmpty(result)) {
					JSONObject j = new JSONObject(result);
					String[] obj1 = { JSONUtils.getString(j, "result", "") };
					if (obj1[0].contains("userid")) {
						entity.type = String.valueOf(PublicEntityComponent.FERecommendPeople.getAttentioned(Integer.parseInt(entity.type)));
						// 加关注成功
						UIHelper.showToast(mActivity, mActivity.getString(R.string.havevein_recommend_concern_sucess));
						// 更新数据
						updateOrInsertUser(entity);
						// 更新UI
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						String error = JSONUtils.getString(j, "error", "false");
						JSONObject je = new JSONObject(error);
						String[] messages = { JSONUtils.getString(je, "message", "false") };
						UIHelper.showToast(mActivity, messages[0], 3000);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
	}

	/**
	 * Has no body here, so a success does not change any stored data unless a subclass overrides
	 * this method.
	 */
	public void updateOrInsertUser(PublicEntityComponent.FERecommendPeople entity) {
	}
}
