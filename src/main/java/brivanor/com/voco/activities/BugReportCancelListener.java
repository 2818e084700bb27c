/*
 * Cancels the bug report screen. It logs the dismissal, tracks a cancel event with null for the
 * last two arguments, and finishes the activity without sending anything.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class BugReportCancelListener implements View.OnClickListener {
    final BugReportActivity activity;

    BugReportCancelListener(BugReportActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        BugReportActivity.logLife("report dismissed");
        VocoUtils.trackEvent(activity, "Bug Report Screen - Cancel Btn",
                "Bug Report Screen", "Cancel Btn", null, null);
        activity.finish();
    }
}
