/*
 * Sends the chosen SIM to the server whenever the SIM spinner's selection changes. Each call
 * tracks an event, paints the first child's text white and sends an Info message with SubType
 * UpdateUseSim.
 */
package brivanor.com.voco.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

class DualSimSpinnerListener implements AdapterView.OnItemSelectedListener {

    final DualSimActivity activity;

    DualSimSpinnerListener(DualSimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Tracking runs before the message is built, so the event is recorded even if building
        // fails.
        VocoUtils.trackEvent(activity, "Settings - Sim Select", "Settings", "Sim Select", null, null);
        try {
            JSONObject use_sim_json = new JSONObject();
            use_sim_json.put("Type", ServerMessageType.Info.toString());
            use_sim_json.put("SubType", "UpdateUseSim");
            // The first child may not exist yet, so a null view is skipped instead of recoloured.
            TextView itemTV = (TextView) adapterView.getChildAt(0);
            if (itemTV != null) {
                itemTV.setTextColor(Color.WHITE);
            }

            // Position 0 sends singleSim, and 1 and 2 send the SIM number as text. Any
            // other position sends the message without UseSim.
            switch (position) {
                case 0:
                    use_sim_json.put("UseSim", IntentActions.singleSim);
                    break;
                case 1:
                    use_sim_json.put("UseSim", "1");
                    break;
                case 2:
                    use_sim_json.put("UseSim", "2");
                    break;

                default:
                    break;
            }
            VocoUtils.sendMessage(use_sim_json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
