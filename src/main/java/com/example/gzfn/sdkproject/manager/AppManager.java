package com.example.gzfn.sdkproject.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the SDK's live activities, so one screen can reach another (e.g. a preview calling back
 * into CameraActivity, or any screen replying to the page through WebViewActivity).
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取最近加入的指定类的Activity，没有时返回null
     */
    public static Activity getBaseActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有Activity并清空
     */
    public static void finishAllActivity() {
        Activity[] activities = activityStack.toArray(new Activity[0]);
        activityStack.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
