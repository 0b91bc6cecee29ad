package dornera.com.fbenvironmentcloudcontrol.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps its context and the notification manager for code that has no
 * context of its own, and a list of the screens that were opened.
 */
public class SampleApplication extends Application {

    private static Context mContext;
    private static NotificationManager notificationManager;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored, so holding it statically keeps no screen alive. Both
        // static fields stay null until onCreate has run.
        mContext = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public static Context getmContext() {
        return mContext;
    }

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void addActivity(Activity activity) {
        // Nothing in this class removes entries or reads the list.
        activities.add(activity);
    }
}
