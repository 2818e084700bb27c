/*
 * Fills the call-me screen with localized text from a label broadcast. The answer extra holds JSON
 * whose optional Results array lists Key/Template pairs. Each recognised key either sets the text
 * of a view or is stored on the activity for later use.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CallMeLabelReceiver extends BroadcastReceiver {
    final CallMeActivity activity;

    CallMeLabelReceiver(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty extra is ignored.
        String message = intent.getStringExtra("answer");
        try {
            if (message != null && !message.isEmpty()) {
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj.has("Results")) {
                    JSONArray dataObj = jsonObj.getJSONArray("Results");

                    // Entries are applied in array order, so if a key repeats, the last template
                    // wins. A missing Template or Key throws JSONException, which ends the loop
                    // with the earlier entries still applied.
                    for (int index = 0; index < dataObj.length(); ++index) {
                        String template = dataObj.getJSONObject(index).getString("Template");
                        // The key must spell a StringKey constant; an entry with any other key is
                        // skipped. Valid keys not listed below are skipped too.
                        StringKey key = StringKey.forKey(dataObj.getJSONObject(index).getString("Key"));
                        if (key == null)
                            continue;
                        switch (key) {
                            case call_me_code_msg:
                                // call_me_code_msg and voco_title are only stored here, not shown.
                                // badCodeMessage later becomes the bad-code alert text.
                                activity.badCodeMessage = template;
                                break;
                            case lbl_call_me:
                                activity.callMeButton.setText(template);
                                break;
                            case voco_title:
                                activity.vocoTitle = template;
                                break;
                            case lbl_call_me_header:
                                activity.headerText.setText(template);
                                break;
                            case lbl_call_me_msg1:
                                activity.message1Text.setText(template);
                                break;
                            case lbl_call_me_msg2:
                                activity.message2Text.setText(template);
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
