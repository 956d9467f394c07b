/*
 * Keeps the app's open activities in one shared stack so they can be finished by class or all
 * together. The finish and remove methods use the stack without creating it, so addActivity must
 * run first.
 */
package com.sollazo.business;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Stack;

public class AppManager {
    private static AppManager instance;
    /**
     * Static, so every caller shares it. It stays null until the first addActivity.
     */
    public static Stack<Activity> activities;

    private AppManager() {

    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
        Log.i("AppManager", "currentActivity = " + activity.getClass().getName());
    }

    /**
     * 关闭应用
     */
    public void restartApp(Context context) {
        try {
            // Every tracked activity is finished first. Any exception from here on is swallowed.
            finishAllActivities();

            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
        } catch (Exception e) {
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Only an exact class match counts, so subclasses of cls are not finished. Matches
            // stay in the stack.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                // Null entries are skipped.
                activities.get(i).finish();
            }
        }
        // Empties the stack after finishing, so the activities need no removeActivity calls.
        activities.clear();
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

}
