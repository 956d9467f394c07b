/*
 * Pulls the logged-in user's friend relations from the server page by page and stores them in two
 * local databases: a relation table and a local search keyword table. startSync queues
 * SyncAllRelationsTask on the thread pool. That task reads the newest stored time, passes it to
 * syncRelations as the cursor with a limit of 400, and repeats until a page yields nothing.
 * syncRelations posts the request and gives each friendship its owner id, composite key and pinyin
 * name. It then drops entries flagged -1, counts new friends before replacing rows, and returns
 * how many rows it stored.
 */
package com.sollazo.business.task;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.component.DMContactNewlyIncreasedController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ContactSyncTask
{
  AppContext appContext;
  /**
   * relationDb opens demaiThree.db and keywordDb opens demaiFour.db; both are created once per
   * instance and reached by the sync runnable through its task reference.
   */
  FinalDBDemai relationDb;
  private FinalDBDemai keywordDb;
  
  public ContactSyncTask(AppContext appContext)
  {
    this.appContext = appContext;
    this.relationDb = new FinalDBDemai(appContext, "demaiThree.db");
    this.keywordDb = new FinalDBDemai(appContext, "demaiFour.db");
  }
  
  /**
   * Fetches one page of relations newer than time, stores it and returns the number of rows kept;
   * it returns 0 when there is no usable uid, the response is empty or anything throws, and a 0
   * ends the caller's loop.
   */
  final int syncRelations(String time,int count)
  {
	  try
	    {
		  User mUser = this.appContext.getLoginInfo();
	      String uid = mUser.getUid();
	      // A uid of "0" is treated like no user, so no request is sent.
	      if ((!StringUtils.isEmpty(uid)) && (!"0".equals(uid)))
	      {
	    	RequestVo vo = new RequestVo();
	    	vo.requestUrl = (URLs.tempBase + "getrelationlist");
	    	HashMap<String, Object> params = new HashMap<String, Object>();
	        params.put("apptoken", mUser.getToken());
	        params.put("uid", mUser.getUid());
	        params.put("limit", Integer.valueOf(count));
	        params.put("time", time);
	        params.put("client_info", RequestVo.getClientInfos());
	        vo.requestDataMap = params;
	        String response = (String) HttpUtil.postMapDefault(vo);
	        if ((response != null) && (!response.equals("")))
	        {
	          String ownerId = this.appContext.getLoginInfo().getUid();
	          JSONObject json = new JSONObject(response);
	          List<DBFriendship> result = GsonUtils.fromJson(JSONUtils.getString(json, "list", ""), new FriendshipListType(this));
	          List<DBFriendship> removed = new ArrayList<DBFriendship>();
	          int i = 0;
	          while (i < result.size())
	          {
	        	  DBFriendship friendship = result.get(i);
	        	  friendship.setOwnerId(ownerId);
		          // ouid joins the owner and friend uids with the letter A; for example, owner 12
		          // and friend 34 give 12A34.
		          friendship.setOuid(ownerId + "A" + friendship.getUid());
	        	  friendship.setPyname(StringUtils.toPinyin(friendship.getName()));
	        	  // Rows with flag -1 are collected and removed after the loop, so they are not
	        	  // stored, counted or returned.
	        	  if ((friendship.getFlag() != null) && (friendship.getFlag().equals("-1"))) {
		        	  removed.add(friendship);
	        	  }
	        	  i++;
	          }
	          result.removeAll(removed);
	          
	          // notifyNewFriends must run before replaceList, because it checks whether each uid
	          // is already stored, and after the replace every one of them would be.
	          notifyNewFriends(result);
	          this.relationDb.replaceList(result, "T_FRIENDSRELATIONS");
	          this.keywordDb.replaceList(DBLocalSearchKeywords.getFriendshipToConLSK(result), "T_LOCALSEARCHKEYWORDS");	          
	          // The count leaves out flagged rows, so a page made only of -1 entries returns 0 and
	          // ends the caller's loop.
	          count = result.size();	        	  
	          return count;
	        }
	        
	      }
	    }catch (Exception e)
	    {
	      e.printStackTrace();
	      LogUtils.i("ContactSyncTask", "入库报错：" + e);
	    }
		return 0;

  }
  
  /**
   * Adds one to the new-contact counter for each friendship whose owner and uid pair is not yet in
   * T_FRIENDSRELATIONS and whose attention is neither -1 nor -2.
   */
  private void notifyNewFriends(List<DBFriendship> friendships)
  {
    if (friendships != null) {
      for (DBFriendship friendship : friendships)
      {
        String sql = "SELECT COUNT(uid) FROM T_FRIENDSRELATIONS WHERE ownerid = " + quoteSqlLiteral(friendship.getOwnerId()) + " and uid = " + quoteSqlLiteral(friendship.getUid());
        long l = this.relationDb.queryForLong(sql, "T_FRIENDSRELATIONS");
        if ((l <= 0L) && ((friendship != null) && (!"-2".equalsIgnoreCase(friendship.getAttention())) && (!"-1".equalsIgnoreCase(friendship.getAttention()))))
        {
          DMContactNewlyIncreasedController.addContactCount(1);
        }
      }
    }
  }
  
  public void startSync()
  {
	  ThreadPoolQueue.execute(new SyncAllRelationsTask(this));
  }
  
  /**
   * Builds a SQL string literal by doubling single quotes, so ab'c becomes 'ab''c'; null becomes
   * the bare keyword NULL.
   */
  private static String quoteSqlLiteral(String value)
  {
    if (value == null) {
      return "NULL";
    }
    return "'" + value.replace("'", "''") + "'";
  }

	/**
	 * Subclassing TypeToken captures List<DBFriendship> so Gson can build the element type.
	 */
	private static class FriendshipListType extends TypeToken<List<DBFriendship>> {
		final ContactSyncTask task;

		FriendshipListType(ContactSyncTask task) {
			this.task = task;
		}
	}

	private static class SyncAllRelationsTask implements Runnable {
		final ContactSyncTask task;

		SyncAllRelationsTask(ContactSyncTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			try {
				String uid = this.task.appContext.getLoginInfo().getUid();
				if (StringUtils.isNotEmpty(uid)) {
					// Uses the newest stored time for this owner as the cursor; only the first row
					// of the ten returned is read.
					String sql = "SELECT time FROM T_FRIENDSRELATIONS WHERE OWNERID=" + quoteSqlLiteral(uid) + "   order by time desc limit 0,10";
					int count;
					int i = 0;
					do {
						// With no stored rows, the cursor "0" requests relations from the
						// beginning.
						String time = "0";
						List<DBFriendship> friendships = this.task.relationDb.queryList(DBFriendship.class, sql, "T_FRIENDSRELATIONS");
						if (friendships != null && friendships.size() > 0){
							time = friendships.get(0).getTime();
						}
						// The cursor is queried again on every pass, so it advances as pages are
						// stored.
						count = this.task.syncRelations(time,400);
						// The first non-empty page triggers an immediate refresh broadcast.
						if((i==0) && count>0){
							Intent intent = new Intent(Constants.BroadcastType.contactRefreshAction);
							this.task.appContext.sendBroadcast(intent);
						}         
						// i totals rows across pages; the loop stops on the first page that
						// returns 0, including a failed one.
						i += count;
					} while(count>0);
					LogUtils.i("ContactSyncTask", "size=" + count);
					LogUtils.i("ContactSyncTask", "skip=" + i);
					// count is always 0 here, so a second broadcast goes out whenever any rows
					// were stored; for example, pages of 400 and 12 give i=412, and both
					// broadcasts fire.
					if (i > count){
						Intent intent = new Intent(Constants.BroadcastType.contactRefreshAction);
						this.task.appContext.sendBroadcast(intent);
					}
					LogUtils.i("ContactSyncTask", "用户好友关系同步完毕...");
				}       
			}catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("同步好友关系报错：" + e);
			}
		}

		private static String quoteSqlLiteral(String value) {
			if (value == null) {
				return "NULL";
			}
			return "'" + value.replace("'", "''") + "'";
		}
	}
}
