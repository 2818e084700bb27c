/*
 * On Continue, hands control to the welcome activity's checkPermissions; no other work happens
 * here.
 */
package brivanor.com.voco.activities;

import android.view.View;

class WelcomeContinueClickListener implements View.OnClickListener
{
    final WelcomeActivity activity;

    WelcomeContinueClickListener(WelcomeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View view)
    {
        activity.checkPermissions();
    }
}
