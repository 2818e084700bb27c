/*
 * Fills SimSwitchFragment's phone hint, body text and update button from the server's template
 * answer. It parses "answer" as JSON, walks "Results" with an index loop, maps each key through
 * StringKey and sets the view for the three keys it knows.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

/**
 * Places the localized texts for the SIM change screen.
 */
class SimSwitchTemplateReceiver extends BroadcastReceiver {
    final SimSwitchFragment fragment;

    SimSwitchTemplateReceiver(SimSwitchFragment simSwitchFragment) {
        this.fragment = simSwitchFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String jsonString = intent.getStringExtra("answer");
        // A missing or empty answer, or one without Results, changes nothing.
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject jObject = new JSONObject(jsonString);
                if (jObject.has("Results")) {
                    String template;
                    StringKey key;
                    JSONArray jArray = jObject.getJSONArray("Results");
                    // i is advanced on both the skip path and the normal path. Without the
                    // increment before continue, an unknown key would repeat forever.
                    int i = 0;
                    while (i < jArray.length()) {
                        template = jArray.getJSONObject(i).getString("Template");
                        // An entry with an unknown key is skipped. A JSON error in one entry
                        // stops the rest, because the try wraps the whole loop.
                        key = StringKey.forKey(jArray.getJSONObject(i).getString("Key"));
                        if (key == null) {
                            i++;
                            continue;
                        }
                        switch (key) {
                            case lbl_phone:
                                // Setting the hint, not the text, leaves any number the user has
                                // typed untouched.
                                this.fragment.msisdnField.setHint(template);
                                break;
                            case sim_change_screen:
                                this.fragment.contentView.setText(template);
                                break;

                            case button_update:
                                this.fragment.updateButton.setText(template);
                                break;
                            // Keys for other screens may arrive on the same action and are
                            // ignored.
                            default:
                                break;
                        }
                        i++;
                    }
                }
            } catch (JSONException e) {
                // Views already set from earlier entries keep their new text.
                e.printStackTrace();
            }
        }
    }
}
