/*
 * Reacts to the dual SIM switch: tracks an on or off event, shows or hides the SIM selector
 * container, and sends the server an Info message with SubType SetDualSimState and State set to
 * the new value.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.CompoundButton;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

class DualSimCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DualSimActivity activity;

    DualSimCheckChangeListener(DualSimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        try {
            //Send new information to server
            JSONObject dual_stmt_json = new JSONObject();
            dual_stmt_json.put("Type", ServerMessageType.Info.toString());
            dual_stmt_json.put("SubType", EventType.SetDualSimState.toString());

            // Both branches put the same State value; only the tracked label and the container's
            // visibility differ.
            if (isChecked) {
                VocoUtils.trackEvent(activity, "Settings - Dual SIM On", "Settings", "Dual SIM On", null, null);
                //show 'Simx:' selector
                activity.useSimContainer.setVisibility(View.VISIBLE);
                // State goes out as a JSON boolean, not as the "True" text that
                // DualSimSettingsReceiver reads from DualSimOn.
                dual_stmt_json.put("State", isChecked);
            } else {
                VocoUtils.trackEvent(activity, "Settings - Dual SIM Off", "Settings", "Dual SIM Off", null, null);
                //hide 'SimX:' Selector
                activity.useSimContainer.setVisibility(View.GONE);
                dual_stmt_json.put("State", isChecked);
            }
            VocoUtils.sendMessage(dual_stmt_json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
