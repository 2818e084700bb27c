package brivanor.com.voco.fragments;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final TermsClickListener termsClick;

    DismissClickListener2(TermsClickListener termsClickListener) {
        this.termsClick = termsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the terms dialog. The button pressed does not matter.
        dialog.dismiss();
    }
}
