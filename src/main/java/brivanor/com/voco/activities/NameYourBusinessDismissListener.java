/*
 * Dialog button handler for the business-name screen that only dismisses its dialog and leaves
 * NameYourBusinessActivity open, unlike NameYourBusinessFinishListener.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class NameYourBusinessDismissListener implements DialogInterface.OnClickListener {

    final NameYourBusinessActivity activity;

    NameYourBusinessDismissListener(NameYourBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
