/*
 * Reads the user's Msisdn from a "basic_profile" broadcast extra and stores it in the bug report
 * activity's msisdn field; a missing or empty extra leaves the field unchanged.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class BugReportProfileReceiver extends BroadcastReceiver {
    final BugReportActivity activity;

    BugReportProfileReceiver(BugReportActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.hasExtra("basic_profile")) {
                String infoData = intent.getStringExtra("basic_profile");
                if (infoData != null && !infoData.isEmpty()) {
                    JSONObject infoJson = new JSONObject(infoData);
                    if (infoJson.has("Results")) {
                        // Results is read as text and parsed again, so an object or a string
                        // holding one both work; bad JSON or a missing Msisdn leaves msisdn
                        // unchanged.
                        JSONObject regInfo = new JSONObject(infoJson.getString("Results"));
                        activity.msisdn = regInfo.getString("Msisdn");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
