/*
 * Closes AuthActivity whenever its broadcast arrives, ignoring the intent contents; the two log
 * lines bracket the finish call.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthFinishReceiver extends BroadcastReceiver {

    final AuthActivity activity;

    AuthFinishReceiver(AuthActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AuthActivity.logDebug("lll finishRcvr 1");
        activity.finish();
        AuthActivity.logDebug("lll finishRcvr 2");
    }
}
