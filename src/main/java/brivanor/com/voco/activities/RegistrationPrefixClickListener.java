/*
 * Click handler for the registration prefix that logs a prefix tap event and opens the country
 * picker dialog, the same dialog RegistrationCountryItemClickListener dismisses after a pick.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class RegistrationPrefixClickListener implements View.OnClickListener {

    final RegistrationActivity activity;

    RegistrationPrefixClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VocoUtils.trackEvent(activity, "Registration Screen - Prefix", "Registration Screen", "Prefix", null, null);
        activity.autoCompleteDialog.show();
    }
}
