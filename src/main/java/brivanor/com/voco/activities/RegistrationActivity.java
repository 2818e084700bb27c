/*
 * Collects a user name, country calling prefix and phone number, checks them, and sends a
 * verify-by-SMS event to the server as a JSON string through VocoUtils.sendMessage. onCreate binds
 * the views, requests text templates and system variables, fills the name from an "authData" JSON
 * extra and the prefix from the SIM country, and builds the country picker dialog. onStart then
 * may overwrite the prefix and number from the stored "user_msisdn" preference. The send button
 * runs onNextClicked, which sends at once or, on Android M and later without SEND_SMS, first shows
 * the permission dialog, after which the result for request code 900 triggers the send.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.AppConfig;
import brivanor.com.voco.DeviceInfoKey;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ScreenName;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.adapters.PrefixAdapter;
import brivanor.com.voco.helpers.CountryHelper;
import brivanor.com.voco.helpers.GcmRegistration;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.model.StringHolder;
import brivanor.com.voco.services.AppActiveInfo;

public class RegistrationActivity extends LifecycleLoggingActivity implements View.OnClickListener {

    /**
     * View fields are bound in onCreate and are null before it runs.
     */
    TextView headerText;
    Button sendButton;
    EditText nameEdit;
    EditText phoneEdit;
    EditText prefixEdit;
    ImageView flagImage;

    // Error and Strings
    String nameTooShortError;
    /**
     * onNextClicked passes these messages to setError when the matching check fails.
     */
    String nameTooLongError;
    String nameInvalidError;
    String phoneError;
    String prefixError;
    String nameNotLetterError;
    String okLabel;
    String verifyDetailsMsg;
    String vocoTitle;

    String oopsLabel;

    PrefixAdapter prefixAdapter;
    /**
     * Filled from CountryHelper in onCreate; isKnownPrefix scans it, so prefix checks only work
     * once onCreate has run.
     */
    brivanor.com.voco.helpers.Country[] countries;
    /**
     * When null or empty, sendVerification uses the SIM country ISO for both country-code keys
     * instead; the onCreate local of the same name does not set this field.
     */
    String countryCode;
    Dialog autoCompleteDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Replaced by a new object on each sendVerification call.
     */
    JSONObject registrationJson;
    JSONObject authData;
    Bundle extras;
    AlertDialog.Builder permissionDialogBuilder;
    AlertDialog permissionDialog;

    private String userName;
    private String phoneNumber;
    private String prefix;
    /**
     * The name must start with one or more ASCII letters, followed by any mix of whitespace,
     * digits, the listed punctuation and ASCII letters; for example "Ann Lee" matches, while
     * "Émile" fails because É is outside a-zA-Z.
     */
    private String namePattern = "^[a-zA-Z]+[\\s0-9!\"#$%&'()*+'-./:;<=>?@[|]^_`{|}~a-zA-Z]*$";

    BroadcastReceiver textReceiver = new RegistrationAnswerReceiver(this);

    BroadcastReceiver profileReceiver = new RegistrationBasicProfileReceiver(this);

    /**
     * Applied to nameEdit in onCreate.
     */
    InputFilter nameFilter = new RegistrationNameInputFilter(this);

    /**
     * Added to prefixEdit only after onCreate sets the SIM prefix, so that first setText does not
     * trigger it, but the later setText calls in onStart do.
     */
    TextWatcher prefixWatcher = new RegistrationPrefixTextWatcher(this);

    BroadcastReceiver finishReceiver = new RegistrationFinishReceiver(this);

    private static void logLife(String message) {
        VocoUtils.logVerbose("RegisActi", message);
    }

    /**
     * Does a linear scan with exact string equality against each country's callingCode, so the
     * input must match the stored form character for character; the first hit ends the loop.
     */
    private boolean isKnownPrefix(String str){
        boolean check = false;
        for (int i =0;i<countries.length;i++){
            if (countries[i].callingCode.equals(str)){
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Builds the verify-by-SMS event with user, country, device and push details and sends it; if
     * any put throws JSONException, the trace is printed and nothing is sent.
     */
    private void sendVerification() {
        try {
            registrationJson = new JSONObject();
            JSONObject buildJson = new JSONObject();
            registrationJson.put("Type", ServerMessageType.Event.toString());
            registrationJson.put("EventType", ClickEvent.Clicked.toString());
            registrationJson.put("ObjectName", ButtonAction.VerifyBySms.toString());
            registrationJson.put("CurrentScreen", ScreenName.Registration.toString());
            registrationJson.put("UserName", userName);
            registrationJson.put("CountryPrefix", prefixEdit.getText().toString());
            // Both country-code keys get the same value: countryCode if it is set, otherwise the
            // SIM country ISO.
            registrationJson.put("CountryCode2", (countryCode == null || countryCode.isEmpty()) ? TelephonyHelper.getSimCountryIso() : countryCode);
            registrationJson.put("MsisdnCountryCode2", (countryCode == null || countryCode.isEmpty()) ? TelephonyHelper.getSimCountryIso() : countryCode);
            // Holds the trimmed number from the last onNextClicked, which is also the value used
            // when the send comes later from onRequestPermissionsResult.
            registrationJson.put("PhoneNumber", phoneNumber);
            registrationJson.put("Email", "");
            registrationJson.put("Imei", TelephonyHelper.getDeviceId());
            registrationJson.put("Imsi", TelephonyHelper.getImsi());
            // The two-letter ISO code, e.g. "en" or "es", as the GetClientInfo answer sends it.
            registrationJson.put("PhoneLang2", Locale.getDefault().getLanguage());
            // This language comes from the resources' configuration, which can differ from the
            // default locale used for PhoneLang2.
            registrationJson.put("Lang", getResources().getConfiguration().locale.getLanguage());
            String regId = GcmRegistration.getRegId();
            // A missing or empty registration id is sent as the literal "Gcm:Null"; otherwise the
            // id is sent with a "Gcm:" prefix.
            if ((regId == null || regId.equals("")) || regId.isEmpty()) {
                registrationJson.put("PushId", "Gcm:Null");
            } else {
                registrationJson.put("PushId", "Gcm:" + regId);
            }

            // Nested "Build" object: Os holds the platform type and release version, next to
            // manufacturer, model and device names.
            buildJson.put("Os", new JSONObject().put("Type", IntentActions.platform).put("Version", Build.VERSION.RELEASE));
            buildJson.put("Manufacturer", Build.MANUFACTURER);
            buildJson.put("Model", Build.MODEL);
            buildJson.put("Device", Build.DEVICE);
            registrationJson.put("Build", buildJson);

            VocoUtils.sendMessage(registrationJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrates for 50 ms and logs the tap before any check, so invalid attempts are tracked too;
     * the checks then run in order, and the first failure sets an error on one field and stops.
     */
    private void onNextClicked() {

        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);

        VocoUtils.trackEvent(this, "Registration Screen - Next", "Registration Screen", "Next", null, null);

        // The name is checked for emptiness before trimming, so "   " passes this test, trims to
        // length 0 and then gets nameTooShortError.
        userName = nameEdit.getText().toString();
        prefix = prefixEdit.getText().toString().trim();
        phoneNumber = phoneEdit.getText().toString().trim();

        if (userName.isEmpty()) {
            nameEdit.setError(nameTooShortError);
            return;
        }

        userName = userName.trim();

        // Length is counted after trimming and must be 2 to 25: "A" gives the too-short error and
        // a 26-character name gives the too-long error.
        if (userName.length() < 2 || userName.length() > 25) {
            if (userName.length() < 2) {
                nameEdit.setError(nameTooShortError);
            } else if (userName.length() > 25) {
                nameEdit.setError(nameTooLongError);
            }
            return;
        }

        // isLetter accepts any Unicode letter, so a name starting with a non-ASCII letter passes
        // here but is still rejected by namePattern below.
        if (!Character.isLetter(userName.charAt(0))) {
            nameEdit.setError(nameNotLetterError);
            return;
        }

        if (!userName.matches(namePattern)) {
            nameEdit.setError(nameInvalidError);
            return;
        }

        // The phone number only needs 7 to 15 characters; "123456" fails and "1234567" passes, and
        // the prefix is not checked until the phone number passes.
        if (phoneNumber.isEmpty() || phoneNumber.length() < 7 || phoneNumber.length() > 15) {
            phoneEdit.setError(phoneError);
        } else if (prefix.isEmpty() || prefix.length() < 1 || prefix.length() > 3 || !isKnownPrefix(prefix)) {
            prefixEdit.setError(prefixError);
        } else {

            // Only SEND_SMS is checked; below Android M the runtime check is skipped and the code
            // goes straight to sending.
            int hasSendSMSPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && hasSendSMSPermission != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                sendVerification();
            }
        }
    }

    /**
     * Sends one GetTextTemplate query for all the keys this screen needs; it does not wait for a
     * reply.
     */
    public void loadTexts() {
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.registration_screen_tv.toString(), StringKey.lbl_phone.toString(),
                StringKey.lbl_name.toString(),
                StringKey.registration_send_btn.toString(),
                StringKey.button_ok.toString(),
                StringKey.lbl_sign_failed.toString(),
                StringKey.valid_phone_msg.toString(),
                StringKey.reg_name_error_length1.toString(),
                StringKey.reg_name_error_length2.toString(),
                StringKey.reg_name_error_not_letter.toString(),
                StringKey.reg_name_error_lang_support.toString(),
                StringKey.reg_prefix_err_invalid.toString(),
                StringKey.auth_oops_btn.toString(),
                StringKey.verify_details_popup.toString(),
                StringKey.voco_title.toString());
    }

    /**
     * Asks only for the device Name system variable.
     */
    public void loadSystemVars() {
        VocoUtils.sendQuery(EventType.GetSystVars.toString(), DeviceInfoKey.Name.toString());
    }

    /**
     * The body is empty and does not call super, so the Back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a new non-cancelable dialog on each call, so the user has to close it with one of its
     * two buttons; the message is fixed English text, not a loaded template.
     */
    public void showPermissionDialog() {
        permissionDialogBuilder = new AlertDialog.Builder(this);
        permissionDialogBuilder.setCancelable(false);
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View dialogView = li.inflate(R.layout.dialog_permissions_layout, null);
        permissionDialog = permissionDialogBuilder.create();
        // Sets the custom layout with zero padding on every side.
        permissionDialog.setView(dialogView, 0, 0, 0, 0);

        TextView contentText = (TextView) dialogView.findViewById(R.id.dialogContent);
        Button allowPermissionButton = (Button) dialogView.findViewById(R.id.continueBtn);
        Button denyPermissionButton = (Button) dialogView.findViewById(R.id.cancelBtn);
        contentText.setText("To easily verify your phone number and sync your contacts with Voco, allow access to SMS and Contacts permissions");
        allowPermissionButton.setOnClickListener(new RegistrationPermissionAllowListener(this));
        denyPermissionButton.setOnClickListener(new RegistrationPermissionDenyListener(this));

        permissionDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.newSendBtn:
                onNextClicked();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logLife("reg onCreate");

        // Sets the shared context first, because the receivers are later registered and removed
        // through AppContext.getContext.
        AppContext.setContext(this);
        setContentView(R.layout.activity_register);

        sendButton = (Button) findViewById(R.id.newSendBtn);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        phoneEdit = (EditText) findViewById(R.id.msisdnEdit);
        prefixEdit = (EditText) findViewById(R.id.prefixEdit);
        flagImage = (ImageView) findViewById(R.id.flagImageView);
        headerText = (TextView) findViewById(R.id.registrationHeader);

        // The flag drawable is looked up by name at runtime, so it needs a drawable whose name
        // equals the SIM country ISO string.
        flagImage.setImageResource(getResources().getIdentifier(
                TelephonyHelper.getSimCountryIso(), "drawable", getPackageName()));

        loadTexts();
        loadSystemVars();

        extras = getIntent().getExtras();

        // If the extra is malformed JSON or lacks "UserName", the exception is printed and the
        // name field stays empty.
        if (extras != null && extras.getString("authData") != null) {
            try {
                logLife("get authData");
                authData = new JSONObject(extras.getString("authData"));
                nameEdit.setText(authData.getString("UserName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // setFilters replaces any filters set in the layout with this single name filter.
        nameEdit.setFilters(new InputFilter[]{nameFilter});

        countries = CountryHelper.getAllCountries();
        ArrayList<StringHolder> countryStrings = new ArrayList<>();
        VocoUtils.fillCountryList(countryStrings, countries);

        dialogBuilder = new AlertDialog.Builder(this);
        // Full-screen light-themed dialog holding the searchable country list; the search box and
        // list listeners get this activity.
        autoCompleteDialog = new Dialog(this, android.R.style.Theme_Light);
        autoCompleteDialog.setContentView(R.layout.view_autocomplete);
        ListView listView = (ListView) autoCompleteDialog.findViewById(R.id.list_view);
        EditText inputSearch = (EditText) autoCompleteDialog.findViewById(R.id.inputSearch);
        listView.setOnItemClickListener(new RegistrationCountryItemClickListener(this));
        prefixAdapter = new PrefixAdapter(this, R.layout.view_prefixes_layout, countryStrings);
        listView.setAdapter(prefixAdapter);
        inputSearch.addTextChangedListener(new RegistrationSearchTextWatcher(this));

        // This local shadows the countryCode field, which therefore keeps its old value.
        String countryCode = TelephonyHelper.getSimCountryIso();
        prefixEdit.setText(CountryHelper.getCallingCode(countryCode));
        prefixEdit.addTextChangedListener(prefixWatcher);

        flagImage.setOnClickListener(new RegistrationPrefixClickListener(this));
        flagImage.setOnFocusChangeListener(new RegistrationPrefixFocusListener(this));
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLife("reg onDestroy");
        // LocalBroadcastManager ignores an unregister for a receiver that is not registered, so
        // all three can be removed here in any state.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(profileReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLife("reg onPause");
        // The receivers stay registered while paused; only onDestroy removes them.
        AppActiveInfo.onPause(this);

        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLife("onPause - FacebookException");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 900: {
                if (grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++) {
                        // For example, android.permission.SEND_SMS when granted is logged as "SMS
                        // Permission - Allow"; any name without "sms" is logged as Contacts.
                        String action = (grantResults[i] == PackageManager.PERMISSION_GRANTED) ? "Allow" : "Didnt Allow";
                        String permissionName = (permissions[i].toLowerCase().contains("sms")) ? "SMS Permission" : "Contacts Permission";
                        VocoUtils.trackEvent(this, "Permissions - " + permissionName + " - " + action, "Permissions", permissionName + " - " + action, null, null);
                    }

                    sendVerification();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLife("reg onResume");
        AppActiveInfo.onResume(this);


        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLife("onResume - FacebookException");
            }
            VocoUtils.trackError(this, "Registration Screen");
        }

        // Kept while paused and removed in onDestroy; each is unregistered first, so it is
        // registered once however often the screen resumes.
        IntentFilter textFilter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT.toString());
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, textFilter);
        IntentFilter rFilter = new IntentFilter(IntentActions.ACTION_RECEIVED_VARS.toString());
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(profileReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(profileReceiver, rFilter);

        IntentFilter filter = new IntentFilter("FinishReg");
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(finishReceiver, filter);

        // Sends a "FINISHWEL" broadcast on every resume to whatever receiver is listening for that
        // action.
        Intent mIntent = new Intent("FINISHWEL");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(mIntent);
    }

    /**
     * Runs on every start, so a stored number overwrites what is in the prefix and phone fields
     * and also sets the phoneNumber field.
     */
    @Override
    protected void onStart() {
        super.onStart();
        logLife("reg onStart");
        SharedPreferences spf = AppContext.getContext().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        phoneNumber = spf.getString("user_msisdn", "");
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            try {
                // The added "+" lets the parser read the country code from the digits, so the "GB"
                // default region does not apply; for example "447911123456" gives prefix "44" and
                // number "7911123456". If parsing fails, the trace is printed and the fields stay
                // as they were.
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = phoneUtil.parse("+" + phoneNumber, "GB");
                logLife("reg onStart parse number");
                prefixEdit.setText("" + number.getCountryCode());
                phoneEdit.setText("" + number.getNationalNumber());
            } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLife("reg onStop");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        logLife("reg onUserLeaveHint");
    }
}
