/*
 * Fills the welcome screen with server texts. The answer extra is parsed as JSON, and each Results
 * entry's Key picks where its Template goes: the agree button, the terms button, the terms label,
 * or termsLink, the link later passed to the terms screen.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WelcomeTextReceiver extends BroadcastReceiver
{
    final WelcomeActivity activity;

    WelcomeTextReceiver(final WelcomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getStringExtra gives null when the answer extra is absent.
        final String answerStr = intent.getStringExtra("answer");

        // update UI
        WelcomeActivity.log("textRcvr");
        // A null or empty answer changes nothing; the log line above is written either way.
        if (answerStr != null && !answerStr.isEmpty()) {
            try {
                // Malformed JSON throws here and nothing is applied.
                final JSONObject obj = new JSONObject(answerStr);
                if (obj.has("Results")) {
                    final JSONArray resBundle = obj.getJSONArray("Results");
                    // Entries are applied in array order, so a repeated key ends with its last
                    // template.
                    for (int i = 0; i < resBundle.length(); i++) {
                        final String template = resBundle.getJSONObject(i).getString("Template");
                        // Key must exactly match a StringKey constant name; an entry with any
                        // other key is skipped. A missing Template or Key aborts the remaining
                        // entries.
                        final StringKey key = StringKey.forKey(resBundle.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;
                        // Keys meant for other screens match no case and are left alone.
                        switch (key) {
                            case agree_terms_btn:
                                activity.agreeButton.setText(template);
                                break;
                            case terms_btn:
                                activity.termsView.setText(template);
                                break;
                            // The link is kept in termsLink, not displayed. WelcomeTermsClickListener
                            // passes it on as the terms_link extra.
                            case terms_link:
                                activity.termsLink = template;
                                break;
                            case terms_lbl:
                                activity.termsLabelView.setText(template);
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
