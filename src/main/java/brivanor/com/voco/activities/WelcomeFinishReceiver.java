/*
 * Finishes the welcome activity as soon as its finish broadcast arrives, logging first; the
 * intent's contents are not read.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WelcomeFinishReceiver extends BroadcastReceiver
{
    final WelcomeActivity activity;

    WelcomeFinishReceiver(final WelcomeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        WelcomeActivity.log ("lll 11 finish");

        activity.finish();
    }
}
