/*
 * Routes server text templates to the plans screen. Labels and the renew check box get their text
 * at once. The cost prefix and the purchase messages are stored in PlansFragment fields for its
 * purchase flow. The wait message is also pushed into the progress dialog.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies server text templates to the plans screen's labels, the cost prefix and the stored
 * purchase messages.
 */
class PlansTemplateReceiver extends BroadcastReceiver {
    PlansTemplateReceiver(PlansFragment plansFrag) {
        plansFragment = plansFrag;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String resultJson = intent.getStringExtra("answer");
        // A missing or empty answer is ignored.
        if (resultJson == null || resultJson.isEmpty()) {
            return;
        }
        try {
            // A non-object answer throws and nothing is applied.
            JSONObject jResult = new JSONObject(resultJson);

            if (jResult.has("Results")) {
                JSONArray results = jResult.getJSONArray("Results");
                for (int i=0; i< results.length(); i++){
                    // "Template" is read before the key is checked, so a result without it ends
                    // the loop even if its key is unknown.
                    String template = results.getJSONObject(i).getString("Template");
                    // A result whose key is not in StringKey is skipped; the remaining results
                    // still apply.
                    brivanor.com.voco.StringKey key = brivanor.com.voco.StringKey.forKey(results.getJSONObject(i).getString("Key"));
                    if (key == null)
                        continue;

                    // Keys not listed, such as submit_btn and button_cancel, are requested but
                    // change nothing here.
                    switch (key) {
                        case active_plan_lbl:
                            plansFragment.activePlanLabel.setText(template);
                            break;
                        case auto_renewal_lbl:
                            plansFragment.autoRenewLabel.setText(template);
                            break;
                        case available_plans_lbl:
                            plansFragment.availablePlanLabel.setText(template);
                            break;
                        case monthly_renew_lbl:
                            plansFragment.monthlyRenewCheckBox.setText(template);
                            break;
                        case cost_lbl:
                            // Stored as a plain string, not shown here, for the fragment to use
                            // when it builds cost text.
                            plansFragment.costLabel = template;
                            break;
                        case purchase_missing_balance_msg:
                            // Slot order is fixed: 0 missing balance, 1 success, 2 wait, 3 OK
                            // button text. The array needs at least four slots.
                            plansFragment.purchaseMessages[0] = template;
                            break;
                        case purchase_plan_suc_msg:
                            plansFragment.purchaseMessages[1] = template;
                            break;
                        case purchase_plan_wait_msg:
                            plansFragment.purchaseMessages[2] = template;
                            // The wait text is also put into the progress dialog, so the next
                            // purchase shows it.
                            plansFragment.progressDialog.setMessage(plansFragment.purchaseMessages[2]);
                            break;
                        case button_ok:
                            plansFragment.purchaseMessages[3] = template;
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // An error in one result stops the rest; results before it stay applied.
            e.printStackTrace();
        }
    }

    /**
     * Set once in the constructor. Every case in onReceive writes through it.
     */
    final PlansFragment plansFragment;
}
