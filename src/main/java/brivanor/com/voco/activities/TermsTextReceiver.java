/*
 * Fills the terms of service screen with server texts. The answer extra is parsed as JSON, and
 * each Results entry's Key picks where its Template goes: the close button label or the HTML page
 * shown in the web view.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TermsTextReceiver extends BroadcastReceiver
{
    final TermsActivity activity;

    TermsTextReceiver(final TermsActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String answerStr = intent.getStringExtra("answer");
        // A null or empty answer changes nothing.
        if (answerStr != null && !answerStr.isEmpty()) {
            try {
                final JSONObject obj = new JSONObject(answerStr);
                if (obj.has("Results")) {
                    // Without a Results member the answer is ignored.
                    final JSONArray resBundle = obj.getJSONArray("Results");
                    for (int i = 0; i < resBundle.length(); i++) {
                        // A missing Template or Key throws, ending the loop and skipping the
                        // remaining entries.
                        final String template = resBundle.getJSONObject(i).getString("Template");
                        // Key must exactly match a StringKey constant name; an entry with any
                        // other key is skipped. Other known keys fall through the switch untouched.
                        final StringKey key = StringKey.forKey(resBundle.getJSONObject(i).getString("Key"));
                        if (key == null)
                            continue;

                        switch (key)
                        {
                            case btn_close:
                                activity.closeButton.setText(template);
                                break;
                            case terms_of_use:
                                // The template is HTML text, rendered directly in UTF-8 with no
                                // base or history URL.
                                activity.termsWebView.loadDataWithBaseURL(null, template, "text/html", "UTF-8", null);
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
