/*
 * Fills the profile screen from a basic_profile broadcast. The extra is parsed as JSON, its
 * Results value is parsed again as a separate object, and Name, Msisdn and AccountId are shown in
 * the name, phone and provider views.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileBasicProfileReceiver extends BroadcastReceiver {

    final ProfileActivity activity;

    ProfileBasicProfileReceiver(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.hasExtra("basic_profile")) {
                String basicProfile = intent.getStringExtra("basic_profile");

                if (!basicProfile.isEmpty() && basicProfile != null) {
                    JSONObject obj = new JSONObject(basicProfile);
                    if (obj.has("Results")) {
                        // Results is read as text and parsed a second time into its own object.
                        JSONObject results = new JSONObject(obj.getString("Results"));
                        // A missing Name, Msisdn or AccountId throws a JSONException. Views set
                        // before the missing field keep their new values, and the rest stay as
                        // they were.
                        activity.profileNameView.setText(results.getString("Name"));
                        activity.profilePhoneView.setText(results.getString("Msisdn"));
                        // AccountId is kept in accountId so ProfilePpnDialogListener can later
                        // show it as "AccountId-Ppn".
                        activity.accountId = results.getString("AccountId");
                        activity.profileProviderView.setText(activity.accountId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
