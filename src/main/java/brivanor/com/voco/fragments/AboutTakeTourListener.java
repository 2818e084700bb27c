/*
 * Handles the About screen's tour button. On click it logs, records an analytics event through the
 * fragment's activity, then starts an Intent aimed at TakeTourFragment.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class AboutTakeTourListener implements View.OnClickListener {
    final AboutFragment fragment;

    AboutTakeTourListener(AboutFragment frag_) {
        fragment = frag_;
    }

    @Override
    public void onClick(View v) {

        AboutFragment.logMessage("Take A Tour");
        VocoUtils.trackEvent(fragment.getActivity(), "About Screen - Take A Tour", "About Screen", "Take A Tour", null, null);
        Intent i = new Intent(fragment.getActivity(), TakeTourFragment.class);
        fragment.startActivity(i);

    }
}
