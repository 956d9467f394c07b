package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

class DBDataCleanTask$2 implements Runnable{

	private Context context;
	
	@Override
	public void run() {
		try {
			FinalDBDemai db = new FinalDBDemai(context, "demaiThree.db");

			// Each statement reads the clock on its own, so the two tables can get values a few
			// milliseconds apart.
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
