/*
 * Broadcast receiver that forwards the level from each battery intent to the engine as the
 * BatteryLevel variable.
 */
package brivanor.com.voco.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;

/**
 * Passes the battery level to the engine as a variable. sendSetVar drops repeats of the same
 * value, so only a changed level goes out.
 */
class BatteryReceiver extends BroadcastReceiver {
    final C3Service service;

    BatteryReceiver(C3Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If EXTRA_LEVEL is missing this gives -1, which is then sent as the string "-1" like any
        // other level.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        try {
            VocoUtils.sendSetVar("BatteryLevel", String.valueOf(level), "BatteryReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
