/*
 * Dialog button handler for the note screen that dismisses the dialog and then finishes
 * NoteActivity, closing the note screen.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class NoteFinishDialogListener implements DialogInterface.OnClickListener {

    final NoteActivity activity;

    NoteFinishDialogListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
