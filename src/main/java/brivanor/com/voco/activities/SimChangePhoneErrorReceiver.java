/*
 * Shows a server field error on the SIM change screen: the broadcast's data extra is parsed as
 * JSON, and when its Field is phone_number, its Text becomes the error on the phone number field.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class SimChangePhoneErrorReceiver extends BroadcastReceiver
{
    final SimChangeActivity activity;

    SimChangePhoneErrorReceiver(final SimChangeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            if (intent != null && intent.hasExtra("data")) {
                JSONObject obj = new JSONObject(intent.getStringExtra("data"));
                // getString throws when Field is absent, which the catch below absorbs; optString
                // further down gives an empty string instead of failing.
                final String f = obj.getString("Field");
                if (f.equals("phone_number")) {
                    // While the activity has no phone field, the error is dropped.
                    if (activity.msisdnEdit != null) {
                        activity.msisdnEdit.setError(obj.optString("Text"));
                    }
                }
            }
        } catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
