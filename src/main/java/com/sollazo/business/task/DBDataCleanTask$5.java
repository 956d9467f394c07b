package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.LogUtils;

/**
 * 添加 生日提醒表字段ouid
 */
class DBDataCleanTask$5 implements Runnable{

	private Context context;
	
	@Override
	public void run() {
		try {
			FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");

			// The column is checked first because SQLite rejects ADD COLUMN for a column that
			// already exists.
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
