/*
 * Dismisses the reject error dialog when its button is pressed; the form stays visible so the code
 * can be fixed.
 */
package brivanor.com.voco.fragments;

import android.content.DialogInterface;

class RejectErrorDialogListener implements DialogInterface.OnClickListener {
    final RejectClickListener parent;
    RejectErrorDialogListener(RejectClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
