/*
 * Pulls the logged-in user's Sina Weibo friend list from the app API in pages of 20 and stores
 * each page in the local T_SINAWEIBOFRIENDS table. run makes sure the table exists, then calls
 * getSinaWeiboFriends with a growing skip offset until a page yields no rows. Each page is tagged
 * with the owner's uid before it is written. Any exception in run is printed and ends the sync.
 */
package com.sollazo.business.task;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBSinaShareFriendsInfo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class UpdateSinaWeiboListinfoTask implements Runnable {

	private AppContext _mAppContext;
	private FinalDBDemai _mFinalDBDemai;

	public UpdateSinaWeiboListinfoTask(AppContext appContext) {
		this._mAppContext = appContext;
		_mFinalDBDemai = new FinalDBDemai(_mAppContext, "demaiThree.db");
	}

	@Override
	public void run() {
		if (_mAppContext.isNetworkConnected()) {
			int size = 0;
			int skip = 0;
			long count = 0;
			try {
				User user = _mAppContext.getLoginInfo();
				String updatetime = "0";
				String ouid = user.getUid();
				if (_mAppContext.isLogin()) {
					_mFinalDBDemai.createTableIfAbsent(DBSinaShareFriendsInfo.class, "T_SINAWEIBOFRIENDS");
					List<DBSinaShareFriendsInfo> userList = _mFinalDBDemai.findByWhere("ownerId", ouid, DBSinaShareFriendsInfo.class,
							"T_SINAWEIBOFRIENDS", " time desc limit 0, 1");
					if (userList != null && userList.size() > 0) {
						updatetime = String.valueOf(userList.get(0).getTime());
					}
					// Paging stops only when a page returns zero rows, which also happens when a
					// request fails. With 45 friends, pages of 20, 20, 5 and 0 move skip to 20, 40
					// and 45, and then the loop ends.
					do {
						size = getSinaWeiboFriends(user, updatetime, skip, 20);
						// count is only logged, to show how many rows the owner has locally after
						// each page.
						count = _mFinalDBDemai.getCount(new String[] { "ownerId" }, new String[] { user.getUid() }, "T_SINAWEIBOFRIENDS");
						skip = skip + size;
						LogUtils.d("skip:" + skip + ",size:" + size + ",count：" + count);
					} while (size > 0);
					LogUtils.d("新浪微博好友本地同步完毕...");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private int getSinaWeiboFriends(User user, String time, int skip, int pageSize) {
		try {
			RequestVo vo = new RequestVo();
			// RequestVo.context is static, so this sets the context for every RequestVo, not just
			// for vo.
			RequestVo.context = _mAppContext;
			vo.requestUrl = "http://api.service.example/appapi";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("WeiboListinfo");
			// Positional parameters: version, app, IMEI, platform, token, uid, a literal "0", page
			// size, then skip offset.
			Object[] params = { "6.0", Constants.APP, _mAppContext.getDeviceInfo().mIMEI, "android", user.getToken(), user.getUid(), "0", pageSize, skip };
			jsonFactory.setParams(params);
			vo.requestJsonFactory = jsonFactory;
			LogUtils.d("request：" + GsonUtils.toJson(vo.requestJsonFactory));
			String result = (String) HttpUtil.postJsonFactory(vo);
			String res = JSONUtils.getString(result, "result", "");
			JSONObject json = new JSONObject(res);
			if(json.has("data")){
				String data = JSONUtils.getString(res, "data", "");
				List<DBSinaShareFriendsInfo> fUserList = GsonUtils.fromJson(data, new TypeToken<List<DBSinaShareFriendsInfo>>() {
				});
				for (DBSinaShareFriendsInfo item : fUserList) {
					item.setOwnerId(user.getUid());
					// Builds a key unique per owner: uid "100" and weiboid 7 give "100A7", so the
					// same friend can be stored once for each owner.
					item.setOuid(user.getUid() + "A" + item.getWeiboid());
				}
				_mFinalDBDemai.replaceList(fUserList, "T_SINAWEIBOFRIENDS");
				return fUserList.size();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			LogUtils.d("更新新浪微博好友通讯录失败：" + ex.getMessage());
		}
		return 0;
	}
}
