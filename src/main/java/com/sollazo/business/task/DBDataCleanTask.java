package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.common.ThreadPoolQueue;

/**
 * 数据库清理 容错
 */
public class DBDataCleanTask {	
	
	public static void cleanOnStart(Context context){
	}
	
	/**
	 * Queued on ThreadPoolQueue. It returns before the work runs.
	 */
	public static void upgradeColumns(Context context){
		ThreadPoolQueue.execute(new DBDataCleanTask$3(context));
	}
	
	
	public static void cleanContactRecords(Context context){
		ThreadPoolQueue.execute(new DBDataCleanTask$4(context));
	}

}
