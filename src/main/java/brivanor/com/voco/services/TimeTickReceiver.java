/*
 * Receiver that sends the engine one Tick per broadcast, tagged with the source TIME_TICK. It
 * reads nothing from the intent and does not use the service.
 */
package brivanor.com.voco.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Turns each per-minute TIME_TICK into a Tick for the engine.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final C3Service service;

    TimeTickReceiver(C3Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.sendTick("TIME_TICK");
    }
}
