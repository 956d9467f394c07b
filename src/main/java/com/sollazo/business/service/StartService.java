/*
 * Started service that runs startup work on each start command and then stops itself. Startup
 * reporting runs on every start. Only when the user is logged in does it also send the logged-in
 * report, queue five update tasks on ThreadPoolQueue, and refresh the list of invited people.
 */
package com.sollazo.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sollazo.business.AppContext;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.task.EveryFirstReportedTask;
import com.sollazo.business.task.UpdateGetinvitationsTask;
import com.sollazo.business.task.UpdateIndustryXmlTask;
import com.sollazo.business.task.UpdateMobileListinfoTask;
import com.sollazo.business.task.UpdateMyInvitePeopleTask;
import com.sollazo.business.task.UpdatePlatformShareDocTask;
import com.sollazo.business.task.UpdateSchoolXmlTask;

/**
 * 进入主界面时启动：上报启动信息，登录后同步通讯录、邀请、分享文案和行业/学校数据
 */
public class StartService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppContext appContext = (AppContext) getApplication();
		EveryFirstReportedTask reportedTask = new EveryFirstReportedTask(appContext);
		// Runs before the login check, so it also runs for guests.
		reportedTask.runNoLogin();
		if (appContext.isLogin()) {
			reportedTask.runLogin();
			ThreadPoolQueue.execute(new UpdateMobileListinfoTask(appContext));
			ThreadPoolQueue.execute(new UpdatePlatformShareDocTask(appContext));
			ThreadPoolQueue.execute(new UpdateGetinvitationsTask(appContext));
			ThreadPoolQueue.execute(new UpdateIndustryXmlTask(appContext));
			ThreadPoolQueue.execute(new UpdateSchoolXmlTask(appContext));
			// Called directly rather than queued, so any synchronous work inside it runs on the
			// service's main thread.
			new UpdateMyInvitePeopleTask(appContext).updateMyInvitePeople();
		}
		// stopSelf(startId) is called as soon as the work is started, and is ignored if a newer
		// start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
