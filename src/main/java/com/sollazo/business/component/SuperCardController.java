/*
 * Keeps super card data in a local cache file and refreshes the user's own card from the server.
 * Reads decode the cached JSON into SuperCardFirstResult. requestCardInfo and markPayPwdSet both
 * write the own-card file through saveFirstResult: the first stores the raw server reply, the
 * second re-serializes the cached card after changing it. Photo cell sizes are computed from the
 * screen width.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;

/**
 * 超级名片：本地缓存的读写与自己名片的刷新
 */
public class SuperCardController {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static SuperCardController instance = new SuperCardController();

	private SuperCardController() {
	}

	public static SuperCardController getInstance() {
		return instance;
	}

	/**
	 * 自己的名片（本地缓存）
	 */
	public SuperCardFirstResult getFirstResult(Context context) {
		return readSuperCard(context, null, true);
	}

	/**
	 * 读取缓存的名片：自己的存为 supercardinfo.data，他人的为 supercardinfo+uid.data
	 */
	public SuperCardFirstResult readSuperCard(Context context, String uid, boolean isSelf) {
		String fileName = isSelf ? "supercardinfo" : "supercardinfo" + uid;
		// The path joins the urls directory and the file name; for another user with uid "42", for
		// example, the file is supercardinfo42.data.
		String cache = FileUtils.read(context, Constants.GFile.getUrlsPath(context) + "/" + fileName + ".data");
		return GsonUtils.fromJson(cache, SuperCardFirstResult.class);
	}

	private void saveFirstResult(Context context, String data) {
		// Only the own-card file is written here; this class never saves cards of other users.
		FileUtils.writeFile(context, data.getBytes(), Constants.GFile.getUrlsPath(context), "supercardinfo.data", false);
	}

	/**
	 * 请求自己的名片并保存到本地
	 */
	public void requestCardInfo(final BaseActivity activity) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "cardinfo";
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("apptoken", StringUtils.getAppToken(activity));
		requestMap.put("uid", StringUtils.getUid(activity));
		requestMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestMap;
		activity.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String data, boolean isCache) {
				// The reply is stored as-is, without parsing, and only when it contains
				// "success":1; any other reply leaves the old cache in place.
				if (data != null && data.contains("\"success\":1")) {
					saveFirstResult(activity, data);
				}
			}
		});
	}

	/**
	 * 设置支付密码后更新本地名片
	 */
	public void markPayPwdSet(Context context) {
		SuperCardFirstResult firstResult = getFirstResult(context);
		// With no cached card the method does nothing.
		if (firstResult != null) {
			firstResult.haspaypwd = 1;
			saveFirstResult(context, GsonUtils.toJson(firstResult));
		}
	}

	public boolean isBlankValue(String value) {
		// The first check keeps trim from running on null; for example " ", "NULL" and "null" all
		// count as blank.
		return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim()) || "null".equalsIgnoreCase(value);
	}

	/**
	 * 名片照片格子边长：屏宽去掉左右各 12 后六等分，图片再小 12dp
	 */
	public int getPhotoSizeForN(Activity activity) {
		// For example, a 1080-pixel screen gives (1080 - 24) / 6 = 176; if dip2px returns 36 for
		// 12dp, the size is 140.
		return (int) ((DeviceInfoUtils.getScreenWidth(activity) - 24) / 6f) - DeviceInfoUtils.dip2px(activity, 12.0F);
	}

	/**
	 * 圆形头像格子边长：同上，另扣 60 的间隔
	 */
	public int getPhotoSizeForCircle(Activity activity) {
		// On the same 1080-pixel screen: (1080 - 24 - 60) / 6 = 166, minus 36 gives 130.
		return (int) ((DeviceInfoUtils.getScreenWidth(activity) - 24 - 60f) / 6f) - DeviceInfoUtils.dip2px(activity, 12.0F);
	}
}
