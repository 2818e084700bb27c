/*
 * Hides the bug report warning view, which the submit listener shows when a description is empty.
 */
package brivanor.com.voco.activities;

import android.view.View;

class BugReportWarningHideListener implements View.OnClickListener {
    final BugReportActivity activity;

    BugReportWarningHideListener(BugReportActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.warningView.setVisibility(View.GONE);
    }
}
