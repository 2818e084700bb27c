/*
 * WakefulBroadcastReceiver that redirects each incoming GCM intent to C3Service and starts it
 * while holding a wake lock, so the device stays awake until the service has handled the message.
 */
package brivanor.com.voco.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

/**
 * Hands each GCM message to C3Service under a wake lock; the service releases it with
 * completeWakefulIntent once handled.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.logVerbose("GcmBroadcastReceiver", "onReceive " + intent.getAction());
        ComponentName comp = new ComponentName(context.getPackageName(), C3Service.class.getName());
        // setComponent rewrites the received intent in place and returns it, so the message extras
        // reach the service unchanged.
        startWakefulService(context, intent.setComponent(comp));
    }
}
