/*
 * Broadcast receiver that finishes RegistrationActivity whenever a broadcast it is registered for
 * arrives; the intent's contents are not read.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegistrationFinishReceiver extends BroadcastReceiver {

    final RegistrationActivity activity;

    RegistrationFinishReceiver(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
