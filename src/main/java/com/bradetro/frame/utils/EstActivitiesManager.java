package com.bradetro.frame.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the live activities: pushed when created, popped when destroyed.
 */
public class EstActivitiesManager {
    private static volatile EstActivitiesManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private EstActivitiesManager() {
    }

    public static EstActivitiesManager getActivitiesManager() {
        if (instance == null) {
            synchronized (EstActivitiesManager.class) {
                if (instance == null) {
                    instance = new EstActivitiesManager();
                }
            }
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null) {
            activityStack.push(activity);
        }
    }

    /**
     * Removes the activity wherever it is in the stack, not only at the top.
     */
    public synchronized void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
}
