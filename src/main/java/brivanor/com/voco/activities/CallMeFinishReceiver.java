/*
 * On receiving its broadcast, waits five seconds and then closes the owning CallMeActivity by way
 * of a CallMeFinishTask.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class CallMeFinishReceiver extends BroadcastReceiver {

    final CallMeActivity activity;

    CallMeFinishReceiver(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CallMeActivity.logLife("llll finishRcvr 0");
        Handler h = new Handler();
        // A no-argument Handler posts to the Looper of the thread running onReceive. The activity
        // is finished 5000 ms later, even if it has gone to the background by then.
        h.postDelayed(new CallMeFinishTask(this), 5000);
    }
}
