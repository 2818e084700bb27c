/*
 * Broadcast receiver tied to a CallMeActivity. It reads the update_view extra of each intent and
 * changes no activity state.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallMeUpdateReceiver extends BroadcastReceiver {
    final CallMeActivity activity;

    CallMeUpdateReceiver(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("update_view");
        if (message != null && !message.isEmpty()) {
        }

    }
}
