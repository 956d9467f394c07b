package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.List;

class DBDataCleanTask$3 implements Runnable{

	private final Context context;
	DBDataCleanTask$3(Context context){
		this.context = context;	
	}

	@Override
	public void run() {
		// Adds missing columns to the chat tables in demaiOne.db. One try covers both passes, so a
		// failure in the sex pass also skips voicepath.
		try {	
			FinalDBDemai db = new FinalDBDemai(context, "demaiOne.db");

			//查找需要添加sex字段的chat表
			List<String> chatTableNames = db.findChatTableNames("sex");
			LogUtils.i("sex tables:"+GsonUtils.toJson(chatTableNames));
			int i=0;
			for(String n : chatTableNames){
				i++;
				// Table names are appended unquoted. i counts statements: three tables log 1 to 3.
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
