/*
 * Close button of the no-active-plan dialog: records a "No Active Plan - Close Btn" tracking
 * event, then finishes dialogHelper.
 */
package brivanor.com.voco.helpers;

import android.view.View;

class NoActivePlanCloseListener implements View.OnClickListener {
    final DialogHelper dialogHelper;
    NoActivePlanCloseListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        VocoUtils.trackEvent(dialogHelper, "No Active Plan - Close Btn", "Active Plan", "Close Btn", null, null);
        dialogHelper.finish();
    }
}
