/*
 * Holds the application instance for static access and writes tracked events to the log as one
 * line, with category, action and label joined by " / ".
 */
package velveren.sheelat;

import android.app.Application;
import android.util.Log;

/**
 * The application; it records tracked events in the log, as the app holds no analytics SDK.
 */
public class MyApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("trackEvent", category + " / " + action + " / " + label);
    }
}
