// Stand-in for the Facebook SDK's FacebookSdk (an ad and analytics service that no machine here can
// reach): it keeps the application id and context it is given and whether it was initialised, and
// sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized = false;
    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only keeps the context and sets the flag; the SDK also reads its settings from the
        // manifest.
        applicationContext = context.getApplicationContext();
        initialized = true;
    }
}
