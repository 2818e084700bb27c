/*
 * Runs the "call me" screen: onCreate sets C3Service.callMeFlowPending, asks the server for six
 * text labels and the formatted MSISDN, and wires the call-me, edit and send-code views to
 * listener classes. Replies and commands come back as local broadcasts: ACTION_UPDATE_VIEW goes to
 * callMeStateReceiver, ACTION_RECEIVED_VARS to callMeSentReceiver, ACTION_RECEIVED_TEXT to
 * callMeScreenReceiver, and "FinishCallMe" to finishReceiver. The state and finish receivers are
 * active only while resumed, while the sent and screen receivers stay from the first resume until
 * onDestroy. Back is ignored, so the screen ends only through its own flow.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.DeviceInfoKey;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

public class CallMeActivity extends LifecycleLoggingActivity {

    Button callMeButton;
    ImageButton sendCodeButton;
    EditText callMeCodeInput;
    TextView phoneNumberText;
    TextView headerText;
    TextView message1Text;
    TextView message2Text;
    ImageView editImage;
    AlertDialog.Builder alertBuilder;
    /**
     * Reused for each registration in onResume; each registration gets a new IntentFilter object,
     * so reassigning the field leaves filters already handed to LocalBroadcastManager unchanged.
     */
    IntentFilter receiverFilter;
    String vocoTitle;
    String badCodeMessage;
    String msisdn = "";

    static void logLife(String msg) {
        VocoUtils.logVerbose("CallMeActivity llll", msg);
    }

    public void requestContent() {
        logLife("requestContent");
        // One GetTextTemplate query for the six labels and messages the screen shows.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.lbl_call_me.toString(),
                StringKey.lbl_call_me_header.toString(),
                StringKey.lbl_call_me_msg1.toString(),
                StringKey.lbl_call_me_msg2.toString(),
                StringKey.voco_title.toString(),
                StringKey.call_me_code_msg.toString()
        );
    }

    public void requestSystemVars() {
        // Asks only for FormattedMsisdn, passed as an explicit one-element array.
        VocoUtils.sendQuery(EventType.GetSystVars.toString(),
                new String[]{DeviceInfoKey.FormattedMsisdn.toString()}
        );
    }

    @Override
    public void onBackPressed() {
        // disable
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        logLife("onCreate");
        setContentView(R.layout.activity_call_me);
        // Set as soon as the screen is created, before any server request is sent.
        C3Service.callMeFlowPending = true;
        callMeCodeInput = (EditText)findViewById(R.id.callMeCodeEditText);
        callMeButton = (Button)findViewById(R.id.btnCallMe);
        sendCodeButton = (ImageButton)findViewById(R.id.btnSendCode);
        editImage = (ImageView)findViewById(R.id.editIV);
        phoneNumberText = (TextView)findViewById(R.id.phoneNumTV);
        headerText = (TextView)findViewById(R.id.callMeHeader);
        message1Text = (TextView)findViewById(R.id.callMeMsg1);
        message2Text = (TextView)findViewById(R.id.callMeMsg2);

        // Both queries go out in onCreate, before onResume registers the receivers for
        // ACTION_RECEIVED_TEXT and ACTION_RECEIVED_VARS.
        requestContent();
        requestSystemVars();

        // One builder is created per screen and kept for its lifetime.
        alertBuilder = new AlertDialog.Builder(this);
        callMeButton.setOnClickListener(new CallMeButtonListener(this));
        editImage.setOnClickListener(new CallMeEditListener(this));
        sendCodeButton.setOnClickListener(new SubmitCodeListener(this));
    }


    /**
     * The sent and screen receivers, registered once on each resume, are removed only here. The
     * state and finish receivers are already removed in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLife("onDestroy");
        // Unregister the broadcast reseiver
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callMeSentReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callMeScreenReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLife("onPause");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLife("onPause - FacebookException");
            }
        }
        // With these two removed on pause, an ACTION_UPDATE_VIEW or "FinishCallMe" broadcast sent
        // while the screen is paused is not delivered to them.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callMeStateReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLife("onResume");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLife("onResume - FacebookException");
            }
            VocoUtils.trackError(this, "Call Me Screen");
        }

        // update view when the view is loaded initially
        receiverFilter = new IntentFilter(IntentActions.ACTION_UPDATE_VIEW);
        // Registered without a prior unregister, because onPause always removes it.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(callMeStateReceiver, receiverFilter);

        // The sent and screen receivers are kept while paused, so each is unregistered first to
        // stay registered once.
        receiverFilter = new IntentFilter(IntentActions.ACTION_RECEIVED_VARS);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callMeSentReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(callMeSentReceiver, receiverFilter);

        receiverFilter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callMeScreenReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(callMeScreenReceiver, receiverFilter);

        // A literal action name that is not in IntentActions. The sender must use the same string.
        receiverFilter = new IntentFilter("FinishCallMe");
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(finishReceiver, receiverFilter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    BroadcastReceiver finishReceiver = new CallMeFinishReceiver(this);

    BroadcastReceiver callMeStateReceiver = new CallMeUpdateReceiver(this);

    BroadcastReceiver callMeSentReceiver = new CallMeProfileReceiver(this);

    BroadcastReceiver callMeScreenReceiver = new CallMeLabelReceiver(this);

}
