/*
 * Closes the terms of service screen on click, recording a ToS Screen Close analytics event before
 * finishing the activity.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class TermsCloseClickListener implements View.OnClickListener
{
    final TermsActivity activity;

    TermsCloseClickListener(TermsActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View view)
    {
        VocoUtils.trackEvent(activity, "ToS Screen - Close", "ToS Screen", "Close", null, null);
        activity.finish();
    }
}
