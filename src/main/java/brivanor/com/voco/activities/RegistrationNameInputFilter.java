package brivanor.com.voco.activities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Flags characters outside the accepted range on the name field, but never changes the typed text.
 */
class RegistrationNameInputFilter implements InputFilter {

    final RegistrationActivity activity;

    RegistrationNameInputFilter(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the last inserted character decides the error, e.g. pasting "é a" clears it.
        for (int i = start; i < end; i++) {

            char c = source.charAt(i);

            // Only printable ASCII is accepted; anything else shows the error but is still let through
            if ((c < 32) || (c > 127)) {
                activity.nameEdit.setError(activity.nameInvalidError);
            } else activity.nameEdit.setError(null);
        }

        return null;
    }
}
