package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.LogUtils;

/**
 * 通讯录 字段时间
 */
class DBDataCleanTask$4 implements Runnable{

	private final Context context;
	DBDataCleanTask$4(Context context){
		this.context = context;	
	}
	
	@Override
	public void run() {
		try {
			FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");
			// Bound as the text "null". Rows whose time or uid holds that text are deleted.
			String where = "time=? or uid=?";
			String[] args = new String[]{"null","null"};
			db.delete("T_CONTACTSFRIENDS", where, args);

			LogUtils.i("TABLE_CONTACTSFRIENDS 通讯录脏数据清理完毕...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
