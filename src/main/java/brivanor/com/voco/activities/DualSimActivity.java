/*
 * Shows the dual-SIM settings screen: an on/off switch and a spinner that chooses which SIM to
 * use. onCreate finds the views, fills the spinner and sends two messages through VocoUtils: one
 * for the label texts and one for the current settings. The answers come back as local broadcasts
 * to the two receivers that onResume registers. Those receivers and the switch and spinner
 * listeners are built with this activity, so the package-private view fields below are shared with
 * them.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.AppActiveInfo;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dual-SIM settings screen. Label texts and current settings arrive as local broadcasts, handled
 * by textReceiver and settingsReceiver.
 */
public class DualSimActivity extends LifecycleLoggingAppCompatActivity {
    /**
     * Looked up in onCreate, so these stay null until it runs.
     */
    TextView dualSimLabel;
    TextView dualSimSupportLabel;
    TextView useSimLabel;
    TextView explainLabel;
    RelativeLayout useSimContainer;
    Switch dualSimSwitch;
    Spinner simSpinner;
    /**
     * Filled in onCreate with three entries: index 0 is "Default" and indexes 1 and 2 are the SIM
     * numbers as text. The adapter shows this same list.
     */
    List<String> simOptions = new ArrayList<>();
    ArrayAdapter<String> simAdapter;

    /**
     * Handles ACTION_RECEIVED_TEXT answers to the text-template query; registered once on each
     * resume and kept until onDestroy.
     */
    BroadcastReceiver textReceiver = new DualSimAnswerReceiver(this);
    /**
     * Handles ACTION_RECEIVE_SETTINGS answers to requestSettings; registered on each resume and
     * unregistered on each pause.
     */
    BroadcastReceiver settingsReceiver = new DualSimSettingsReceiver(this);

    /**
     * Sends {"Type": Query, "SubType": GetSettingsData}. If building the JSON fails, the error is
     * only printed and nothing is sent, so settingsReceiver gets no answer.
     */
    private void requestSettings() {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("Type", ServerMessageType.Query.toString());
            messageObject.put("SubType", EventType.GetSettingsData.toString());
            VocoUtils.sendMessage(messageObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTexts() {
        // One query fetches the template text for all five label keys; the answer comes back
        // through textReceiver.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.dual_sim.toString(),
                StringKey.dual_sim_support.toString(),
                StringKey.use_sim_lbl.toString(),
                StringKey.lbl_settings.toString(),
                StringKey.dual_sim_explanation.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("sim onCreate");
        // Must run before any receiver is registered or unregistered, because every
        // LocalBroadcastManager call here goes through AppContext.getContext().
        AppContext.setContext(this);
        this.setContentView(R.layout.activity_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dualSimSupportLabel = (TextView) findViewById(R.id.dualSimSupportLbl);
        dualSimLabel = (TextView) findViewById(R.id.dualSimLbl);
        dualSimSwitch = (Switch) findViewById(R.id.dualSimSwitch);
        explainLabel = (TextView) findViewById(R.id.explain);
        useSimContainer = (RelativeLayout) findViewById(R.id.useSimContainer);
        useSimLabel = (TextView) findViewById(R.id.useSimLbl);
        simSpinner = (Spinner) findViewById(R.id.spinner);

        applyTexts();
        requestSettings();
        getSupportActionBar().setTitle("");

        // The settings answer has not arrived yet, so the switch holds only its layout default
        // here. When it is unchecked, the SIM row starts hidden.
        if (!dualSimSwitch.isChecked()) {
            useSimContainer.setVisibility(View.GONE);
        }

        // onCreate runs once per instance and simOptions starts empty, so the list ends with
        // exactly these three entries.
        simOptions.add("Default");
        simOptions.add("1");
        simOptions.add("2");

        simAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, simOptions);
        simAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        simSpinner.setAdapter(simAdapter);
        simSpinner.setOnItemSelectedListener(new DualSimSpinnerListener(this));

        // The listener is attached after the initial visibility check, so that check does not
        // trigger it.
        dualSimSwitch.setOnCheckedChangeListener(new DualSimCheckChangeListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("sim onDestroy");
        // Only textReceiver is released here. settingsReceiver is unregistered in onPause.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("sim onPause");
        // Tracking runs only when VocoUtils allows it. A FacebookException is logged and does not
        // stop the pause, so settingsReceiver below is still unregistered.
        AppActiveInfo.onPause(this);
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException ex) {
                log("onPause - FacebookException");
            }
        }
        // Matches the registration in onResume. Without it, each resume would add another
        // registration.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(settingsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("sim onResume");
        AppActiveInfo.onResume(this);

        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException ex) {
                log("onResume - FacebookException");
            }
            // Reports this screen under the label "Settings Screen", only when tracking is
            // enabled.
            VocoUtils.trackError(this, "Settings Screen");
        }
        // Both receivers are registered on each resume, so answers to the queries from onCreate
        // arrive only after this point. textReceiver is unregistered first, so it is registered
        // once however often the screen resumes.
        IntentFilter intentFilter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, intentFilter);

        IntentFilter settingsFilter = new IntentFilter(IntentActions.ACTION_RECEIVE_SETTINGS);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(settingsReceiver, settingsFilter);

        // Sends a local "FinishSms" broadcast on every resume, after both receivers are
        // registered.
        Intent finishIntent = new Intent("FinishSms");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(finishIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("sim onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("sim onStop");
    }

    /**
     * Static and package-private, so the helper classes in this package can log under the
     * "DualSimActivity" tag without holding an instance.
     */
    static void log(String msg) {
        VocoUtils.logVerbose("DualSimActivity", msg);
    }
}
