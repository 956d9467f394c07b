/*
 * Downloads the logged-in user's phone contact list in pages and stores it in T_CONTACTSFRIENDS of
 * demaiThree.db. run() takes a class-wide lock, reads the saved node time and calls
 * fetchMobileList. That method posts the request, stamps owner fields on each row and saves the
 * largest row time as the next node time. It then drops flagged rows, counts contacts not yet
 * stored and replaces the rows. The loop goes on while a page returns 500 rows, and counting must
 * come before the replace because it looks for rows still missing from the table.
 */
package com.sollazo.business.task;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.component.DMContactNewlyIncreasedController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateMobileListinfoTask implements Runnable {
	private AppContext context;
	private FinalDBDemai db;


	public UpdateMobileListinfoTask(AppContext context) {
		super();
		this.context = context;
		this.db = new FinalDBDemai(context, "demaiThree.db");
	}

	/**
	 * 检测新增的联系人并计数
	 */
	private void notifyNewContacts(List<DBMobileListinfo> list){
        if(list==null) return;
        for(DBMobileListinfo temp : list){
            String uid = temp.getUid();
            // Rows whose uid is missing, the text "null", empty, not a number or not above zero
            // are never counted.
            if(uid==null || uid.equals("null") || uid.equals("")) continue;
            try {
                Long auid = Long.valueOf(uid);
                if(auid<=0) continue;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            String uidWhere = "SELECT COUNT(uid) FROM T_CONTACTSFRIENDS WHERE ownerid = "+temp.getOwnerId()+" and uid = "+temp.getUid();
            long count = db.queryForLong(uidWhere, "T_CONTACTSFRIENDS");
            // A zero count means the contact is not in the table yet; this works only because
            // replaceList runs after this method.
            if(count <= 0){
                // Rows of type -1 or -2 are still written by replaceList but never raise the
                // new-contact count.
                if(temp != null && !"-2".equalsIgnoreCase(temp.getType()) && !"-1".equalsIgnoreCase(temp.getType())){
                    DMContactNewlyIncreasedController.addMobileCount(1);
                }
            }
        }
	}
	
	/**
	 * 抓取手机通讯录，返回拉取的条数
	 */
	public int fetchMobileList(User user, String nodetime ) {
		try {
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase + "mobilelist";
			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("apptoken", user.getToken());
			paraMap.put("uid", user.getUid());
			paraMap.put("nodetime", nodetime);
			paraMap.put("client_info",RequestVo.getClientInfos());
			requestVo.requestDataMap = paraMap;
			String resultStr = (String) HttpUtil.postMapDefault(requestVo);
			if (StringUtils.isNotEmpty(resultStr)) {
				// 进行解析
				List<DBMobileListinfo> list = GsonUtils.fromJson( JSONUtils.getString(resultStr, "list", ""),
						new TypeToken<List<DBMobileListinfo>>() {
						});
				List<DBMobileListinfo> listto = new ArrayList<DBMobileListinfo>();
				//update nodetime
				BigDecimal maxTime = BigDecimal.valueOf(0);
				
				for (DBMobileListinfo info : list) {
					info.setOwnerId(user.getUid());
					// Composite key of owner and mobile, e.g. uid 12 and mobile 555 give "12A555".
					info.setOuid(user.getUid()+"A"+info.getMobile());
					info.setPyname(StringUtils.toPinyin(info.getName()));
					
					//update node time
					BigDecimal temp = BigDecimal.valueOf(Double.parseDouble(info.getTime()));
					 if( temp.compareTo(maxTime) == 1 ) {
						 maxTime = temp;
					 }
					 
					 if (info.getFlag()!=null&&info.getFlag().equals("-1")) {listto.add(info);}
						if (info.getOuid()==null||info.getOuid().equals("null")) {listto.add(info);}
					 
				}
				
				//update nodetime
				if (list != null && list.size() > 0) {
					// Only a non-empty page moves the node time forward; an empty page leaves it,
					// and run() stops because the result is 0.
					FileUtils.SharePrefrenceUtil.put(context, user.getUid()+ "MobileListTime",""+maxTime);
				}
				
				int fetched = list.size();
				// Rows collected in listto are neither counted nor written.
				list.removeAll(listto);
				
				notifyNewContacts(list);
				
				db.replaceList(list, "T_CONTACTSFRIENDS");
				// Returns rows fetched, not rows kept after removal. run() stops paging when this
				// is under 500.
				return fetched;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("更新好友手机通讯录失败："+e.getMessage());
		}
		// Reached on an empty response or any exception, which run() treats as the last page.
		return 0;
	}
	
	@Override
	public void run() {
		// Locks on the class, so two instances never page the contact list at the same time.
		synchronized (UpdateMobileListinfoTask.class) {
			if (!context.isNetworkConnected()) {
				return;
			}
			try {
				User user = context.getLoginInfo();
				if (user != null) {
					int count = 0;
					while (true) {
						// Read again on each pass, because fetchMobileList saved a newer node time
						// after the previous page.
						String updateTime = (String) FileUtils.SharePrefrenceUtil.get(context, user.getUid() + "MobileListTime", "0");
						if (updateTime == null) {
							updateTime = "0";
						}
						int result = fetchMobileList(user, updateTime);
						// Broadcasts only once, for the first page that returned rows.
						if (count == 0 && result > 0) {
							context.sendBroadcast(new Intent().setAction(
									Constants.BroadcastType.banbenContractAction).putExtra("flag", true)); 
						}
						count += result;
						// A full page of 500 rows means more may follow; anything smaller ends the
						// sync.
						if (result < 500) {
							break;
						}
					}
					LogUtils.d("手机通讯录同步完毕...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
