/*
 * Applies server text templates to the bug report screen, covering button labels, input hints and
 * the action bar title, and stores the support email address in a static field on
 * BugReportActivity. The answer extra carries JSON whose Results array holds Key and Template
 * pairs, and unknown keys are skipped.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class BugReportTemplateReceiver extends BroadcastReceiver {
    final BugReportActivity activity;

    BugReportTemplateReceiver(BugReportActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null or empty answer leaves every label unchanged.
        String templateData = intent.getStringExtra("answer");
        if (templateData != null && !templateData.isEmpty()) {
            try {
                JSONObject textData = new JSONObject(templateData);
                if (textData.has("Results")) {
                    JSONArray jsonArray = textData.getJSONArray("Results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject elem = jsonArray.getJSONObject(i);
                        // An element missing Template or Key throws JSONException and stops the
                        // loop; entries before it stay applied.
                        String template = elem.getString("Template");
                        StringKey key = StringKey.forKey(elem.getString("Key"));
                        if (key == null)
                            continue;
                        switch (key) {
                            case btn_report_bug:
                                activity.reportButton.setText(template);
                                break;
                            case button_cancel:
                                activity.cancelButton.setText(template);
                                break;
                            case lbl_short_description:
                                // The description fields get the text as hints, so anything
                                // already typed is left as it is.
                                activity.shortDescriptionField.setHint(template);
                                break;
                            case lbl_details:
                                activity.longDescriptionField.setHint(template);
                                break;
                            case lbl_report:
                                activity.getSupportActionBar().setTitle(template);
                                break;
                            case bug_report_link:
                                // supportEmail is static, so the value outlives this activity
                                // instance for the life of the process.
                                BugReportActivity.supportEmail = template;
                                break;
                            default:
                                break;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
