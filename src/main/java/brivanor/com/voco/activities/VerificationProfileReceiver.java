/*
 * Takes the phone number from a basic_profile broadcast: the extra is JSON whose Results member
 * holds a profile object, and its FormattedMsisdn is kept as pendingNumber and shown with a
 * leading plus.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class VerificationProfileReceiver extends BroadcastReceiver
{
    final VerificationActivity activity;

    VerificationProfileReceiver(final VerificationActivity act)
    {
        this.activity = act;
    }

    public void onReceive(Context context, Intent intent)
    {
        try {
            // A missing extra, empty text or absent member at any level leaves the number
            // unchanged.
            if (intent.hasExtra("basic_profile")) {
                final String profile = intent.getStringExtra("basic_profile");
                if (profile != null && !profile.isEmpty()) {
                    JSONObject obj = new JSONObject(profile);
                    if (obj.has("Results")) {
                        // Results is read with getString and parsed again, which works whether it
                        // holds an object or a string of object JSON.
                        JSONObject prof = new JSONObject(obj.getString("Results"));
                        if (prof.has("FormattedMsisdn")) {
                            activity.pendingNumber = prof.getString("FormattedMsisdn");
                            activity.phoneNumberView.setText("+" + activity.pendingNumber);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
