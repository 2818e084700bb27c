/*
 * Shows the user's profile name, phone number and provider, with labels fetched from the server
 * instead of bundled resources. onCreate looks up the views, prepares a spinner progress dialog
 * and an alert builder, and sends two queries: one for text templates and one for system
 * variables. Their replies arrive as local broadcasts. onResume registers textReceiver and
 * profileReceiver for the text and variables actions, and onPause unregisters them, so they listen
 * only while the screen is in the foreground. Calls to the Facebook app events logger are paired
 * the same way and run only when tracking is enabled.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.DeviceInfoKey;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

public class ProfileActivity extends LifecycleLoggingAppCompatActivity {
    /**
     * Receivers are created once per activity so that the same instances registered in onResume
     * can be removed in onPause.
     */
    BroadcastReceiver textReceiver = new ProfileAnswerReceiver(this);
    BroadcastReceiver profileReceiver = new ProfileBasicProfileReceiver(this);
    BroadcastReceiver changePpnReceiver = new ProfileChangePpnReceiver(this);

    View.OnClickListener clickListener = new ProfileChangePpnClickListener(this);
    TextView profileNameLabel;
    TextView profilePhoneLabel;
    TextView profileProviderLabel;
    TextView profileNameView;
    TextView profilePhoneView;
    TextView profileProviderView;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;

    String vocoTitle;
    String accountId;
    String ppnChangedMsg;
    String okLabel;
    String ppn;

    private void requestTemplates() {
        // Both queries only send requests; their answers come back asynchronously through the
        // broadcast receivers, not as return values.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.lbl_name.toString(),
                StringKey.lbl_phone.toString(),
                StringKey.lbl_provider.toString(),
                StringKey.wait_msg.toString(),
                StringKey.ppn_changed.toString(),
                StringKey.voco_title.toString(),
                StringKey.button_ok.toString());

        VocoUtils.sendQuery(EventType.GetSystVars.toString(),
                DeviceInfoKey.Name.toString(),
                DeviceInfoKey.Msisdn.toString(),
                DeviceInfoKey.AccountId.toString());
    }

    /**
     * Static and package-private, so other classes in this package can log through it without an
     * instance; it logs at verbose level under the "ProfileFragment" tag.
     */
    static void logError(String text) {
        VocoUtils.logVerbose("ProfileFragment", text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        profileNameLabel = (TextView) findViewById(R.id.profileNameLbl);
        profilePhoneLabel = (TextView) findViewById(R.id.profilePhoneLbl);
        profileProviderLabel = (TextView) findViewById(R.id.profileProviderLbl);
        profileNameView = (TextView) findViewById(R.id.profileName);
        profilePhoneView = (TextView) findViewById(R.id.profilePhone);
        profileProviderView = (TextView) findViewById(R.id.profileProvider);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Indeterminate spinner style, so the dialog shows that work is going on without a
        // percentage.
        progressDialog.setIndeterminate(true);
        dialogBuilder = new AlertDialog.Builder(this);

        requestTemplates();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Auto Reply");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (VocoUtils.isTrackingEnabled()) {
            try {
                // Balances activateApp in onResume; both use the app_id string and the same
                // tracking check, so they stay paired.
                AppEventsLogger.deactivateApp(ProfileActivity.this, getString(
                        R.string.app_id));
            } catch (FacebookException e) {
                logError("onPause - FacebookException");
            }
        }

        // Unregistering here stops delivery of replies to this activity while it is paused or
        // finishing.
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .unregisterReceiver(profileReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.activateApp(ProfileActivity.this, getString(
                        R.string.app_id));
            } catch (FacebookException e) {
                logError("onResume-FacebookException");
            }

            VocoUtils.trackError(this, "Profile Screen");
        }

        // Registering on every resume and unregistering on every pause keeps each receiver
        // registered at most once at a time.
        IntentFilter filter1 = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(textReceiver, filter1);

        IntentFilter filter2 = new IntentFilter(IntentActions.ACTION_RECEIVED_VARS);
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(profileReceiver, filter2);
    }
}
