/*
 * Text watcher that passes the prefix dialog's search text to the PrefixAdapter filter after each
 * change.
 */
package brivanor.com.voco.helpers;

import android.text.Editable;
import android.text.TextWatcher;

import brivanor.com.voco.adapters.PrefixAdapter;

/**
 * Filters the country list of the prefix dialog by the typed text.
 */
final class CountryFilterWatcher implements TextWatcher {

    final PrefixAdapter adapter;

    CountryFilterWatcher(PrefixAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Android's Filter runs asynchronously and drops requests that have not started, so fast
        // typing ends with the list filtered by the latest text.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
