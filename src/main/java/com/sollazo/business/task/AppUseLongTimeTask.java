/*
 * Keeps a timestamped list of app usage events in a disk cache and uploads it when the app leaves
 * the foreground. AppUseLongTimeTaskWrite adds an entry when the app is launched or comes back
 * from the background. AppUseLongTimeTaskRead adds a pause-style entry, writes the whole list to a
 * per-user file, zips it and uploads it. Both runnables read and rewrite the same JSON list under
 * one cache key. They coordinate through AppContext's inBackground and keepRun flags: Read sets
 * inBackground so the next Write records the return, and Write clears both flags.
 */
package com.sollazo.business.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.bean.User;
import com.sollazo.business.component.UserService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.service.UploadErrorLogService;
import com.sollazo.business.utils.DiskLruCacheUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ZipUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppUseLongTimeTask {

	/**
	 * One recorded event, holding the operation name and the wall-clock time in milliseconds; Gson
	 * serializes it as an element of the cached list.
	 */
	public static class KVOperation implements Serializable
	{
	  public String oper;
	  public Long timestamp;
	}

	public static class AppUseLongTimeTaskWrite implements Runnable
	{
	public Context context;
	public String operName;

	public AppUseLongTimeTaskWrite(Context context, String operName)
	{
		this.context = context;
		this.operName = operName;
	}

	@Override
	public void run(){
		KVOperation operation = new KVOperation();
		operation.oper = this.operName;
		operation.timestamp = Long.valueOf(System.currentTimeMillis());

		boolean isfst = AppContext.getInstance().inBackground;
		// Records only on LaunchApp or ScreenKeyApp, or when the app was last marked as
		// backgrounded or is not currently in the foreground; repeated calls while the app stays
		// in front only log and add nothing.
		if (this.operName.equals("LaunchApp") || this.operName.equals("ScreenKeyApp") || isfst || !StringUtils.isAppOnForeground(this.context)){	
			// ScreenKeyApp is stored as ResumeApp, pairing with the PauseApp entry that Read
			// stores for the same name.
			if (this.operName.equals("ScreenKeyApp")){
				operation.oper = "ResumeApp";
			}
			LogUtils.i("w start:开始写入..." + this.operName);
			// Clearing both flags means the next Read decides by foreground state alone, and a
			// second Write sees the app as no longer backgrounded.
			AppContext.getInstance().inBackground = false;
			AppContext.getInstance().keepRun = false;
			List<KVOperation> mllist  = ListUtils.newArrayList();
			DiskLruCacheUtil mCacheUtil = new DiskLruCacheUtil();
			// Read-modify-write of the shared list: an empty string starts a new list, and a parse
			// that yields null also falls back to an empty list.
			String useTimeJson = mCacheUtil.getString("jiyu_use_long_time_key", "");
			if(StringUtils.isNotEmpty(useTimeJson)){
				mllist = GsonUtils.fromJson(useTimeJson, new TypeToken<List<KVOperation>>() {});
			}
			if(mllist==null){
				mllist = ListUtils.newArrayList();
			}
			mllist.add(operation);
			String myUpJson= GsonUtils.toJson(mllist); 

			// The whole list is rewritten, so entries pile up until a successful Read upload
			// clears the key.
			mCacheUtil.putString("jiyu_use_long_time_key", myUpJson);
			LogUtils.i("w upjson " + myUpJson);
		} else{
			LogUtils.i("w start:在前端..." + this.operName);
		}

		}
	}

	/**
	 * 监听App使用时间的切换
	 */
	public static class AppUseLongTimeTaskRead implements Runnable{
		public Context context;
		public String operName;

		public AppUseLongTimeTaskRead(Context context, String operName)
		{
			this.context = context;
			this.operName = operName;
		}

		@Override
		public void run()
		{
			KVOperation operation = new KVOperation();
			operation.oper = this.operName;
			operation.timestamp = Long.valueOf(System.currentTimeMillis());
			boolean keeprun = AppContext.getInstance().keepRun;
			// Skips recording only when the event is none of HomeKeyApp, ShutDownApp or
			// ScreenKeyApp and the app is in front or keepRun is set; those three names always
			// reach the upload path.
			if(!operName.equals("HomeKeyApp") && !operName.equals("ShutDownApp") && !operName.equals("ScreenKeyApp") && (StringUtils.isAppOnForeground(this.context) || keeprun)){
				LogUtils.i("start:在前端..." + this.operName);
			} else {
				try{
					LogUtils.i("start:开始上报..." + this.operName);
					// Marks the app as backgrounded so the next Write records the return.
					AppContext.getInstance().inBackground = true;
					// Home-key and screen-key events are stored as PauseApp.
					if ((this.operName.equals("HomeKeyApp")) || (this.operName.equals("ScreenKeyApp"))) {
						operation.oper = "PauseApp";
					}
					User mUser = new UserService().getLoginInfo(this.context);
					List<KVOperation> kvMap  = ListUtils.newArrayList();
					DiskLruCacheUtil mCacheUtil = new DiskLruCacheUtil();
					String useTimeJson = mCacheUtil.getString("jiyu_use_long_time_key", "");
					if(StringUtils.isNotEmpty(useTimeJson)){
						kvMap = GsonUtils.fromJson(useTimeJson, new TypeToken<List<KVOperation>>() {});
					}
					if(kvMap==null){
						kvMap = ListUtils.newArrayList();
					}
					kvMap.add(operation);
					String myUpJson= GsonUtils.toJson(kvMap); 
					// Writes the full list, including this entry, to a file named after the user
					// id in the use-time directory, replacing any earlier content because the
					// append flag is false.
					FileUtils.writeFile(Constants.GFile.useTimeDir + mUser.getUid() + "usetimes.txt", myUpJson, false);
					File sonDir=new File(Constants.GFile.useTimeDir);
					if(!sonDir.exists()){
						sonDir.mkdir();
					}
					// Uploads only when the directory holds at least one file; otherwise the list,
					// with this entry, stays in the cache for a later attempt.
					if(sonDir != null && sonDir.listFiles() != null && sonDir.listFiles().length > 0){
						String zipPath = Constants.GFile.useTimeDir + "usetimes_zip";
						File f = new File(zipPath);
						// A leftover archive from an earlier run is removed before zipping again.
						if(f.exists()){
							f.delete();
						}
						File targetFile = new File(zipPath);
						List<File> files = new ArrayList<File>();
						String uid = mUser.getUid();
						// Only the current user's file goes into the archive, even if other files
						// sit in the directory.
						File usetimes = new File(sonDir, uid + "usetimes.txt");
						files.add(usetimes);
						//压缩
						ZipUtils.zipFiles(files, targetFile);

						// On true the archive is deleted and the cached list emptied, so the next
						// cycle starts fresh; on false the list stays cached and the next upload
						// resends these entries along with new ones.
						boolean isdelete = UploadErrorLogService.uploadFile(context, targetFile, 2);
						if(isdelete){
							synchronized (sonDir) {
								targetFile.delete();
								mCacheUtil.putString("jiyu_use_long_time_key", "");
							}
						}else{
							mCacheUtil.putString("jiyu_use_long_time_key", myUpJson);
						}
					}else{
						mCacheUtil.putString("jiyu_use_long_time_key", myUpJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
