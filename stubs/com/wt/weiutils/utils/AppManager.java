// Stand-in for com.wt.weiutils.utils.AppManager: the stack of open activities.
package com.wt.weiutils.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> stack = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    public void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(stack)) {
            if (a.getClass() == cls) {
                a.finish();
                stack.remove(a);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity a : new ArrayList<>(stack)) {
            a.finish();
        }
        stack.clear();
    }
}
