/*
 * Applies the dual SIM settings carried in a broadcast's "settings_data" extra: the switch is
 * checked only when DualSimOn is exactly "True", and an optional UseSim value picks the SIM
 * spinner position. A null intent or a missing or empty extra changes nothing. A missing DualSimOn
 * throws, and the catch skips the UseSim step.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.IntentActions;

class DualSimSettingsReceiver extends BroadcastReceiver {

    final DualSimActivity activity;

    DualSimSettingsReceiver(DualSimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent != null) {
                String data = intent.getStringExtra("settings_data");
                if ((data != null) && (!data.isEmpty())) {
                    JSONObject settings_data = new JSONObject(data);
                    // The match is case-sensitive, so "true" or "1" uncheck the switch.
                    if (settings_data.getString("DualSimOn").equals("True")) {
                        activity.dualSimSwitch.setChecked(true);
                    } else {
                        activity.dualSimSwitch.setChecked(false);
                    }
                    // Without UseSim the spinner keeps its current position.
                    if (settings_data.has("UseSim")) {
                        String simNoStr = settings_data.getString("UseSim");
                        // A value that fails to parse leaves simNo at 0, so for "x" the branch
                        // below still calls setSelection(0).
                        int simNo = 0;
                        try {
                            simNo = Integer.parseInt(simNoStr);
                        } catch (Exception ex) {
                            DualSimActivity.log("Cannot parse sim number");
                        }

                        // singleSim and empty values select position 0. Otherwise the
                        // parsed number is the position, so "1" and "2" select the same entries
                        // DualSimSpinnerListener maps them from.
                        if (simNoStr != null && !simNoStr.equals(IntentActions.singleSim)) {
                            if (!simNoStr.isEmpty() && !simNoStr.equals("")) {
                                activity.simSpinner.setSelection(simNo);
                            } else {
                                activity.simSpinner.setSelection(0);
                            }
                        } else {
                            activity.simSpinner.setSelection(0);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
