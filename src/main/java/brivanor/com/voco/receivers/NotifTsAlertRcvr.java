/*
 * Alarm receiver that rebuilds a deferred notification from the intent's extras and hands it to
 * NotificationHelper with the last flag true.
 */
package brivanor.com.voco.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.NotificationHelper;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Shows a notification whose "Ts" had postponed it, when its alarm fires. The time is not checked
 * again.
 */
public class NotifTsAlertRcvr extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.logVerbose("NotifTsAlertRcvr", "onReceive " + intent.getAction());
        // The GroupType extra must be present and spell a NotificationType constant exactly, or
        // Enum.valueOf throws and nothing is shown.
        NotificationType type = NotificationType.valueOf(intent.getStringExtra("GroupType"));
        // The stored message data is passed through as it came with the alarm.
        NotificationHelper.showNotificationMaybeDelayed(type, intent.getStringExtra("ACTION_ALARM_NOTIF_MS_DATA"), true);
    }
}
