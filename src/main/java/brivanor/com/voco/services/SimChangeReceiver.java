/*
 * Receiver that ignores the intent's extras. At each SIM-state broadcast it reads the IMSI from
 * TelephonyHelper and passes it to VocoUtils.sendSimChanged, so each broadcast sends one report.
 */
package brivanor.com.voco.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Reports the current IMSI whenever the SIM state changes.
 */
class SimChangeReceiver extends BroadcastReceiver {
    final C3Service service;

    SimChangeReceiver(C3Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.sendSimChanged(TelephonyHelper.getImsi());
    }
}
