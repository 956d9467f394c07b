/*
 * Fetches a uid from the backend's myinvitepeople method for the logged-in user. When that uid is
 * a positive integer, it is stored in shared preferences under a key made of a fixed prefix plus
 * the current login uid. The request runs on ThreadPoolQueue, so updateMyInvitePeople returns at
 * once.
 */
package com.sollazo.business.task;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;

/**
 * 更新我邀请的人，结果保存到本地配置。
 * 
 */
public class UpdateMyInvitePeopleTask {

	private AppContext _mAppContext;

	public UpdateMyInvitePeopleTask(AppContext appContext) {
		this._mAppContext = appContext;
	}

	public void updateMyInvitePeople() {
		ThreadPoolQueue.execute(new Runnable() {

			@Override
			public void run() {
				User user = _mAppContext.getLoginInfo();

				RequestVo vo = new RequestVo();
				vo.context = _mAppContext;
				vo.requestUrl = "http://api.backend-host.example/api";

				RequestVo.RequestJsonFactory rjFactory = new RequestVo.RequestJsonFactory();
				rjFactory.setMethod("myinvitepeople");

				Object[] params = new Object[] { "6.0", Constants.APP,
						_mAppContext.getDeviceInfo().mIMEI, "android",
						user.getToken(), user.getUid() };
				rjFactory.setParams(params);
				vo.requestJsonFactory = rjFactory;

				String result = (String) HttpUtil.postJsonFactory(vo);

				LogUtils.d("result：" + result);

				// An empty response leaves the stored value unchanged.
				if (StringUtils.StrTxt(result)) {
					String mResult = JSONUtils.getString(result, "result", "");
					String uid = JSONUtils.getString(mResult, "uid", "");

					// toInt falls back to 0, so a missing or non-numeric uid is skipped. For
					// example, "15" is stored as 15, while "" or "abc" writes nothing.
					if (StringUtils.toInt(uid, 0) > 0) {
						SharedPreferencesUtil spUtil = new SharedPreferencesUtil(
								AppContext.getInstance());
						String cuid = AppContext.getInstance()
								.getLoginUid() + "";
						// Appending the login uid gives each account its own key, so switching
						// accounts does not overwrite another account's value.
						spUtil.put(
								PreferenceConstants.HAVEVEIN_PARAM_KEY.myInvitePeopleKey
										+ cuid, StringUtils.toInt(uid, 0));
						LogUtils.d("我邀请的人更新数据完毕KV...");
					}

				}
			}
		});

	}
}
