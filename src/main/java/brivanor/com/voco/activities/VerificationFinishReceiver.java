/*
 * Closes the verification screen two seconds after its finish broadcast arrives, by posting a
 * VerificationFinishRunnable.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class VerificationFinishReceiver extends BroadcastReceiver
{
    final VerificationActivity activity;

    VerificationFinishReceiver(final VerificationActivity act)
    {
        this.activity = act;
    }

    public void onReceive(Context context, Intent intent)
    {
        // The Handler below is created without a looper argument, so the delayed finish runs on
        // the thread that calls onReceive.
        VerificationActivity.logLife("lll finishRcvr 0");

        // finish the activity after a 2 second delay
        new Handler().postDelayed(new VerificationFinishRunnable(this), 2000L);
    }
}
