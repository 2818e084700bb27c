/*
 * Lets the user enter a phone number after a SIM change, with the prefix filled from the SIM
 * country, a flag image that opens a country picker dialog, and an update button handled by its
 * own click listener. onCreate requests the text templates and builds the views and the dialog.
 * The text and invalid-phone receivers are registered in onResume and removed in onPause, so they
 * only get broadcasts while the screen is in the foreground. The action bar's Up button finishes
 * the activity.
 */
package brivanor.com.voco.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

import java.util.ArrayList;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.adapters.PrefixAdapter;
import brivanor.com.voco.helpers.CountryHelper;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.model.StringHolder;

public class SimChangeActivity extends LifecycleLoggingAppCompatActivity {

    Button updateButton;
    TextView contentText;
    EditText prefixEdit;
    EditText msisdnEdit;
    ImageView flagImage;

    String lastPhone;
    String lastPrefix;

    brivanor.com.voco.helpers.Country[] countries;
    Dialog countryDialog;
    private PrefixAdapter prefixAdapter;

    /**
     * The listener and receivers are created with this activity, so they can reach its views.
     */
    View.OnClickListener updateClickListener = new SimChangeUpdateClickListener(this);
    BroadcastReceiver textReceiver = new SimChangeTextReceiver(this);
    BroadcastReceiver phoneErrorReceiver = new SimChangePhoneErrorReceiver(this);

    public void loadTexts() {
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.lbl_phone.toString(),
                StringKey.sim_change_screen.toString(),
                StringKey.button_update.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sim_switch);
        loadTexts();

        contentText = (TextView) findViewById(R.id.content);
        prefixEdit = (EditText) findViewById(R.id.prefixEdit);
        msisdnEdit = (EditText) findViewById(R.id.msisdnEdit);
        flagImage = (ImageView) findViewById(R.id.flagImageView);
        updateButton = (Button) findViewById(R.id.updateBtn);
        // Tints the update button light blue at runtime.
        VocoUtils.setViewColor(updateButton, getResources().getColor(R.color.light_blue));

        countries = CountryHelper.getAllCountries();

        flagImage.setImageResource(getResources().getIdentifier(
                TelephonyHelper.getSimCountryIso(), "drawable", getPackageName()));


        countries = CountryHelper.getAllCountries();
        countries = CountryHelper.getAllCountries();
        ArrayList<StringHolder> countryStrings = new ArrayList<>();
        VocoUtils.fillCountryList(countryStrings, countries);

        // Built on this activity, whose window the dialog needs to show.
        countryDialog = new Dialog(this, android.R.style.Theme_Light);
        countryDialog.setContentView(R.layout.view_autocomplete);

        // The adapter is given the application context, unlike the dialog, which needs this
        // activity.
        prefixAdapter = new PrefixAdapter(getApplicationContext(), R.layout.view_prefixes_layout, countryStrings);
        // Links the dialog's list and adapter to the countries, the flag image and the prefix
        // field.
        VocoUtils.setupCountryListDialog(this, countryDialog, prefixAdapter, countries, flagImage, prefixEdit);
        flagImage.setOnClickListener(new SimChangeShowDialogListener(this));

        String countryCode = TelephonyHelper.getSimCountryIso();
        // The SIM-based prefix is set before the watcher is added, so this first fill does not
        // trigger it.
        prefixEdit.setText(CountryHelper.getCallingCode(countryCode));
        prefixEdit.addTextChangedListener(new SimChangePrefixTextWatcher(this));

        updateButton.setOnClickListener(updateClickListener);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the loaded text for lbl_sim_switch, not a string resource.
        getSupportActionBar().setTitle(VocoUtils.getTextTemplate(StringKey.lbl_sim_switch));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; all other items go to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so each resume registers the receivers again
        // without creating duplicates.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(phoneErrorReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (VocoUtils.isTrackingEnabled()) {
            VocoUtils.trackError(this, "SIM Change Screen");
        }

        // ACTION_RECEIVED_TEXT goes to textReceiver and ACTION_INVALID to phoneErrorReceiver.
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, filter);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(phoneErrorReceiver, new IntentFilter(IntentActions.ACTION_INVALID));
    }
}
