/*
 * Receiver that passes the action and the whole intent to NotificationHelper.handleCancelIntent,
 * where the work is done. The service reference is kept but not used here.
 */
package brivanor.com.voco.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.NotificationHelper;

/**
 * Gets the delete intent of a dismissed notification (action DEL_NOTIF_ACTION plus its type).
 */
class EventReceiver extends BroadcastReceiver {
    final C3Service service;

    EventReceiver(C3Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.handleCancelIntent(intent.getAction(), intent);
    }
}
