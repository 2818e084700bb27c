/*
 * On each ACTION_CREDIT_UPDATE broadcast, asks again for the "Status" credit queue so the status
 * list can be refreshed; the intent's contents are not read.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.VocoUtils;

class StatusReceiver extends BroadcastReceiver {
    final CashStatusFragment statusFragment;
    StatusReceiver(CashStatusFragment statusFragment) {
        this.statusFragment = statusFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.requestCreditQueue("Status");
    }
}
