/*
 * Dialog button handler whose click only dismisses the dialog that raised it; the
 * AboutTermsClickListener given to the constructor is kept in a field.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{

    final AboutTermsClickListener listener;

    DialogDismissListener(AboutTermsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses the clicked dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
