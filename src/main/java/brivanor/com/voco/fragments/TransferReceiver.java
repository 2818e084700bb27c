/*
 * Responds to every ACTION_CREDIT_UPDATE broadcast by requesting the "Transfer" credit queue
 * again, so the transfer list can be refreshed; the intent is not inspected.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.VocoUtils;

class TransferReceiver extends BroadcastReceiver {
    final CashTransferFragment fragment;
    TransferReceiver(CashTransferFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        VocoUtils.requestCreditQueue("Transfer");
    }
}
