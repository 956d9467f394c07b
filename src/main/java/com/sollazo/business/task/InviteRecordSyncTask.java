/*
 * Pulls the logged-in user's invitation records from the backend page by page and stores them in
 * T_INVITERECORD of demaiThree.db, broadcasting a refresh intent for listeners. synchron runs on
 * the thread pool. It takes the newest stored record time for this owner as the starting point. It
 * then calls getInviteRecordList repeatedly, advancing skip by each returned count.
 * getInviteRecordList sends the request, tags each record with the owner and a composite id, and
 * hands the page to replaceList.
 */
package com.sollazo.business.task;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBInviteRecord;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 1.拉取我邀请注册的人的信息所有数据 2.查找最新添加的一条记录的时间。
 */
public class InviteRecordSyncTask {

	private static final String TAG = "InviteRecordSyncTask";

	private AppContext _mAppContext;
	private FinalDBDemai _mFinalDBDemai;

	public InviteRecordSyncTask(AppContext appContext) {
		this._mAppContext = appContext;
		this._mFinalDBDemai = new FinalDBDemai(appContext,
				"demaiThree.db");
	}

	/**
	 * Returns the page's record count only when the server's hasmore is above 0, otherwise 0. That
	 * return value alone drives synchron's loop.
	 */
	private int getInviteRecordList(String time, int skip, int pageSize) {
		User user = _mAppContext.getLoginInfo();

		RequestVo vo = new RequestVo();
		vo.requestUrl = "http://api.backend-host.example/api";

		RequestVo.RequestJsonFactory rjFactory = new RequestVo.RequestJsonFactory();
		rjFactory.setMethod("Getinvitations");

		Object[] params = new Object[] { "6.0", Constants.APP,
				_mAppContext.getDeviceInfo().mIMEI, "android", user.getToken(),
				user.getUid(), time, pageSize, skip };

		rjFactory.setParams(params);
		vo.requestJsonFactory = rjFactory;

		String result = (String) HttpUtil.postJsonFactory(vo);

		LogUtils.d(TAG, result);

		// A null or empty response returns 0, which ends the loop.
		if (result != null && !result.equals("")) {
			try {
				String ownnerId = _mAppContext.getLoginUid() + "";
				JSONObject mDataJson = new JSONObject(result);
				String resultStr = JSONUtils.getString(mDataJson, "result", "");
				// The "result" field holds JSON text, which is parsed twice: once for data and
				// once for hasmore.
				String dataStr = JSONUtils.getString(new JSONObject(resultStr),
						"data", "");
				Integer has = JSONUtils.getInt(new JSONObject(resultStr),
						"hasmore", 0);
				List<DBInviteRecord> userList = GsonUtils.fromJson(dataStr,
						new TypeToken<List<DBInviteRecord>>() {
						});

				LogUtils.d(InviteRecordSyncTask.class.getCanonicalName(),
						"userList.size()=" + userList.size());

				for (DBInviteRecord item : userList) {
					item.setOwnerId(ownnerId);
					// Example: owner "7" and invitee uid "42" give ouid "7_A_42".
					item.setOuid(ownnerId + "_A_" + item.getUid());
				}

				_mFinalDBDemai.replaceList(userList,
						"T_INVITERECORD");
				// Broadcasts for a single final first page. That case returns 0, so synchron's
				// first-page broadcast would not fire.
				if (has <= 0 && skip == 0 && userList.size() > 0) {
					AppContext.getInstance().sendBroadcast(
							new Intent("com.sollazo.inviterecoed.Refresh"));
				}
				// Trace: page one holds 20 records with hasmore 1 and returns 20. Page two (skip
				// 20) holds 5 with hasmore 0 and returns 0, ending the loop. The records of both
				// pages are stored.
				return has > 0 ? userList.size() : 0;
			} catch (Exception e1) {
				LogUtils.d(TAG, e1.getMessage());
			}
		}
		return 0;
	}

	public void synchron() {
		ThreadPoolQueue.execute(new Runnable() {
			@Override
			public void run() {

				int skip = 0;
				try {
					// "0" is sent when no record is stored yet for this owner.
					String updatetime = "0";

					String uid = _mAppContext.getLoginInfo().getUid();

					if (StringUtils.StrTxt(uid)) {

						List<DBInviteRecord> userList = _mFinalDBDemai
								.findByWhere("ownerId", uid,
										DBInviteRecord.class,
										"T_INVITERECORD",
										" time desc limit 0, 1");

						if (userList != null && userList.size() > 0) {
							updatetime = userList.get(0).getTime() + "";
						}
						int size = 0;
						do {
							size = getInviteRecordList(updatetime, skip, 20);
							// A first page that reports more records triggers an early refresh, so
							// listeners can show data before later pages arrive.
							if (skip == 0 && size > 0) {
								Intent intent = new Intent(
										"com.sollazo.inviterecoed.Refresh");
								AppContext.getInstance().sendBroadcast(
										intent);
							}
							skip += size;

						} while (size > 0);

						// After the loop size is always 0, so this tests skip > 0. In the trace
						// above skip is 20, giving a final broadcast. In the single-page case skip
						// stays 0, and the broadcast came from getInviteRecordList instead.
						if (skip > size) {
							Intent intent = new Intent(
									"com.sollazo.inviterecoed.Refresh");
							AppContext.getInstance().sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
