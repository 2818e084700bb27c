/*
 * Applies server texts to the SMS verification screen. The answer extra is parsed as JSON, and
 * each Results entry's Key picks the target of its Template: the header, the waiting-for-SMS line,
 * or codePattern, the regex later used to find the code in incoming SMS.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VerificationTextReceiver extends BroadcastReceiver
{
    final VerificationActivity activity;

    VerificationTextReceiver(final VerificationActivity act)
    {
        this.activity = act;
    }

    public void onReceive(Context context, Intent intent)
    {
        final String answerStr = intent.getStringExtra("answer");
        // update UI texts

        if (answerStr != null && !answerStr.isEmpty()) {
            // A null or empty answer leaves the texts and codePattern as they were.
            try {
                final JSONObject obj = new JSONObject(answerStr);
                if (obj.has("Results")) {
                    final JSONArray resBundle = obj.getJSONArray("Results");
                    for (int i = 0; i < resBundle.length(); i++) {
                        // A missing Template or Key throws, which ends the loop and skips later
                        // entries.
                        final String template = resBundle.getJSONObject(i).getString("Template");
                        // Key must exactly match a StringKey constant name; an entry with any
                        // other key is skipped. Other known keys are ignored by the switch.
                        final StringKey key = StringKey.forKey(resBundle.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;

                        switch (key)
                        {
                            case sms_verify_screen_tv:
                                activity.headerView.setText(template);
                                break;
                            case sms_verify_waiting_sms_tv:
                                activity.waitSmsView.setText(template);
                                break;
                            case sms_regexp_pattern:
                                // The pattern is kept as text and compiled only when an SMS
                                // arrives, so a new pattern applies from the next message on.
                                activity.codePattern = template;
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
