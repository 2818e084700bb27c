/*
 * Keeps the registration country in step with a typed calling code. After each edit, the whole
 * text is compared with every country's callingCode, and an exact match sets the country code and
 * the flag image.
 */
package brivanor.com.voco.activities;

import android.text.Editable;
import android.text.TextWatcher;

class RegistrationPrefixTextWatcher implements TextWatcher {

    final RegistrationActivity activity;

    RegistrationPrefixTextWatcher(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String value = s.toString();

        for(int i=0 ; i<activity.countries.length ; i++){
            // Only an exact match counts. With no match, the previous country and flag stay; if
            // several countries share a code, the last one in the array wins.
            if(activity.countries[i].callingCode.equals(value)) {
                activity.countryCode = activity.countries[i].code;
                activity.flagImage.setImageResource(activity.getApplicationContext().getResources().getIdentifier(activity.countries[i].code,
                        "drawable", activity.getApplicationContext().getPackageName()));
            }
        }
    }
}
