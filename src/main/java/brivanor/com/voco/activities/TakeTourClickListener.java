/*
 * Handles the take-a-tour button on the About screen. It logs and tracks the tap, then starts
 * TakeTourFragment through an explicit intent.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.fragments.TakeTourFragment;
import brivanor.com.voco.helpers.VocoUtils;

class TakeTourClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    TakeTourClickListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        AboutActivity.logDebug("Take A Tour");
        VocoUtils.trackEvent(activity, "About Screen - Take A Tour", "About Screen", "Take A Tour", null, null);
        // The intent names TakeTourFragment as its component and is started with startActivity.
        Intent tourScreen = new Intent(activity, TakeTourFragment.class);
        activity.startActivity(tourScreen);
    }
}
