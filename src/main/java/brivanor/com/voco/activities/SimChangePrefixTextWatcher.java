/*
 * Updates the SIM-change screen's flag to follow the typed calling code. After each edit, the
 * whole text is matched exactly against every country's callingCode, and the drawable named after
 * that country's code is shown.
 */
package brivanor.com.voco.activities;

import android.text.Editable;
import android.text.TextWatcher;

class SimChangePrefixTextWatcher implements TextWatcher {
    final SimChangeActivity activity;

    SimChangePrefixTextWatcher(SimChangeActivity act){this.activity = act;}
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String value = s.toString();

        for (int i = 0; i < activity.countries.length ; i++){
            if (activity.countries[i].callingCode.equals(value)) {
                // Unlike the registration watcher, this one stores no country code; only the flag
                // changes.
                activity.flagImage.setImageResource(activity.getResources().getIdentifier(activity.countries[i].code,
                        "drawable", activity.getPackageName()));

            }
        }

    }
}
