/*
 * Shows the user's current plan, the plans on offer and a purchase form for one chosen plan,
 * switching between list and form by toggling the visibility of layout blocks. Once the view
 * exists it sends queries for the plans and the current plan through C3Service, plus one
 * text-template query for its labels and messages. Replies come back as local broadcasts to four
 * receivers, registered in onResume and unregistered in onPause, so broadcasts sent while the
 * fragment is paused never reach it. The receivers and click listeners in this package read and
 * write the fragment's package-private fields directly, among them plans, selectedPlan, costLabel,
 * rootView and the views.
 */
package brivanor.com.voco.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansFragment extends Fragment {

    private Activity activity;
    ListView plansList;
    BaseAdapter plansAdapter;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    /**
     * Set by PlansItemClickListener when a row is tapped; PurchaseClickListener reads PlanId,
     * Price, ExpiresServerTime and Duration from it on submit.
     */
    JSONObject selectedPlan;
    /**
     * Latest Plans array from PlansListReceiver; list row positions index straight into it.
     */
    JSONArray plans;
    /**
     * Also used by PlansItemClickListener to find the form's title, description and cost views.
     */
    View rootView;

    /**
     * Slots are written by PlansTemplateReceiver and stay null until the matching template arrives.
     */
    String[] purchaseMessages = new String[4]; //Missing balance,Success,Wait,Ok
    /**
     * Prefix of the form's cost line: with "Cost: " and a Price of 25 the form shows "Cost: 25
     * VoCos".
     */
    String costLabel;

    /**
     * Set true by setPlanListVisible and false by showPurchaseForm.
     */
    public boolean planListVisible = true;

    private static void log(String s) {
        brivanor.com.voco.helpers.VocoUtils.logVerbose("PlansFragment - " ,s);
    }

    /**
     * Leaves only the plan list block visible; the status block, the form and its button row are
     * hidden.
     */
    private void setPlanListVisible() {
        planListVisible = true;
        logsStatusBlock.setVisibility(View.GONE);
        plansListBlock.setVisibility(View.VISIBLE);
        planPurchaseFormBlock.setVisibility(View.GONE);
        btnsBlock.setVisibility(View.GONE);
    }

    private LinearLayout btnsBlock;
    private LinearLayout logsStatusBlock;
    private LinearLayout plansListBlock;
    private ScrollView planPurchaseFormBlock;
    private ImageView submitButton;
    private ImageView cancelButton;

    public void showPlanList() {
        setPlanListVisible();
    }

    public void setSelectedPlan(JSONObject plan) {
        this.selectedPlan = plan;
    }

    //region BroadcastReceivers
    BroadcastReceiver templateReceiver = new PlansTemplateReceiver(this);

    /**
     * Each receiver is created once per fragment and kept in a field, so onPause can unregister
     * the same instance that onResume registered.
     */
    BroadcastReceiver currentPlanReceiver = new CurrentPlanReceiver(this);

    BroadcastReceiver plansListReceiver = new PlansListReceiver(this);

    BroadcastReceiver serviceReceiver = new PurchaseStatusReceiver(this);
    //endregion

    TextView activePlanLabel;
    TextView availablePlanLabel;
    TextView autoRenewLabel;
    CheckBox monthlyRenewCheckBox;

    TextView currentPlanName;
    CheckBox currentAutoRenew;

    /**
     * Sends a GetCurrentPlan query to C3Service as a JSON string in the dataToSend extra;
     * CurrentPlanReceiver applies the reply when the current-plan broadcast arrives.
     */
    public void requestCurrentPlan() {
        try {
            JSONObject currentPlanRequest = new JSONObject();
            currentPlanRequest.put("Type", ServerMessageType.Query.toString());
            currentPlanRequest.put("SubType", EventType.GetCurrentPlan.toString());

            Intent currentPlanIntent = new Intent();

            // The service is started through the application context rather than the fragment's
            // activity.
            currentPlanIntent.setClass(brivanor.com.voco.AppContext.getContext(), C3Service.class);
            currentPlanIntent.putExtra("dataToSend", currentPlanRequest.toString());

            brivanor.com.voco.AppContext.getContext().startService(currentPlanIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as requestCurrentPlan with SubType GetPlans; PlansListReceiver fills the list
     * from the plans broadcast.
     */
    public void requestPlans() {
        try {
            JSONObject plansRequest = new JSONObject();
            plansRequest.put("Type", ServerMessageType.Query.toString());
            plansRequest.put("SubType", EventType.GetPlans.toString());

            Intent plansIntent = new Intent();

            plansIntent.setClass(brivanor.com.voco.AppContext.getContext(), C3Service.class);
            plansIntent.putExtra("dataToSend", plansRequest.toString());

            brivanor.com.voco.AppContext.getContext().startService(plansIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reverse of setPlanListVisible: hides the list and shows the form along with its submit
     * and cancel buttons.
     */
    public void showPurchaseForm() {
        planListVisible = false;
        logsStatusBlock.setVisibility(View.GONE);
        plansListBlock.setVisibility(View.GONE);
        planPurchaseFormBlock.setVisibility(View.VISIBLE);
        btnsBlock.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the list layout; selectedPlan keeps the last plan chosen until another row is
     * tapped.
     */
    public void cancelPurchase() {
        logsStatusBlock.setVisibility(View.GONE);
        plansListBlock.setVisibility(View.VISIBLE);
        planPurchaseFormBlock.setVisibility(View.GONE);
        btnsBlock.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        log("onAttach");

        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        log("onCreateView");

        // Every view field below is assigned from this layout, so showPurchaseForm, cancelPurchase
        // and the receivers need onCreateView to have run.
        rootView = inflater.inflate(R.layout.fragment_plans, container, false);

        btnsBlock = (LinearLayout) rootView.findViewById(R.id.btnsBlock);
        logsStatusBlock = (LinearLayout) rootView.findViewById(R.id.logsStatusBlock);
        plansListBlock = (LinearLayout) rootView.findViewById(R.id.plansListBlock);
        planPurchaseFormBlock = (ScrollView) rootView.findViewById(R.id.planPurchaseFormBlock);
        cancelButton = (ImageView) rootView.findViewById(R.id.cancelBtn);
        submitButton = (ImageView) rootView.findViewById(R.id.submitBtn);


        activePlanLabel = (TextView) rootView.findViewById(R.id.active_plan_tv);
        availablePlanLabel = (TextView) rootView.findViewById(R.id.available_plan_tv);
        autoRenewLabel = (TextView) rootView.findViewById(R.id.auto_renew_tv);
        monthlyRenewCheckBox = (CheckBox) rootView.findViewById(R.id.monthly_renew);

        currentPlanName = (TextView) rootView.findViewById(R.id.currentPlanName);
        currentAutoRenew = (CheckBox) rootView.findViewById(R.id.currentPlanAutorenwal);

        // Requests every label, button and message template in one query. PlansTemplateReceiver
        // applies the answers only if they arrive while the fragment is resumed.
        brivanor.com.voco.helpers.VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.active_plan_lbl.toString(),StringKey.auto_renewal_lbl.toString(),StringKey.available_plans_lbl.toString(),StringKey.submit_btn.toString(),
                StringKey.button_cancel.toString(),StringKey.cost_lbl.toString(),StringKey.monthly_renew_lbl.toString(),StringKey.purchase_plan_wait_msg.toString(),
                StringKey.purchase_plan_suc_msg.toString(),StringKey.purchase_missing_balance_msg.toString(),StringKey.button_ok.toString());

        plansList = (ListView) rootView.findViewById(R.id.plansList);
        plansList.setOnItemClickListener(new PlansItemClickListener(this));
        // The progress dialog and alert builder are made once per view; PurchaseClickListener
        // shows the progress dialog after sending a purchase.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        alertBuilder = new AlertDialog.Builder(getActivity());
        // Submit sends a purchase for selectedPlan; cancel goes back to the list through
        // cancelPurchase.
        submitButton.setOnClickListener(new PurchaseClickListener(this));
        ((ImageView)rootView.findViewById(R.id.cancelBtn)).setOnClickListener(new CancelClickListener(this));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // All four receivers are removed together, so no broadcast touches the views while the
        // fragment is paused; onResume registers them again.
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).unregisterReceiver(templateReceiver);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).unregisterReceiver(plansListReceiver);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).unregisterReceiver(serviceReceiver);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).unregisterReceiver(currentPlanReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");

        // Each receiver gets its own action: text templates, the plan list, purchase status and
        // the current plan.
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).registerReceiver(templateReceiver, filter);

        filter = new IntentFilter(IntentActions.ACTION_RECEIVE_PLANS);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).registerReceiver(plansListReceiver, filter);

        filter = new IntentFilter(IntentActions.ACTION_PURCHASE_STATUS);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).registerReceiver(serviceReceiver, filter);

        filter = new IntentFilter(IntentActions.ACTION_RECEIVE_CURR_PLAN);
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).registerReceiver(currentPlanReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both queries go out once the view exists; their replies reach the views through the
        // receivers that onResume registers.
        requestPlans();
        requestCurrentPlan();
    }
}
