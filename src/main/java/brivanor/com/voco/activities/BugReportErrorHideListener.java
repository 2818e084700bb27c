/*
 * Hides the bug report warning view when clicked; it does the same as
 * BugReportWarningHideListener.
 */
package brivanor.com.voco.activities;

import android.view.View;

class BugReportErrorHideListener implements View.OnClickListener {
    final BugReportActivity activity;

    BugReportErrorHideListener(BugReportActivity ctx) {
        activity = ctx;
    }


    @Override
    public void onClick(View v) {
        activity.warningView.setVisibility(View.GONE);
    }
}
