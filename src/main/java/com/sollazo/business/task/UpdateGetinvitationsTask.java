/*
 * A Runnable that syncs the logged-in user's invitees into T_INVITEPEOPLES of demaiThree.db. run
 * returns early without network or login and makes sure the table exists. It takes the newest
 * stored time for this owner as the starting point, then calls getInvitePeoples 20 at a time,
 * advancing skip by each page's count until a page comes back empty. Each page is tagged with the
 * owner and a composite id and handed to replaceList.
 */
package com.sollazo.business.task;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBInvitePeople;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

/**
 * 更新我邀请的人的信息
 * 
 */
public class UpdateGetinvitationsTask implements Runnable {

	protected static final String TAG = "UpdateGetinvitationsTask";

	private AppContext _mAppContext;

	private FinalDBDemai _mFinalDBDemai;

	/**
	 * The owner id is concatenated when the instance is created, so it reflects whoever is logged
	 * in at that moment.
	 */
	public String sqlMobile = "SELECT COUNT(*) FROM "
			+ "T_INVITEPEOPLES" + " WHERE OWNERID="
			+ AppContext.getInstance().getLoginUid();

	public UpdateGetinvitationsTask(AppContext appContext) {
		_mAppContext = appContext;
		_mFinalDBDemai = new FinalDBDemai(_mAppContext, "demaiThree.db");
	}

	@Override
	public void run() {
		if (!_mAppContext.isNetworkConnected()) {
			return;
		}
		int skip = 0;
		try {

			User user = _mAppContext.getLoginInfo();
			String updatetime = "0";
			String uid = user.getUid();
			// 做个登录检查
			if (_mAppContext.isLogin()) {
				// The table is created before the query, so the first sync on a fresh database has
				// a table to read.
				_mFinalDBDemai.createTableIfAbsent(DBInvitePeople.class,
						"T_INVITEPEOPLES");
				List<DBInvitePeople> userList = _mFinalDBDemai
						.findByWhere("ownerId", uid,
								DBInvitePeople.class,
								"T_INVITEPEOPLES",
								" time desc limit 0, 1");

				if (userList != null && userList.size() > 0) {
					updatetime = userList.get(0).getTime() + "";
				}
				int size = 0;
				// The loop stops only on an empty page, with no hasmore check. Trace: pages of 20,
				// 20 and 3 move skip to 20, 40 and 43, and a fourth request at skip 43 returns 0.
				do {
					size = getInvitePeoples(user, updatetime, skip, 20);
					skip += size;
				} while (size > 0);

				LogUtils.d("我邀请的人同步完毕...");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of records stored from this page. It returns 0 for an empty response or
	 * on any exception, which ends run's loop.
	 */
	public int getInvitePeoples(User user, String time, int skip, int pageSize) {

		try {
			RequestVo vo = new RequestVo();
			vo.context = _mAppContext;
			vo.requestUrl = "http://api.backend-host.example/api";

			RequestVo.RequestJsonFactory rjFactory = new RequestVo.RequestJsonFactory();
			rjFactory.setMethod("Getinvitations");

			Object[] params = new Object[] { "6.0", Constants.APP,
					_mAppContext.getDeviceInfo().mIMEI, "android",
					user.getToken(), user.getUid(), time, pageSize, skip };
			rjFactory.setParams(params);
			vo.requestJsonFactory = rjFactory;

			String result = (String) HttpUtil.postJsonFactory(vo);

			LogUtils.d("result：" + result);

			if (StringUtils.StrTxt(result)) {
				String mResult = JSONUtils.getString(result, "result", "");
				String data = JSONUtils.getString(mResult, "data", "");
				List<DBInvitePeople> fUserList = GsonUtils.fromJson(data,
						new TypeToken<List<DBInvitePeople>>() {
						});

				for (DBInvitePeople item : fUserList) {
					item.setOwnerId(user.getUid());// 记录所属的当前用户
					// Example: owner "7", invitee uid "42" and uper "3" give ouid "7A42A3".
					item.setOuid(user.getUid() + "A" + item.getUid() + "A"
							+ item.getUper());
				}

				_mFinalDBDemai.replaceList(fUserList,
						"T_INVITEPEOPLES");
				return fUserList.size();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("更新我邀请的人失败：" + e);
		}

		return 0;
	}

}
