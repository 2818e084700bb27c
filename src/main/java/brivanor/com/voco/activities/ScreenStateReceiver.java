/*
 * Receiver registered by the call screen for screen on/off broadcasts. It logs each action and
 * stops all call audio when the screen turns off during an incoming call.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on/off events for the call screen. Turning the screen off silences the ring of an
 * incoming call, as the volume-down and mute keys do.
 */
class ScreenStateReceiver extends BroadcastReceiver {

    final CallActivity activity;

    ScreenStateReceiver(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CallActivity.logLife("screenReceiver " + intent.getAction());
        // Screen-on events and screen-off during outgoing calls are only logged.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && activity.isIncoming) {
            // audioController is static and may not exist yet, so stopAll is skipped when it is
            // null.
            if (CallActivity.audioController != null) {
                CallActivity.audioController.stopAll();
            }
        }
    }
}
