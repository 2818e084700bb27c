/*
 * Receives the CallLogChanged broadcast and sends a fresh GetConversations query with the current
 * search filter; the list itself changes only once updateCallLog runs.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateCallLogReceiver extends BroadcastReceiver
{
    final CallLogFragment fragment;

    UpdateCallLogReceiver(CallLogFragment fragmenti)
    {
        super();
        fragment = fragmenti;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        CallLogFragment.log("updateCallLogRcvr onReceive 0");
        fragment.requestCallLog();
        CallLogFragment.log("updateCallLogRcvr onReceive 1");
    }
}
