/*
 * Text watcher on the registration screen's country search field that forwards each edit to the
 * activity's prefix adapter filter.
 */
package brivanor.com.voco.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the country list of the prefix dialog by what is typed in its search field.
 */
class RegistrationSearchTextWatcher implements TextWatcher {

    final RegistrationActivity activity;

    RegistrationSearchTextWatcher(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so each keystroke filters the list again by the whole current
        // text.
        activity.prefixAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
