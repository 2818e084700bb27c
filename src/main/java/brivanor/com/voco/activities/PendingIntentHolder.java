package brivanor.com.voco.activities;

import android.content.Intent;

public class PendingIntentHolder {
    /**
     * Static, so it outlives any one activity instance until it is replaced. It is null until
     * first set.
     */
    static Intent pendingIntent;

    public static void setPendingIntent(Intent pendingIntent) {
        PendingIntentHolder.pendingIntent = pendingIntent;
    }
}
