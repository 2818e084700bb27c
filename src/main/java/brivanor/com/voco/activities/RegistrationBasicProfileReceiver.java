/*
 * Pre-fills the registration name field from a basic_profile broadcast, reading Name from the
 * Results object, which is itself parsed from a string inside the broadcast's JSON.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class RegistrationBasicProfileReceiver extends BroadcastReceiver {

    final RegistrationActivity activity;

    RegistrationBasicProfileReceiver(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the activity's extras hold an authData string, the broadcast is ignored entirely
        // and the name field is left unchanged.
        if (activity.extras != null && activity.extras.getString("authData") != null) return;

        try {
            if (intent.hasExtra("basic_profile")) {
                String basicProfile = intent.getStringExtra("basic_profile");

                if (basicProfile != null && !basicProfile.isEmpty()) {

                    JSONObject obj = new JSONObject(basicProfile);
                    if (obj.has("Results")) {
                        JSONObject results = new JSONObject(obj.getString("Results"));
                        // Name is optional here; without it the field keeps whatever it already
                        // holds.
                        if (results.has("Name")) {
                            activity.nameEdit.setText(results.getString("Name"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
