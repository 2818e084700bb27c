/*
 * Shows a server validation error on SimSwitchFragment's phone-number field, reading a JSON object
 * from the intent's data extra. An object is applied only when its Field is phone_number. Its Text
 * becomes the field's error, or an empty string when Text is absent, since optString defaults to
 * that.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class MsisdnErrorReceiver extends BroadcastReceiver {
    final SimSwitchFragment fragment;

    MsisdnErrorReceiver(SimSwitchFragment simSwitchFragment) {
        this.fragment = simSwitchFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.hasExtra("data")) {
                JSONObject jobj = new JSONObject(intent.getStringExtra("data"));
                // A data object without a Field key makes getString throw, and the catch below
                // only prints it.
                if (jobj.getString("Field").equals("phone_number") && this.fragment.msisdnField != null) {
                    this.fragment.msisdnField.setError(jobj.optString("Text"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
