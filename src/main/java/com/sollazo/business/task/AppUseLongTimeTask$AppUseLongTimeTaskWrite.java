package com.sollazo.business.task;

import android.content.Context;

import com.sollazo.business.AppContext;
import com.sollazo.business.utils.DiskLruCacheUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

public class AppUseLongTimeTask$AppUseLongTimeTaskWrite implements Runnable
{
public Context context;
public String operName;

public AppUseLongTimeTask$AppUseLongTimeTaskWrite(Context context, String operName)
{
	this.context = context;
	this.operName = operName;
}

/**
 * Appends a launch or resume event to the cached list without uploading. The Read task does the
 * upload.
 */
@Override
public void run(){
	AppUseLongTimeTask$KVOperation operation = new AppUseLongTimeTask$KVOperation();
	operation.oper = this.operName;
	operation.timestamp = Long.valueOf(System.currentTimeMillis());

	boolean isfst = AppContext.getInstance().inBackground;
	// An event is accepted for LaunchApp or ScreenKeyApp, after the Read task set inBackground, or
	// when the app is not in the foreground.
	if (this.operName.equals("LaunchApp") || this.operName.equals("ScreenKeyApp") || isfst || !StringUtils.isAppOnForeground(this.context)){	
		if (this.operName.equals("ScreenKeyApp")){
			// A screen-key press is stored here as "ResumeApp". The Read task stores the same name
			// as "PauseApp".
			operation.oper = "ResumeApp";
		}
		LogUtils.info("w start:开始写入..." + this.operName);
		// Both flags are cleared. Later events while in the foreground are then ignored until the
		// Read task sets inBackground again.
		AppContext.getInstance().inBackground = false;
		AppContext.getInstance().keepRun = false;
		List<AppUseLongTimeTask$KVOperation> mllist  = ListUtils.newArrayList();
		DiskLruCacheUtil mCacheUtil = new DiskLruCacheUtil();
		String useTimeJson = mCacheUtil.getString("jiyu_use_long_time_key", "");
		if(StringUtils.isNotEmpty(useTimeJson)){
			mllist = (List<AppUseLongTimeTask$KVOperation>) GsonUtils.fromJson(useTimeJson, new AppUseLongTimeTask$AppUseLongTimeTaskWrite$1(this));
		}
		if(mllist==null){
			mllist = ListUtils.newArrayList();
		}
		mllist.add(operation);
		String myUpJson= GsonUtils.toJson(mllist); 

		// The full list is written back. Example: [{"oper":"LaunchApp","timestamp":...}] plus this
		// event.
		mCacheUtil.putString("jiyu_use_long_time_key", myUpJson);
		LogUtils.info("w upjson " + myUpJson);
	} else{
		LogUtils.info("w start:在前端..." + this.operName);
	}
	
	}
}
