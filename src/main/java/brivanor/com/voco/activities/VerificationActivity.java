/*
 * Screen shown while the phone number is verified by SMS. onCreate marks the SMS flow as pending
 * in C3Service, listens for incoming SMS system broadcasts and queries texts and number variables.
 * Local broadcasts for received texts, variables, progress and finishing are handled by receiver
 * objects that each hold this activity. The text, profile and finish receivers are registered in
 * onResume and kept until onDestroy, while the progress receiver lives only between onResume and
 * onPause. startVerification starts at most one CountdownThread per instance, and destroyed is
 * true after onDestroy and false again after a resume.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.DeviceInfoKey;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.AppActiveInfo;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class VerificationActivity extends LifecycleLoggingActivity {

    TextView smsCountView;
    ProgressBar progressBar;
    TextView headerView;
    TextView phoneNumberView;
    TextView waitSmsView;
    ImageView editButton;
    AlertDialog.Builder dialogBuilder;
    Thread verifyThread;
    String pendingNumber;
    boolean destroyed = false;
    String codePattern = "";
    /**
     * Static and atomic, so one seconds count is shared by every instance and can be read and
     * updated from threads other than the main one.
     */
    public static AtomicInteger elapsedSeconds = new AtomicInteger(0);

    /**
     * Back is swallowed, so the user cannot leave the verification screen with the back key.
     */
    @Override
    public void onBackPressed() {
        //nop
    }

    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Highest system priority places this receiver early in the ordered SMS_RECEIVED
        // broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(smsReceiver, filter);
    }

    static void logLife(String where){
        VocoUtils.logVerbose("VerifyScreen", where);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        logLife("ver onCreate");
        // Stores this activity as the shared context from which the later LocalBroadcastManager
        // calls, including those in onDestroy and onResume, are built.
        AppContext.setContext(this);
        setContentView(R.layout.activity_verify);
        dialogBuilder = new AlertDialog.Builder(this);
        // Raised on every creation; nothing in this class clears it.
        C3Service.smsFlowPending = true;
        headerView = (TextView) findViewById(R.id.verifyHeader);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        smsCountView = (TextView) findViewById(R.id.smsCount);
        waitSmsView = (TextView) findViewById(R.id.waitSmsTV);
        editButton = (ImageView) findViewById(R.id.editIV);
        phoneNumberView = (TextView) findViewById(R.id.phoneNumTV);

        // Registered here and unregistered in onDestroy, so SMS are still received while the
        // screen is paused or stopped.
        registerSmsReceiver();

        editButton.setOnClickListener(new VerificationEditClickListener(this));

        // Asks for three text templates by key. textReceiver, registered for ACTION_RECEIVED_TEXT
        // in onResume, is this screen's listener for received texts.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.sms_verify_screen_tv.toString(),
                StringKey.sms_verify_waiting_sms_tv.toString(),
                StringKey.sms_regexp_pattern.toString());

        // Asks for the formatted number and its country. profileReceiver listens for
        // ACTION_RECEIVED_VARS.
        VocoUtils.sendQuery(EventType.GetSystVars.toString(), new String[]{DeviceInfoKey.FormattedMsisdn.toString(), DeviceInfoKey.MsisdnCoun.toString()});
    }

    public void startVerification() {
        // The null check makes repeated calls start only one CountdownThread for the life of this
        // instance, since the field is never cleared here.
        if (verifyThread == null) {
            verifyThread = new CountdownThread(this);
            verifyThread.start();
        }
    }

    BroadcastReceiver textReceiver = new VerificationTextReceiver(this);
    BroadcastReceiver profileReceiver = new VerificationProfileReceiver(this);

    BroadcastReceiver finishSmsReceiver = new VerificationFinishReceiver(this);
    private final BroadcastReceiver smsReceiver = new VerificationSmsReceiver(this);
    private BroadcastReceiver progressReceiver = new VerificationProgressReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLife("ver onDestroy");
        // Pairs with registerSmsReceiver in onCreate, using the activity's own registry rather
        // than LocalBroadcastManager.
        unregisterReceiver(smsReceiver);
        destroyed = true;
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(profileReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishSmsReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLife("ver onPause");
        AppActiveInfo.onPause(this);
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (FacebookException e) {
                logLife("onPause - FacebookException");
            }
        }
        // Progress updates are only received while resumed; onResume registers this receiver
        // again.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(progressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLife("ver onResume");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (FacebookException e) {
                logLife("onResume - FacebookException");
            }
            // Reported only when tracking is enabled, alongside the app-events activation.
            VocoUtils.trackError(this, "SMS Screen");
        }
        IntentFilter progressFilter = new IntentFilter(IntentActions.ACTION_SET_PROGRESS);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(progressReceiver, progressFilter);
        // These three stay registered while paused until onDestroy; each is unregistered first so
        // that every resume leaves it registered once.
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(textReceiver, filter);
        IntentFilter filterProf = new IntentFilter(IntentActions.ACTION_RECEIVED_VARS);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(profileReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(profileReceiver, filterProf);
        IntentFilter finishSms = new IntentFilter("FinishSms");
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishSmsReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(finishSmsReceiver, finishSms);
        Intent intent = new Intent("FinishReg");
        // Sent on every resume, after the finish receiver is in place, to notify any local
        // listener of FinishReg.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        // Marks the screen as live; onDestroy sets it back to true.
        destroyed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLife("ver onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLife("ver onStop");
    }

}
