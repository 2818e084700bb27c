/*
 * Keeps a flag image in step with a calling-code text field. After every edit, the whole text is
 * compared with each DialogHelper prefix's calling code. For a match, that prefix's code names the
 * drawable to show.
 */
package brivanor.com.voco.helpers;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

class FlagImageTextWatcher implements TextWatcher {

    final ImageView flagView;
    final DialogHelper dialogHelper;

    FlagImageTextWatcher(DialogHelper dialogHelper, ImageView flagView) {

        this.dialogHelper = dialogHelper;
        this.flagView = flagView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String text = s.toString();
        // The loop does not stop at a match, so if several prefixes share a calling code the last
        // one's flag is shown; with no match the previous flag stays.
        for (int i = 0; i < dialogHelper.prefixes.length; i++) {

            if (dialogHelper.prefixes[i].callingCode.equals(text)) {

                String flagFileName = dialogHelper.prefixes[i].code;
                Resources resources = dialogHelper.getApplicationContext().getResources();
                // The drawable is looked up by name at run time, so a prefix code must equal a
                // drawable's file name in this app's own package.
                final int flagResId = resources.getIdentifier(flagFileName, "drawable", dialogHelper.getApplicationContext().getPackageName());
                flagView.setImageResource(flagResId);
            }
        }
    }
}
