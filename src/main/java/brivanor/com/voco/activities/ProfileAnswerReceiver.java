/*
 * Applies a server answer of localized strings to the profile screen. The broadcast's "answer"
 * extra is parsed as JSON, and each element of its Results array carries a Template text and a
 * Key. The key is mapped to a StringKey, which decides where the text goes. Label keys set the
 * name, phone and provider captions, wait_msg becomes the progress dialog message, and the title,
 * PPN-changed message and OK label are kept in fields on ProfileActivity.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileAnswerReceiver extends BroadcastReceiver  {

    final ProfileActivity activity;

    ProfileAnswerReceiver(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String answer = intent.getStringExtra("answer");

        // A missing or empty answer does nothing. Malformed JSON, or an element without Template
        // or Key, throws a JSONException, which is printed and ends the loop: earlier elements
        // stay applied and later ones are skipped.
        if (answer != null && !answer.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(answer);
                // Without a Results array the answer changes nothing on screen.
                if (obj.has("Results")) {
                    JSONArray allLoc = obj.getJSONArray("Results");
                    for (int i = 0; i < allLoc.length(); i++) {

                        JSONObject temp = allLoc.getJSONObject(i);
                        String template = temp.getString("Template");
                        String key = temp.getString("Key");
                        // Every Key must name a StringKey constant; an entry with any other Key is
                        // skipped, and the entries after it still apply.
                        StringKey sKey = StringKey.forKey(key);
                        if (sKey == null)
                            continue;

                        // StringKey constants that have no case here are ignored.
                        switch (sKey) {
                            case lbl_name:
                                // A trailing colon is added to each caption; for example, Template
                                // "Name" makes the label read "Name:".
                                activity.profileNameLabel.setText(template + ":");
                                break;
                            case lbl_phone:
                                activity.profilePhoneLabel.setText(template + ":");
                                break;
                            case lbl_provider:
                                activity.profileProviderLabel.setText(template + ":");
                                break;
                            case voco_title:
                                // Stored, not shown; ProfileChangePpnReceiver builds its dialog
                                // from ppnChangedMsg and okLabel.
                                activity.vocoTitle = template;
                                break;
                            case ppn_changed:
                                activity.ppnChangedMsg = template;
                                break;
                            case button_ok:
                                activity.okLabel = template;
                                break;
                            case wait_msg:
                                activity.progressDialog.setMessage(template);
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
