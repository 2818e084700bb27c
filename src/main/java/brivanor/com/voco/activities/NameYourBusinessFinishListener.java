/*
 * Dialog button handler that closes the dialog and then finishes NameYourBusinessActivity, so
 * pressing the button leaves the business-name screen.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class NameYourBusinessFinishListener implements DialogInterface.OnClickListener {

    final NameYourBusinessActivity activity;

    NameYourBusinessFinishListener(NameYourBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
