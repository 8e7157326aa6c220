// Stand-in for the outside library BGASwipeBackLayout (swipe-back manager), written for this app from its callers.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/** Keeps the stack of live activities of the application it was initialised with. */
public class BGASwipeBackManager {
    private static final BGASwipeBackManager INSTANCE = new BGASwipeBackManager();

    private final Stack<Activity> activities = new Stack<>();
    private final Application.ActivityLifecycleCallbacks callbacks = new BGASwipeBackHelper.LifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.push(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };
    private Application application;

    private BGASwipeBackManager() {
    }

    public static BGASwipeBackManager getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the activities of app; a later call with another app moves the tracking there. */
    public void init(Application app) {
        if (app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        activities.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(callbacks);
    }
}
