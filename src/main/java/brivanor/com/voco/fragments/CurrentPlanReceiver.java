/*
 * Fills the plans screen's current-plan name and auto-renew checkbox from a broadcast whose
 * "current_plan" extra holds one JSON object.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class CurrentPlanReceiver extends BroadcastReceiver {
    CurrentPlanReceiver(PlansFragment plansFrag) {
       plansFragment = plansFrag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String currentPlanString = intent.getStringExtra("current_plan");

        try {
            JSONObject currentPlan = new JSONObject(currentPlanString);

            // If Name is missing the exception skips both views; if only AutoRenew is missing, the
            // name is already shown.
            plansFragment.currentPlanName.setText(currentPlan.getString("Name"));

            // AutoRenew is read as text, so only "true" in any letter case ticks the box; any
            // other text unticks it.
            boolean autoRenew = Boolean.parseBoolean(currentPlan.getString("AutoRenew"));
            plansFragment.currentAutoRenew.setChecked(autoRenew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final PlansFragment plansFragment;
}
