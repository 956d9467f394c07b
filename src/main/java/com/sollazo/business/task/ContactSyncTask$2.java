package com.sollazo.business.task;

import android.content.Intent;

import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

class ContactSyncTask$2
  implements Runnable
{
  final ContactSyncTask task;

  ContactSyncTask$2(ContactSyncTask task) {
    this.task = task;
  }
  
  /**
   * Repeats syncRelations in pages of 400. Each page resumes from the newest stored time, until a
   * page stores nothing.
   */
  @Override
  public void run()
  {
    try {
      String uid = this.task.appContext.getLoginInfo().getUid();
      if (StringUtils.isNotEmpty(uid)) {
        // Newest time first, so row 0 is the resume point.
        String sql = "SELECT time FROM T_FRIENDSRELATIONS WHERE OWNERID=" + quoteSqlLiteral(uid) + "   order by time desc limit 0,10";
        int count;
        int i = 0;
        do {
          // "0" is sent when this owner has nothing stored yet.
          String time = "0";
          List<DBFriendship> friendships = this.task.relationDb.queryList(DBFriendship.class, sql, "T_FRIENDSRELATIONS");
          if (friendships != null && friendships.size() > 0){
            time = ((DBFriendship)friendships.get(0)).getTime();
          }
          count = this.task.syncRelations(time,400);
          // The list is refreshed after the first page with data, so the screen fills before the
          // rest arrives.
          if((i==0) && count>0){
            Intent intent = new Intent(Constants.BroadcastType.contactRefreshAction);
            this.task.appContext.sendBroadcast(intent);
          }         
          i += count;
        } while(count>0);
        LogUtils.i("ContactSyncTask", "size=" + count);
        LogUtils.i("ContactSyncTask", "skip=" + i);
        // When the loop ends, count is 0, so this fires whenever any rows were stored. Pages of
        // 400, 150, 0 give i=550 and a second refresh.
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

  private static String quoteSqlLiteral(String value)
  {
    if (value == null) {
      return "NULL";
    }
    return "'" + value.replace("'", "''") + "'";
  }
}
