/*
 * Takes the plans broadcast, parses its "plans_list" extra as a JSON object and stores its Plans
 * array in the fragment, then binds the list adapter on the first call or refreshes it on later
 * ones.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class PlansListReceiver extends BroadcastReceiver {
    PlansListReceiver(PlansFragment plansFrag) {
        plansFragment = plansFrag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String plansListString = intent.getStringExtra("plans_list");

        try {
            JSONObject plansList = new JSONObject(plansListString);
            // getJSONArray throws when Plans is missing or not an array, so in that case the
            // stored array stays as it was and the list is not touched.
            plansFragment.plans = plansList.getJSONArray("Plans");

            if (plansFragment.plans == null) {
                brivanor.com.voco.helpers.VocoUtils.logVerbose("NonVocoContacts", "null");
            }

            // The adapter is created only once. Later broadcasts hand it the new plans array, so
            // its rows match the array PlansItemClickListener indexes.
            if (plansFragment.plansAdapter == null) {
                plansFragment.plansAdapter = new PlansAdapter(plansFragment, plansFragment.plans);
                // The ListView gets its adapter only here, on the first broadcast that parses.
                plansFragment.plansList.setAdapter(plansFragment.plansAdapter);
            } else {
                ((PlansAdapter) plansFragment.plansAdapter).plans = plansFragment.plans;
                // Makes the ListView rebuild its rows from the array just assigned.
                plansFragment.plansAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final PlansFragment plansFragment;
}
