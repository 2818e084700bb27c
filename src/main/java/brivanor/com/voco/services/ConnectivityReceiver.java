/*
 * Receiver that ignores the broadcast's contents and forwards service.inService, as read at the
 * moment of the change, through VocoUtils.sendConnectivityChanged.
 */
package brivanor.com.voco.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Reports each network connectivity change, with the phone's last known service state.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final C3Service service;

    ConnectivityReceiver(C3Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.sendConnectivityChanged("ConnectivityReceiver", service.inService);
    }
}
