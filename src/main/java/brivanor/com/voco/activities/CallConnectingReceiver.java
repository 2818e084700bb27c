/*
 * Updates the call screen's status line from a localized-label broadcast. The answer extra holds
 * JSON whose optional Results array lists Key/Template pairs. Only the lbl_connecting key is acted
 * on, and only for outgoing calls.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CallConnectingReceiver extends BroadcastReceiver
{
    final CallActivity activity;

    CallConnectingReceiver(CallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getStringExtra("answer");
        try
        {
            // A missing or empty answer extra is ignored. Malformed JSON, or an entry without
            // Template or Key, throws JSONException. That stops the loop, but entries already
            // applied stay in place.
            if (message != null && !message.isEmpty())
            {
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj.has("Results"))
                {
                    JSONArray dataObj = jsonObj.getJSONArray("Results");
                    for (int index = 0; index < dataObj.length(); ++index)
                    {
                        JSONObject jObj = dataObj.getJSONObject(index);
                        String template = jObj.getString("Template");
                        String key = jObj.getString("Key");
                        // Key must spell a StringKey constant exactly; an entry with any other
                        // key is skipped, and the entries after it still apply.
                        StringKey objKey = StringKey.forKey(key);
                        if (objKey == null)
                            continue;
                        switch (objKey)
                        {
                            case lbl_connecting:
                            {
                                // Incoming calls keep their own status text; the connecting label
                                // applies only to calls this device placed.
                                if (!activity.isIncoming)
                                    activity.stateText.setText(template);
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
}
