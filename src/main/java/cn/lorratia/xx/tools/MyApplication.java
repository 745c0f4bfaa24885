/*
 * Keeps a static reference to the one Application object, set in onCreate, and a list of
 * activities registered with addActivity; exit finishes each registered activity and then empties
 * the list.
 */
package cn.lorratia.xx.tools;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: keeps its activities so that exit() can close them all.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Activities stay listed, even once finished, until exit clears them.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
