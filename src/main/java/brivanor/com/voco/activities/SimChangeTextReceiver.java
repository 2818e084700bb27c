/*
 * Applies server-supplied texts to the SIM change screen. The answer extra is parsed as JSON whose
 * Results array holds Key and Template pairs, and each recognised key sets the phone hint, the
 * body text or the update button label.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SimChangeTextReceiver extends BroadcastReceiver
{
    final SimChangeActivity activity;

    SimChangeTextReceiver(final SimChangeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getStringExtra returns null when no answer extra is present, which the check below
        // handles.
        final String answerStr = intent.getStringExtra("answer");
        // An absent or empty answer leaves the screen untouched.
        if (answerStr != null && !answerStr.isEmpty()) {
            try {
                final JSONObject obj = new JSONObject(answerStr);
                if (obj.has("Results")) {
                    final JSONArray resBundle = obj.getJSONArray("Results");
                    for (int i = 0; i < resBundle.length(); i++) {
                        // A missing Template or Key throws JSONException, which ends the loop, so
                        // later entries are not applied; a repeated key ends with its last
                        // template.
                        final String template = resBundle.getJSONObject(i).getString("Template");
                        // Key must exactly match a StringKey constant name; an entry with any
                        // other key is skipped.
                        final StringKey key = StringKey.forKey(resBundle.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;

                        // Keys meant for other screens reach no case and are ignored.
                        switch (key)
                        {
                            case lbl_phone:
                                activity.msisdnEdit.setHint(template);
                                break;
                            case sim_change_screen:
                                activity.contentText.setText(template);
                                break;
                            case button_update:
                                activity.updateButton.setText(template);
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
