/*
 * Shows the user's number on the call-me screen. It reads FormattedMsisdn from the basic_profile
 * extra and saves it to the activity's msisdn, which the call-me button later sends.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class CallMeProfileReceiver extends BroadcastReceiver {
    final CallMeActivity activity;

    CallMeProfileReceiver(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.hasExtra("basic_profile")) {
                String message = intent.getStringExtra("basic_profile");
                if (message != null && !message.isEmpty()) {
                    JSONObject jsonObj = new JSONObject(message);
                    // Results is read as a string and parsed a second time, so the profile can
                    // arrive as a JSON object or as a JSON-encoded string. If Results is absent, a
                    // JSONException is printed and nothing changes.
                    JSONObject dataObj = new JSONObject(jsonObj.getString("Results"));
                    if (dataObj.has("FormattedMsisdn")) {
                        // msisdn is stored without a plus sign. The "+" is added only to the
                        // displayed text.
                        activity.msisdn = dataObj.getString("FormattedMsisdn");
                        activity.phoneNumberText.setText("+" + activity.msisdn);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
