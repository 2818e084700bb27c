/*
 * Screen for entering a new phone number and its country calling code after a SIM change.
 * onViewCreated requests the screen texts, finds the views, builds the country list dialog, and
 * installs the prefix watcher and update listener. onResume registers the text and invalid-input
 * receivers and onPause removes them, so broadcasts reach the views only while the screen is
 * resumed. Its package-private fields are shared state that the helper listeners and receivers
 * read and write directly; for example, UpdateClickListener stores countryPrefix and msisdn before
 * sending a CheckMsisdn query.
 */
package brivanor.com.voco.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import brivanor.com.voco.model.StringHolder;
import brivanor.com.voco.helpers.Country;
import brivanor.com.voco.helpers.CountryHelper;
import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;

public class SimSwitchFragment extends Fragment {
    Button updateButton;
    EditText prefixField;
    EditText msisdnField;
    ImageView flagImage;
    TextView contentView;
    /**
     * countryPrefix and msisdn are filled with the trimmed field texts each time the update button
     * is pressed.
     */
    String countryPrefix;
    String msisdn;
    /**
     * countries feeds both the prefix dialog's list and PrefixTextWatcher's code lookup, so both
     * work from the same array.
     */
    Country[] countries;
    Dialog prefixDialog;
    private PrefixAdapter prefixAdapter;
    View.OnClickListener updateListener = new UpdateClickListener(this);

    /**
     * Both receivers are created once with the fragment and reused across every resume and pause
     * pair.
     */
    BroadcastReceiver templateReceiver = new SimSwitchTemplateReceiver(this);
    BroadcastReceiver errorReceiver= new MsisdnErrorReceiver(this);

    /**
     * Requests the localized texts shown on this screen.
     */

    public void loadTemplates() {
        // These three keys are the ones SimSwitchTemplateReceiver places. A new key needs a matching
        // case there.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(), StringKey.lbl_phone.toString(),
                StringKey.sim_change_screen.toString(), StringKey.button_update.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sim_switch, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(this.templateReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(errorReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (VocoUtils.isTrackingEnabled()) {
            VocoUtils.trackError(getActivity(), "SIM Change Screen");
        }

        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        // templateReceiver listens for ACTION_RECEIVED_TEXT and errorReceiver for ACTION_INVALID,
        // both on the local broadcast manager of the application context.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(this.templateReceiver, filter);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(errorReceiver, new IntentFilter(IntentActions.ACTION_INVALID));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = (TextView) view.findViewById(R.id.content);
        this.loadTemplates();
        this.prefixField = (EditText) view.findViewById(R.id.prefixEdit);
        this.msisdnField = (EditText) view.findViewById(R.id.msisdnEdit);
        this.flagImage = (ImageView) view.findViewById(R.id.flagImageView);
        this.updateButton = (Button) view.findViewById(R.id.updateBtn);
        VocoUtils.setViewColor(this.updateButton, getResources().getColor(R.color.light_blue));
        this.countries = CountryHelper.getAllCountries();
        // The initial flag comes from the SIM's country ISO used as a drawable name, before the
        // user picks or types anything.
        this.flagImage.setImageResource(getResources().getIdentifier(TelephonyHelper.getSimCountryIso(), "drawable", getActivity().getPackageName()));
        this.countries = CountryHelper.getAllCountries();
        this.countries = CountryHelper.getAllCountries();
        ArrayList<StringHolder> itemList = new ArrayList<StringHolder>();
        VocoUtils.fillCountryList(itemList, this.countries);
        // The prefix dialog uses the light theme and the view_autocomplete layout;
        // setupCountryListDialog then receives it together with the adapter, the countries, and
        // the flag and prefix views.
        this.prefixDialog = new Dialog(AppContext.getContext(), android.R.style.Theme_Light);
        this.prefixDialog.setContentView(R.layout.view_autocomplete);
        this.prefixAdapter = new PrefixAdapter(getActivity().getApplicationContext(), R.layout.view_prefixes_layout, itemList);
        VocoUtils.setupCountryListDialog(AppContext.getContext(), this.prefixDialog, this.prefixAdapter, this.countries, this.flagImage, this.prefixField);
        this.flagImage.setOnClickListener(new ShowDialogClickListener(this));
        String countryCode = TelephonyHelper.getSimCountryIso();
        // The prefix is preset to the SIM country's calling code before the watcher is added, so
        // this setText does not pass through PrefixTextWatcher.
        this.prefixField.setText(CountryHelper.getCallingCode(countryCode));
        this.prefixField.addTextChangedListener(new PrefixTextWatcher(this));
        this.updateButton.setOnClickListener(this.updateListener);
    }
}
