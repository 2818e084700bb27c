/*
 * Opens the country picker dialog when the watched view gains focus; losing focus does nothing,
 * and no tap event is tracked here.
 */
package brivanor.com.voco.activities;

import android.view.View;

class RegistrationPrefixFocusListener implements View.OnFocusChangeListener {

    final RegistrationActivity activity;

    RegistrationPrefixFocusListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) activity.autoCompleteDialog.show();
    }
}
