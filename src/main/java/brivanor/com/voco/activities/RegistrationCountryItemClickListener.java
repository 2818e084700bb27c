/*
 * Applies a country picked from the prefix picker list. The name on the tapped row is matched
 * against the activity's countries array, and the match sets the country code, flag and
 * calling-code prefix before the picker dialog closes.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RegistrationCountryItemClickListener implements AdapterView.OnItemClickListener {

    final RegistrationActivity activity;

    RegistrationCountryItemClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        RelativeLayout l = (RelativeLayout) view;
        String name;
        // The row must be a RelativeLayout whose second child is the name TextView; the country is
        // found by this name, not by list position.
        name = ((TextView) l.getChildAt(1)).getText().toString();

        for (int i = 0; i < activity.countries.length; i++) {
            if (activity.countries[i].name.equals(name)) {
                activity.countryCode = activity.countries[i].code;
                activity.flagImage.setImageResource(activity.getApplicationContext().getResources().getIdentifier(activity.countries[i].code,
                        "drawable", activity.getApplicationContext().getPackageName()));
                activity.prefixEdit.setText(activity.countries[i].callingCode);
            }
        }

        activity.autoCompleteDialog.dismiss();
    }
}
