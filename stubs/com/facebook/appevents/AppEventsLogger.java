// Stand-in for the Facebook SDK's AppEventsLogger (app-event analytics sent to Facebook's servers,
// which no machine here can reach): it keeps whether the app is active and each logger's last event,
// and sends nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private static volatile String activeApplicationId;

    private final String applicationId;
    private String lastEventName;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static void activateApp(Context context, String applicationId) {
        activeApplicationId = applicationId;
    }

    public static void deactivateApp(Context context, String applicationId) {
        activeApplicationId = null;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        // Only keeps the name; the SDK's logger queues the event and flushes it to Facebook.
        lastEventName = eventName;
    }
}
