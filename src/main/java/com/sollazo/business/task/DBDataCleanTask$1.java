package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.LogUtils;

/**
 * 清理系统消息中的无用数据
 */
class DBDataCleanTask$1 implements Runnable{

	private Context context;
	
	@Override
	public void run() {
		try {
			FinalDBDemai db = new FinalDBDemai(context, "demaiTwo.db");
			String where = "type=? or subType=?";
			// Bound as the literal text "null", so only rows holding that text are deleted.
			String[] args = new String[]{"null","null"};
			db.delete("T_SYSTEMMESSAGES", where, args);

			LogUtils.i("systemmessages 系统消息脏数据清理完毕...");
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

}
