/*
 * Handles the bug report submit button. A short description made of three dashes followed by
 * non-space characters copies the app database into the files folder under that name and closes
 * the screen. Otherwise both descriptions must be non-empty, and then the report is tracked,
 * time-stamped and passed to sendBugReport.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class BugReportSubmitListener implements View.OnClickListener {

    final BugReportActivity activity;

    BugReportSubmitListener(BugReportActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        BugReportActivity.logLife("report click");
        String shortDesc = activity.shortDescriptionField.getText().toString();
        // matches needs the whole text to fit, e.g. "---dump" matches while "---a b" does not.
        if (shortDesc.matches("---\\S+$")) {
            activity.prefilledDescription = shortDesc;
            // The copy goes to the app's own files folder, not to shared storage; a name that
            // leads out of that folder is not copied.
            File folder = activity.getFilesDir();
            // Leading dashes are stripped to form the file name, e.g. "---dump" becomes dump.db.
            File copy = new File(folder, shortDesc.replaceAll("^-+", "") + ".db");
            if (folder.equals(copy.getParentFile())) {
                VocoUtils.copyFile("/data/data/com.brivanor.voco/sqlite3.db", copy.getPath());
            }
            activity.finish();
        } else {
            String longDesc = activity.longDescriptionField.getText().toString();
            // If either field is empty the warning is shown and nothing is sent.
            if (longDesc.isEmpty() || shortDesc.isEmpty()) {
                activity.warningView.setVisibility(View.VISIBLE);
            } else {
                BugReportActivity.logLife("report click -> go to menuReportBug");
                VocoUtils.trackEvent(activity, "Bug Report Screen - Report Btn",
                        "Bug Report Screen", "Report Btn", null, null);
                // Hour, minute and second, then day, month and year, in the device's default time
                // zone.
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
                String currentTimestamp = timeFormat.format(new Date());
                activity.sendBugReport(shortDesc, longDesc, currentTimestamp);
            }
        }
    }
}
