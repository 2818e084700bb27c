/*
 * Receives the RECEIVE_CALL_LOG broadcast and redraws the fragment's list from C3Service's current
 * items, without sending a new query.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallLogReceiver extends BroadcastReceiver
{
    final CallLogFragment fragment;

    CallLogReceiver(CallLogFragment fragmenti)
    {
        super();
        fragment = fragmenti;
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        CallLogFragment.log("callLogRcvr");
        fragment.updateCallLog("callLogRcvr");

    }
}
