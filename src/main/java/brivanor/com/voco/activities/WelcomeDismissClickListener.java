/*
 * Dismiss click handler that closes the permission dialog first and then finishes the welcome
 * activity.
 */
package brivanor.com.voco.activities;

import android.view.View;

class WelcomeDismissClickListener implements View.OnClickListener
{
    final WelcomeActivity activity;
    WelcomeDismissClickListener(WelcomeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View view)
    {
        activity.permissionDialog.dismiss();
        activity.finish();
    }
}
