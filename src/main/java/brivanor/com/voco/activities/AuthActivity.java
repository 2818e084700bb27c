/*
 * Asks the user to confirm the name, phone and email passed in as JSON in the authData extra,
 * through a correct button and an oops button. onCreate fills the views and requests the screen's
 * caption texts. onResume re-registers one receiver for ACTION_RECEIVED_TEXT and one for
 * FinishAuth, then broadcasts FinishReg. Both receivers stay registered through pauses and are
 * removed only in onDestroy. Back is disabled, so only the button listeners and the receivers can
 * move the user on.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.AppActiveInfo;

public class AuthActivity extends LifecycleLoggingActivity {
    TextView headerView;
    TextView phoneView;
    TextView emailView;
    TextView userNameView;
    Button oopsButton;
    Button correctButton;
    Typeface typeface;
    JSONObject authData;
    Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Kept as fields so onResume and onDestroy unregister the very objects that were registered.
     */
    BroadcastReceiver loginReceiver = new AuthTemplateReceiver(this);
    BroadcastReceiver finishReceiver = new AuthFinishReceiver(this);

    static void logDebug(String text) {
        VocoUtils.logVerbose("AuthActiv llll", text);
    }

    /**
     * Left empty so the back key cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authDataString;

        logDebug("auth OnCreate");
        // Stores this activity as AppContext's context. onResume and onDestroy later use it to
        // reach LocalBroadcastManager.
        AppContext.setContext(this);
        setContentView(R.layout.activity_auth);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/S-Core - Core Circus.otf");
        headerView = (TextView) findViewById(R.id.authHeader);
        headerView.setTypeface(typeface);
        oopsButton = (Button) findViewById(R.id.oopsBtn);
        correctButton = (Button) findViewById(R.id.correctBtn);
        emailView = (TextView) findViewById(R.id.authUserEmail);
        userNameView = (TextView) findViewById(R.id.authUserName);
        phoneView = (TextView) findViewById(R.id.authUserPhone);

        // setCancelable(false) means dialogs built from this shared builder cannot be dismissed
        // with back or an outside tap.
        dialogBuilder = new Builder(this);
        dialogBuilder.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        authDataString = extras.getString("authData");

        // Without an authData extra, the detail views keep their layout text. A malformed JSON or
        // a missing key throws JSONException, which is printed, and views filled before the
        // failure keep their new text.
        if (authDataString != null) {
            try {
                String fullPhoneNumber;
                int firstPhoneCharIndex;

                logDebug("get authData");
                authData = new JSONObject(extras.getString("authData"));
                userNameView.setText(authData.getString("UserName"));
                // A StringBuilder lets the first character be replaced in place.
                StringBuilder localPhoneNumber = new StringBuilder(authData.getString("PhoneNumber"));
                String countryPrefix = authData.getString("CountryPrefix");
                // The char is widened to int. An empty PhoneNumber throws
                // StringIndexOutOfBoundsException here, which the JSONException catch does not
                // cover.
                firstPhoneCharIndex = localPhoneNumber.charAt(0);

                // A leading 0 is swapped for the dash: prefix 1 with 0123 becomes 1-123. A number
                // without it, such as 123, gets a dash inserted instead. Both cases end as +1-123
                // on screen.
                if (firstPhoneCharIndex == '0') {
                    localPhoneNumber.setCharAt(0, '-');
                    fullPhoneNumber = countryPrefix + localPhoneNumber;
                } else{
                    fullPhoneNumber = countryPrefix + "-" + localPhoneNumber;
                }

                phoneView.setText("+" + fullPhoneNumber);
                emailView.setText(authData.getString("Email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // The oops listener is given the original extras, while the correct listener gets only the
        // activity.
        oopsButton.setOnClickListener(new AuthOopsClickListener(this, extras) );
        correctButton.setOnClickListener(new AuthCorrectClickListener(this) );

        // Asks for the three caption texts. The reply arrives as an ACTION_RECEIVED_TEXT broadcast
        // that loginReceiver hears only after onResume has registered it.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.auth_screen_tv.toString(),
                StringKey.auth_oops_btn.toString(),
                StringKey.auth_correct_btn.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logDebug("auth onDestroy");
        // Removing the receivers here rather than in onPause keeps broadcasts arriving while the
        // screen is paused or stopped.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logDebug("auth onPause");
        // AppActiveInfo is told on every pause and resume. App-event logging here is not gated on
        // the tracking setting.
        AppActiveInfo.onPause(this);
        try{
            AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
        }catch (FacebookException fex){
            logDebug("onPause - FacebookException");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();

        logDebug("auth onResume");

        AppActiveInfo.onResume(this);
        try{
            AppEventsLogger.activateApp(this, getString(R.string.app_id));
        }catch (FacebookException fex){
            logDebug("onResume - FacebookException");
        }
        // Both are kept while paused until onDestroy; each is unregistered first, so it is
        // registered once however often the screen resumes.
        IntentFilter intent = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(loginReceiver, intent);
        IntentFilter closeIntent = new IntentFilter("FinishAuth");
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(finishReceiver, closeIntent);
        // FinishReg is broadcast on every resume, after both of this screen's receivers are in
        // place.
        Intent finishReg = new Intent("FinishReg");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(finishReg);
    }


    @Override
    protected void onStart() {
        super.onStart();
        logDebug("auth onStart");
    }


    @Override
    protected void onStop() {
        super.onStop();
        logDebug("auth onStop");
    }
}
