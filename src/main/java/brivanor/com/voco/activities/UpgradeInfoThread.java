/*
 * Background thread that builds the registration JSON from the named SharedPreferences file, marks
 * it as an Info message with SubType UpgradeFromOld and sends it to the server.
 */
package brivanor.com.voco.activities;

import android.content.Context;
import android.content.SharedPreferences;

import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeInfoThread extends Thread
{
    final WelcomeActivity activity;
    final String prefsName;

    UpgradeInfoThread(final WelcomeActivity act, final String prefsName)
    {
        this.activity = act;
        this.prefsName = prefsName;
    }

    public void run()
    {
        try {
            // Preferences are read inside run, so this work happens on this thread rather than the
            // caller's.
            final SharedPreferences settings = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            JSONObject request = VocoUtils.buildRegistrationJson(settings);

            request.put("Type", ServerMessageType.Info.toString());
            request.put("SubType", "UpgradeFromOld");
            VocoUtils.sendMessage(request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
