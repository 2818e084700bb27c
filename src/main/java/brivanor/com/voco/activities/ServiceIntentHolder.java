/*
 * Static holder for the intent used for the service, written by setServiceIntent and read by code
 * in this package.
 */
package brivanor.com.voco.activities;

import android.content.Intent;

public class ServiceIntentHolder {
    /**
     * Static, so it outlives any one activity instance until it is replaced. It is null until
     * first set.
     */
    static Intent serviceIntent;

    public static void setServiceIntent(Intent serviceIntent) {
        ServiceIntentHolder.serviceIntent = serviceIntent;
    }
}
