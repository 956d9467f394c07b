/*
 * Fetches the user's circle records newer than the latest one stored locally and writes them into
 * T_MYCIRCLE. The task field must be set before run(), since its context and db are used
 * throughout. Any exception, including a missing login user, ends the run without a log.
 */
package com.sollazo.business.task;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class UpdateMyCircleAllRunnable implements Runnable {

	UpdateMyCircleAllTask task;

	@Override
	public void run() {
		try {
			if (!task.context.isNetworkConnected()) {
				return;
			}
			User user = task.context.getLoginInfo();
			String uid = user.getUid();
			if (task.context.isLogin()) {
				// 获取本地记录一个月圈最大的TIME
				List<DBMyCircle> dbList = task.db.findByWhere("ownerId", uid, DBMyCircle.class, "T_MYCIRCLE",
						" time desc limit 0, 1");
				String localtime = "0";
				if (dbList != null && dbList.size() > 0) {
					localtime = String.valueOf(dbList.get(0).getTime());
				}
				RequestVo requestVo = new RequestVo();
				requestVo.requestUrl = URLs.tempBase + "getmycircle";
				RequestVo.RequestStringFactory requestStringFactory = new RequestVo.RequestStringFactory();
				Map<String, Object> paraMap = new HashMap<String, Object>();
				paraMap.put("apptoken", user.getToken());
				paraMap.put("uid", user.getUid());
				paraMap.put("sendtime", System.currentTimeMillis());
				paraMap.put("nodetime", localtime);
				paraMap.put("client_info", RequestVo.getClientInfos());
				requestStringFactory.setParaMap(paraMap);
				requestVo.requestStringFactory = requestStringFactory;
				String result = (String) HttpUtil.postMapDefault(requestVo);
				if (StringUtils.isNotEmpty(result)) {
					// 进行解析
					JSONObject json = new JSONObject(result);
					String list = JSONUtils.getString(json, "list", "");
					// An empty or missing list leaves the table unchanged.
					if (StringUtils.isNotEmpty(list)) {
						List<DBMyCircle> listxx = GsonUtils.fromJson(list,
								new TypeToken<List<DBMyCircle>>() {
								});
						for (DBMyCircle info : listxx) {
							info.setOwnerId(uid);
							// Owner-prefixed key, e.g. uid 12 and cid 7 give "12A7".
							info.setOcid(uid + "A" + info.getCid());
							info.setUpdatetime(StringUtils.parseTime(info.getTime()));
						}
						task.db.replaceList(listxx, "T_MYCIRCLE");
					}
				}
			}
		} catch(Exception e){
		}

	}
}
