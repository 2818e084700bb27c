/*
 * Opens the activity's FAQ address in whatever app handles a view intent, after it logs a debug
 * line and an analytics event.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class FaqClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    FaqClickListener(final AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        AboutActivity.logDebug("faqBtn");

        VocoUtils.trackEvent(activity, "About Screen - FAQ", "About Screen", "FAQ", null, null);

        // faqUri must already be set on the activity, since the intent uses it as its data.
        final Intent intent = new Intent(Intent.ACTION_VIEW, activity.faqUri);
        activity.startActivity(intent);
    }
}
