/*
 * Dialog button handler for the note screen that only dismisses the dialog and keeps NoteActivity
 * open, in contrast to NoteFinishDialogListener.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class NoteDismissDialogListener implements DialogInterface.OnClickListener {

    final NoteActivity activity;

    NoteDismissDialogListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
