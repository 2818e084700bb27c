/*
 * Fills the dual SIM screen's labels from the "answer" extra of a broadcast, a JSON object whose
 * Results array holds Key and Template pairs. Each key known to StringKey picks a view, and the
 * template becomes that view's text. dual_sim also sets the action bar title, and the explanation
 * gets its last line greyed. A null or empty answer is ignored, and a JSON error stops the loop,
 * keeping the labels already set.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.StringKey;

class DualSimAnswerReceiver extends BroadcastReceiver {

    final DualSimActivity activity;

    DualSimAnswerReceiver(DualSimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String result = intent.getStringExtra("answer");
        if ((result != null) && (!result.isEmpty())) {
            try {
                JSONObject response = new JSONObject(result);

                // Without a Results array nothing changes.
                if (response.has("Results")) {
                    JSONArray resultsArr = response.getJSONArray("Results");

                    for (int rowCnt = 0; rowCnt < resultsArr.length(); rowCnt++) {
                        // An entry missing Template or Key throws here, so it and every later
                        // entry are skipped.
                        String value = resultsArr.getJSONObject(rowCnt).getString("Template");
                        // An entry whose key has no matching StringKey constant is skipped, and
                        // the entries after it still apply.
                        StringKey key = StringKey.forKey(resultsArr.getJSONObject(rowCnt).getString("Key"));
                        if (key == null)
                            continue;

                        switch (key) {
                            case use_sim_lbl:
                                activity.useSimLabel.setText(value);
                                break;
                            case dual_sim:
                                activity.dualSimLabel.setText(value);
                                activity.getSupportActionBar().setTitle(value);
                                break;
                            case dual_sim_support:
                                activity.dualSimSupportLabel.setText(value);
                                break;
                            case dual_sim_explanation:
                                // grey out the last line of the explanation
                                Spannable dualSimSpan = new SpannableString(value);
                                // The span starts after the last newline: for "A\nB" lastIndexOf
                                // gives 1, so characters 2 to 3 ("B") turn grey; with no newline
                                // it gives -1, the start is 0 and the whole text is grey.
                                dualSimSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), value.lastIndexOf("\n") + 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                activity.explainLabel.setText(dualSimSpan);
                                break;
                            // Known keys that have no view on this screen are ignored.
                            default:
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
