/*
 * Submits the phone number typed on the SIM change screen: on Update it records an analytics
 * event, then sends a Query message with SubType CheckMsisdn carrying the trimmed number, the
 * country prefix and the SIM's country code.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SimChangeUpdateClickListener implements View.OnClickListener
{
    final SimChangeActivity activity;

    SimChangeUpdateClickListener(SimChangeActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Both fields are trimmed and stored on the activity before the message is built.
        activity.lastPrefix = activity.prefixEdit.getText().toString().trim();
        activity.lastPhone = activity.msisdnEdit.getText().toString().trim();
        // The trimmed values stay on the activity even if building or sending the message fails.
        JSONObject obj = new JSONObject();
        VocoUtils.trackEvent(activity, "SIM Change Screen - Update", "SIM Change Screen", "Update", null, null);

        try {
            obj.put("Type", ServerMessageType.Query.toString());
            obj.put("SubType", EventType.CheckMsisdn.toString());
            obj.put("Msisdn", activity.lastPhone);
            obj.put("CountryPrefix", activity.lastPrefix);
            obj.put("MsisdnCountryCode2", TelephonyHelper.getSimCountryIso());
            obj.put("FromMenu", true);

            // The message goes out as JSON text through VocoUtils.sendMessage; a JSONException
            // while building it drops the request after printing the trace.
            VocoUtils.sendMessage(obj.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
