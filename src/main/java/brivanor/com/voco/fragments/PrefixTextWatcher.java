/*
 * Updates SimSwitchFragment's flag image as the user edits the calling-code prefix field. After
 * each edit the whole text is compared with every country's callingCode. On an exact match, the
 * flag is set from the drawable named by that country's code.
 */
package brivanor.com.voco.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class PrefixTextWatcher implements TextWatcher {
    final SimSwitchFragment fragment;

    PrefixTextWatcher(SimSwitchFragment simSwitchFragment) {
        this.fragment = simSwitchFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String prefix = s.toString();
        // The loop has no break, so when several countries share a code the last match in the
        // array wins; with no match the flag stays as it was.
        for (int i = 0; i < this.fragment.countries.length; i++) {
            if (this.fragment.countries[i].callingCode.equals(prefix)) {
                this.fragment.flagImage.setImageResource(this.fragment.getActivity().getResources().getIdentifier(this.fragment.countries[i].code, "drawable", this.fragment.getActivity().getPackageName()));
            }
        }
    }
}
