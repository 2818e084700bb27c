/*
 * Opens the purchase form for a tapped plan: it switches the fragment to the form, stores the plan
 * at the tapped position as selectedPlan and writes that plan's name, description and cost into
 * the form.
 */
package brivanor.com.voco.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

class PlansItemClickListener implements AdapterView.OnItemClickListener {
    PlansItemClickListener(PlansFragment plansFrag) {
        plansFragment = plansFrag;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0,
                            View view, int position, long arg3) {
        plansFragment.showPurchaseForm();

        TextView planTitle = (TextView) plansFragment.rootView.findViewById(R.id.planTitle);
        TextView planDesc = (TextView) plansFragment.rootView.findViewById(R.id.planDesc);
        TextView planCost = (TextView) plansFragment.rootView.findViewById(R.id.planCost);

        try {
            // selectedPlan is stored before any text is read, so it is kept even if Name,
            // Description or Price is missing and the exception skips the remaining fields.
            plansFragment.setSelectedPlan(plansFragment.plans.getJSONObject(position));
            JSONObject planObj = plansFragment.plans.getJSONObject(position);
            planTitle.setText(planObj.getString("Name"));
            planDesc.setText(planObj.getString("Description"));
            // Price is read as text, so a numeric 25 with costLabel "Cost: " shows as "Cost: 25
            // VoCos".
            planCost.setText(plansFragment.costLabel + planObj.getString("Price") + " VoCos");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final PlansFragment plansFragment;
}
