/*
 * Applies the server's text templates to the drawer screen. The answer extra is parsed as JSON,
 * and each entry of its Results array is matched by Key: the main menu template rebuilds the
 * drawer items, and the two share keys set the share text and subject.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerAnswerReceiver extends BroadcastReceiver {
    final DrawerActivity activity;

    ServerAnswerReceiver(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String answer = intent.getStringExtra("answer");
        // A missing or empty answer is ignored.
        if (answer != null && !answer.isEmpty()) {
            try {
                JSONObject answerJSON = new JSONObject(answer);
                // An answer without Results changes nothing.
                if (answerJSON.has("Results")) {
                    JSONArray results = answerJSON.getJSONArray("Results");
                    for (int idx = 0; idx < results.length(); idx++) {
                        JSONObject obj = results.getJSONObject(idx);
                        // Each Key must be a StringKey name; an entry with any other Key is
                        // skipped. Keys not listed in the switch are skipped too.
                        brivanor.com.voco.StringKey key = brivanor.com.voco.StringKey.forKey(obj.getString("Key"));
                        if (key == null)
                            continue;
                        // A missing Template yields an empty string.
                        String template = obj.optString("Template");
                        switch (key) {
                            case main_menu:
                                // This template is itself JSON holding a MainMenu array; if it
                                // fails to parse, the catch outside the loop ends the walk, so
                                // later entries are not applied.
                                JSONObject menuJson = new JSONObject(template);
                                activity.loadDrawerItems(menuJson.getJSONArray("MainMenu"));
                                break;
                            case generic_share:
                                brivanor.com.voco.helpers.ShareIntentHelper.setShareText(template);
                                break;
                            case generic_share_header:
                                brivanor.com.voco.helpers.ShareIntentHelper.setShareSubject(template);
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
