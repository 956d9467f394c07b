/*
 * Runs one-off database maintenance on the thread pool: schema additions and removal of rows whose
 * key fields hold the text null. upgradeColumns queues the job that adds sex and voicepath columns
 * to chat tables in demaiOne.db. cleanContactRecords queues the purge of T_CONTACTSFRIENDS in
 * demaiThree.db. Each runnable opens its own FinalDBDemai, does its work, logs, and prints but
 * swallows any exception, so callers get neither a result nor an error.
 */
package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

/**
 * 数据库清理 容错
 */
public class DBDataCleanTask {	
	
	public static void cleanOnStart(Context context){
	}
	
	public static void upgradeColumns(Context context){
		ThreadPoolQueue.execute(new AddChatColumnsTask(context));
	}
	
	
	public static void cleanContactRecords(Context context){
		ThreadPoolQueue.execute(new CleanContactRecordsTask(context));
	}

	/**
	 * 清理系统消息中的无用数据
	 */
	private static class CleanSystemMessagesTask implements Runnable{

		private Context context;
	
		@Override
		public void run() {
			try {
				FinalDBDemai db = new FinalDBDemai(context, "demaiTwo.db");
				String where = "type=? or subType=?";
				// The arguments are the four-letter string null rather than SQL NULL, so only rows
				// holding that text match.
				String[] args = new String[]{"null","null"};
				db.delete("T_SYSTEMMESSAGES", where, args);

				LogUtils.i("systemmessages 系统消息脏数据清理完毕...");
			} catch (Exception e) {
					e.printStackTrace();
			}
		}

	}

	private static class FillMissingUpdateTimeTask implements Runnable{

		private Context context;
	
		@Override
		public void run() {
			try {
				FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");

				// Stamps the current time, passed through toSqlValue, into rows whose updatetime
				// holds the text null; the timestamp is taken separately for each table.
				String updateSQL = "update T_MYCIRCLE set updatetime="
						+ StringUtils.toSqlValue(System.currentTimeMillis()+"")+" "
						+"where updatetime=null or updatetime='null'; ";

				String updateSQL2 = "update T_FRIENDSRELATIONS set updatetime="
						+ StringUtils.toSqlValue(System.currentTimeMillis()+"")+" "
						+"where updatetime=null or updatetime='null'; ";
				db.execSql(updateSQL);
				db.execSql(updateSQL2);

				LogUtils.i("DBMyCircle和DBFriendship消息updatetime脏数据清理完毕...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static class AddChatColumnsTask implements Runnable{

		private final Context context;
		AddChatColumnsTask(Context context){
			this.context = context;	
		}

		@Override
		public void run() {
			try {	
				FinalDBDemai db = new FinalDBDemai(context, "demaiOne.db");

				//查找需要添加sex字段的chat表
				List<String> chatTableNames = db.findChatTableNames("sex");
				LogUtils.i("sex tables:"+GsonUtils.toJson(chatTableNames));
				// i counts the executed ALTER statements for the summary log; with an empty list
				// no ALTER runs and 0 is logged.
				int i=0;
				for(String n : chatTableNames){
					i++;
					// Table names are concatenated into ALTER TABLE because identifiers cannot be
					// bound as parameters.
					String updateSQL = "ALTER TABLE " + n + " ADD COLUMN sex VARCHAR(100)";
					db.execSqlSynchronized(updateSQL);
					LogUtils.i("sex updateSQL:"+i+":"+updateSQL);
				}
				LogUtils.i("DBchat表结构sex字段添加完毕...共执行了sql总数是："+i);
			
				//查找需要添加voicepath字段的chat表
				List<String> chatTableNames2 = db.findChatTableNames("voicepath");
				LogUtils.i("voicepath tables:"+GsonUtils.toJson(chatTableNames2));
				int i2=0;
				for(String n : chatTableNames2){
					i2++;
					String updateSQL = "ALTER TABLE " + n + " ADD COLUMN voicepath VARCHAR(100)";
					db.execSql(updateSQL);
					LogUtils.i("voicepath updateSQL:"+i2+":"+updateSQL);
				}
				LogUtils.i("DBchat表结构voicepath字段添加完毕...共执行了sql总数是："+i2);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 通讯录 字段时间
	 */
	private static class CleanContactRecordsTask implements Runnable{

		private final Context context;
		CleanContactRecordsTask(Context context){
			this.context = context;	
		}
	
		@Override
		public void run() {
			try {
				FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");
				String where = "time=? or uid=?";
				// As above, null here is the literal text, matched in either the time or the uid
				// column.
				String[] args = new String[]{"null","null"};
				db.delete("T_CONTACTSFRIENDS", where, args);

				LogUtils.i("TABLE_CONTACTSFRIENDS 通讯录脏数据清理完毕...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 添加 生日提醒表字段ouid
	 */
	private static class AddBirthdayOuidColumnTask implements Runnable{

		private Context context;
	
		@Override
		public void run() {
			try {
				FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");

				// Checks for the column first, so repeated runs do not add ouid twice, which
				// SQLite rejects as a duplicate column.
				boolean oc = db.checkColumnExists("BIRTHDAY_REMIND","ouid");
				if (oc) {
					LogUtils.i("DBBirthdayTip  生日提醒ouid 检测完毕...");
				} else {
					String ocSql = "ALTER TABLE BIRTHDAY_REMIND ADD COLUMN ouid VARCHAR(200)";
					db.execSqlSynchronized(ocSql);
					LogUtils.i("DBBirthdayTip  新增字段ouid 完毕...");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
