/*
 * Dialog button handler for the terms dialog that closes the dialog on any button.
 */
package brivanor.com.voco.fragments;

import android.content.DialogInterface;

class TermsDismissClickListener implements DialogInterface.OnClickListener {
    final TermsClickListener termsClick;

    TermsDismissClickListener(TermsClickListener termsClickListener) {
        this.termsClick = termsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the terms dialog. The button pressed does not matter.
        dialog.dismiss();
    }
}
