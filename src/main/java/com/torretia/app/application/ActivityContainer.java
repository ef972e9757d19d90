package com.torretia.app.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (added by the IBase* bases in onCreate, removed in onDestroy), so that
 * log-in, log-out and password changes can finish them all at once.
 */
public class ActivityContainer {

    private static ActivityContainer instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityContainer() {
    }

    public static synchronized ActivityContainer getInstance() {
        if (instance == null) {
            instance = new ActivityContainer();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
