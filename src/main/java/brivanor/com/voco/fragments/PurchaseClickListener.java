/*
 * Submits a purchase of the fragment's selectedPlan. It builds a PurchasePlan query from the
 * plan's fields and the monthly-renew checkbox, hands it to C3Service as a JSON string and then
 * shows the progress dialog. The result is delivered later through the fragment's purchase-status
 * broadcast receiver.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.services.C3Service;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseClickListener implements View.OnClickListener {
    PurchaseClickListener(PlansFragment plansFrag) {
        plansFragment = plansFrag;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject planRequest = new JSONObject();
            planRequest.put("Type", ServerMessageType.Query.toString());
            planRequest.put("SubType", EventType.PurchasePlan.toString());
            // PlanId, Price and ExpiresServerTime must read as integers and Duration must be
            // present; if any fails, nothing is sent and the exception is only logged.
            planRequest.put("PlanId", plansFragment.selectedPlan.getInt("PlanId"));
            planRequest.put("PlanPrice", plansFragment.selectedPlan.getInt("Price"));
            planRequest.put("PlanExpiryServerTime", plansFragment.selectedPlan.getInt("ExpiresServerTime"));
            planRequest.put("PlanDuration", plansFragment.selectedPlan.getString("Duration"));
            // Whole seconds since the epoch: 1,700,000,000,123 ms becomes 1,700,000,000 after
            // integer division.
            planRequest.put("PurchaseTimestamp", System.currentTimeMillis() / 1000);
            // Sent as the strings "True" or "False" rather than a JSON boolean.
            planRequest.put("AutoRenew", plansFragment.monthlyRenewCheckBox.isChecked() ? "True" : "False");

            Intent dataIntent = new Intent();
            dataIntent.setClass(brivanor.com.voco.AppContext.getContext(), C3Service.class);
            dataIntent.putExtra("dataToSend", planRequest.toString());
            dataIntent.putExtra("dbg", "PlansFragmentSubmit");

            brivanor.com.voco.AppContext.getContext().startService(dataIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown after the try block, so it appears even when building the request failed.
        plansFragment.progressDialog.show();
    }

    final PlansFragment plansFragment;
}
