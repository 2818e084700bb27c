/*
 * Click listener bound to an AboutFragment; each tap records a tracking event and hands the
 * fragment's faqUri to whatever app handles ACTION_VIEW.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

/**
 * Logs and tracks the FAQ tap, then opens aboutFragment.faqUri with ACTION_VIEW.
 */
class FaqClickListener implements View.OnClickListener {

    FaqClickListener(AboutFragment aboutFrag) {aboutFragment = aboutFrag;}

    @Override
    public void onClick(View v) {
        AboutFragment.logMessage("faqBtn");
        brivanor.com.voco.helpers.VocoUtils.trackEvent(aboutFragment.getActivity(), "About Screen - FAQ", "About Screen", "FAQ", null, null);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, aboutFragment.faqUri);
        // Fragment.startActivity needs the fragment to be attached, and faqUri must be set
        // beforehand or the intent carries no data.
        aboutFragment.startActivity(browserIntent);
    }

    final AboutFragment aboutFragment;
}
