/*
 * Shows the call screen for one call and chooses the incoming or outgoing layout in onCreate,
 * depending on whether the launching intent carries a "Src" extra. Answer, hang-up and back
 * actions, plus notification actions that arrive through onNewIntent, each build a JSON click
 * event for the server. Each then calls endCall, which records callEndTime and finishes the
 * activity. The static fields callEndTime and audioController outlive the instance, and the
 * SoundManager held in audioController rings only for incoming calls and is stopped on most exit
 * paths. Receivers have three lifetimes: screenReceiver lasts from create to destroy,
 * stateReceiver from resume to pause, and callEventReceiver from resume to destroy.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.AudioRequestType;
import brivanor.com.voco.helpers.NotificationHelper;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.helpers.ReplyConfig;
import brivanor.com.voco.helpers.ReplyItem;
import brivanor.com.voco.helpers.SoundManager;
import brivanor.com.voco.helpers.ToneType;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends LifecycleLoggingActivity {

    /**
     * Looked up from R.id.stateTv in onCreate; both layouts must contain that id.
     */
    TextView stateText;
    Handler handler = new Handler();
    String line1;
    String line2;
    String sender;
    /**
     * Set true only in hangUp; onPause reads it to decide whether an incoming call's audio keeps
     * playing.
     */
    private boolean hungUpByUser = false;

    public static boolean isSpeakerOn = false;
    /**
     * Static and 0 until the first call ends; endCall stamps it with
     * VocoUtils.currentTimeMillis(), so it stays readable after the activity is gone.
     */
    public static long callEndTime = 0L;

    private ImageView answerButton;
    ImageView speakerButton;
    private ImageView hangUpButton;
    private ImageView contactImage;

    /**
     * Static, and reassigned from SoundManager.getInstance(this) in every onCreate, so the newest
     * screen's instance wins.
     */
    public static SoundManager audioController = null;

    AlertDialog.Builder rejectDialogBuilder;
    Dialog rejectDialog;
    private List<ReplyItem> rejectItems;

    /**
     * An action equal to "Answer" answers the call, and any other non-empty action hangs up with
     * fromPopUp false. A null or empty action changes nothing about the call, but the notification
     * is still cancelled whenever the intent is non-null.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && !action.isEmpty()) {
                if (action.equals("Answer")) { // Answer
                    answerCall();
                } else { // hang up
                    hangUp(false);
                }
            }
            cancelNotification(intent);
        }
    }

    // Entry point for the screen's listeners, which live in their own classes.
    static void performHangUp(CallActivity activity, boolean fromPopUp) {
        activity.hangUp(fromPopUp);
    }

    static void logLife(String msg) {
        VocoUtils.logVerbose("CallScree:life", msg);
    }

    /**
     * Builds {"EventType": Clicked, "Type": Event, "ObjectName": HangUp}; the "FromPopUp": true
     * key is added only when asked, otherwise it is left out entirely. If building the JSON
     * throws, nothing is sent and the screen stays open.
     */
    private void hangUp(final boolean fromPopUp) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EventType", ClickEvent.Clicked.toString());
            jsonObject.put("Type", ServerMessageType.Event.toString());
            jsonObject.put("ObjectName", ButtonAction.HangUp.toString());
            if (fromPopUp) {
                jsonObject.put("FromPopUp", true);
            }
            VocoUtils.sendMessage(jsonObject.toString());
            // Set before endCall, because finish leads to onPause, which stops the audio only when
            // the call is outgoing or hungUpByUser is true.
            hungUpByUser = true;
            C3Service.callScreenShown = false;
            endCall();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cancelNotification(Intent intent) {
        NotificationHelper.handleCancelIntent("cancelNotification", intent);
    }

    private void logLifecycle(String msg) {
        logLife(msg);
    }

    /**
     * Holds the "Src" extra for incoming calls and stays "" for outgoing ones; it is also the
     * number passed to the contact photo lookup.
     */
    String source = "";

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        // These flags let the screen show over the lock screen, turn the display on and dismiss
        // the keyguard, so an incoming call is visible on a locked device.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onAttachedToWindow();
    }


    final void endCall() {
        // The timestamp is taken before finish, so it is already set when onPause and onDestroy
        // run their cleanup.
        callEndTime = VocoUtils.currentTimeMillis();
        finish();
    }

    /**
     * Runs CallUpdateTask on the main thread after 5000 ms (5 s).
     */
    final void scheduleDelayedTask() {
        handler.postDelayed(new CallUpdateTask(this), 5000L);
    }

    /**
     * The answer event goes through C3Service's "dataToSend" extra rather than VocoUtils.sendMessage.
     * The ringtone only plays for incoming calls, so it is only stopped then.
     */
    final void answerCall() {
        // Sends the same event shape as hangUp with ObjectName Answer; the screen closes right
        // after the service is started, without waiting for any reply.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("EventType", ClickEvent.Clicked.toString());
            jsonObject.put("Type", ServerMessageType.Event.toString());
            jsonObject.put("ObjectName", ButtonAction.Answer.toString());

            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), C3Service.class);
            intent.putExtra("dataToSend", jsonObject.toString());
            intent.putExtra("dbg", "CallActivityAnswer");
            AppContext.getContext().startService(intent);
            if (isIncoming) {
                audioController.stopAll();
            }
            endCall();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call starts finishing the activity; afterwards the audio is stopped and a
        // HangUp event is sent, so leaving with back always counts as a hang-up to the server.
        super.onBackPressed();
        if (audioController != null) {
            audioController.stopAll();
        }
        hangUp(false);
    }

    /**
     * Decided once in onCreate by the presence of "Src"; it drives the layout, the ringtone, key
     * handling and the cleanup in onPause, onDestroy and onUserLeaveHint.
     */
    boolean isIncoming = false;

    /**
     * Registered with the system for screen on/off in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * Listens for IntentActions.ACTION_RECEIVED_TEXT only between onResume and onPause.
     */
    BroadcastReceiver stateReceiver = new CallConnectingReceiver(this);

    public void requestTextTemplates() {
        // One GetTextTemplate query asks for every label the screen may show; onStart calls this
        // each time, so labels are requested again after each return to the foreground.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.lbl_connecting.toString(),
                StringKey.call_status_lbl.toString(),
                StringKey.call_status_msg.toString(),
                StringKey.button_ok.toString(),
                StringKey.lbl_Aborted.toString(),
                StringKey.lbl_NotConnected.toString(),
                StringKey.lbl_noAnswer.toString(),
                StringKey.lbl_ServerAcked.toString(),
                StringKey.lbl_Ringing.toString(),
                StringKey.incoming_call_lbl.toString(),
                StringKey.reject_with_chat_items.toString(),
                StringKey.automatic_end_call_chat.toString()
        );
    }

    /**
     * Builds a new dialog on every call and keeps it in rejectDialog. The reply list comes from
     * ReplyConfig and is filtered here, so only enabled replies appear, in their original order.
     * Row 0 starts checked; the item click listener is a no-op, and the decline button's listener
     * handles the choice.
     */
    public void showRejectDialog() {
        ContextThemeWrapper dialogContext = new ContextThemeWrapper(CallActivity.this, R.style.CustomDialogTheme);
        rejectDialogBuilder = new AlertDialog.Builder(dialogContext);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.reject_call_chat_dialog, null);
        rejectDialogBuilder.setView(dialogView);
        rejectDialogBuilder.setTitle("Reject with chat message");
        rejectDialogBuilder.setMessage(null);

        rejectItems = ReplyConfig.getInstance().getMessageReplies();

        final ListView rejectListView = (ListView) dialogView.findViewById(R.id.rejectListItems);

        List<ReplyItem> updatedItems = new ArrayList<>();

        // Example: replies [A enabled, B disabled, C enabled] give updatedItems [A, C].
        for (int idx = 0; idx < rejectItems.size(); idx++) {
            ReplyItem item = rejectItems.get(idx);
            if (item.isEnabled())
                updatedItems.add(item);
        }
        // create an adapter from message replies
        RejectMessageAdapter adapter = new RejectMessageAdapter(
                CallActivity.this, CallActivity.this, updatedItems);
        rejectDialogBuilder.setSingleChoiceItems(adapter, 0, new NoOpClickListener(this));

        Button declineBtn = (Button) dialogView.findViewById(R.id.declineBtn);
        declineBtn.setOnClickListener(new CallDeclineListener(this));
        rejectDialog = rejectDialogBuilder.show();
    }

    private boolean isHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Drawable drawable = null;

        super.onCreate(savedInstanceState);
        // Registers this activity as the app context before later AppContext.getContext() calls,
        // such as the audio service lookup here and startService in answerCall.
        AppContext.setContext(this);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Create a filter for the screen on/off events
        IntentFilter callscreenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        callscreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here, not in onResume, so screen on/off events still arrive while the screen
        // is paused.
        registerReceiver(screenReceiver, callscreenFilter);

        VocoUtils.requestAutoReplyUpdate();

        logLifecycle("onCreate");

        audioController = SoundManager.getInstance(this);
        AudioManager am = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The speaker is forced off at the start of every call, both in the system AudioManager
        // and in SoundManager.
        am.setSpeakerphoneOn(false);
        audioController.setSpeakerOn(false);

        Intent intent = getIntent();
        line1 = intent.getStringExtra("Line1");
        line2 = intent.getStringExtra("Line2");
        // The presence of "Src" alone marks the call as incoming; the tracking event uses Src for
        // incoming calls and Line1 for outgoing ones.
        if (intent.hasExtra("Src")) {
            VocoUtils.trackEvent(this, "Incoming Call Initiated", "Incoming Call", "Incoming Call Initiated", null, intent.getStringExtra("Src"));
            isIncoming = true;
        } else {
            VocoUtils.trackEvent(this, "Outgoing Call Initiated", "Outgoing Call", "Outgoing Call Initiated", null, line1);
            isIncoming = false;
        }
        if (isIncoming) {
            setContentView(R.layout.activity_incoming_call);
            answerButton = (ImageView) findViewById(R.id.answerCallBtn);
            // The ringtone starts only here, for incoming calls, which is why the other paths
            // check isIncoming before stopping it.
            audioController.playRequest(AudioRequestType.Ringtone, ToneType.None.ordinal());
            ((TextView) findViewById(R.id.from)).setText(line2);
            ((TextView) findViewById(R.id.to)).setText(line1);
            source = intent.getStringExtra("Src");
            sender = intent.getStringExtra("Sender");
            answerButton.setOnClickListener(new CallAnswerListener(this));
            ImageView chatButton = (ImageView) findViewById(R.id.chatReject);

            // An empty Src shows the "off" chat icon, but RejectMessageListener is attached either
            // way.
            if (source.isEmpty()) {
                chatButton.setImageDrawable(VocoUtils.loadDrawable(R.drawable.chat_icon_off, CallActivity.this));
            } else {
                chatButton.setImageDrawable(VocoUtils.loadDrawable(R.drawable.chat_icon, this));
            }

            chatButton.setOnClickListener(new RejectMessageListener(this));
        } else {
            setContentView(R.layout.activity_outgoing_call);
            ((TextView) findViewById(R.id.to)).setText(line2);
            ((TextView) findViewById(R.id.from)).setText(line1);
            speakerButton = (ImageView) findViewById(R.id.speakerBtn);
            speakerButton.setOnClickListener(new SpeakerToggleListener(this));
        }
        stateText = (TextView) findViewById(R.id.stateTv);
        hangUpButton = (ImageView) findViewById(R.id.hangUpBtn);
        // Both layouts provide hangUpBtn, and it is wired the same way for either direction.
        hangUpButton.setOnClickListener(new RejectCallListener(this));

        contactImage = (ImageView) findViewById(R.id.contactImg);

        // The contact photo is looked up only with contacts permission. If permission is missing
        // or the lookup returns null, the default user drawable is shown instead; outgoing calls
        // look up "".
        if (VocoUtils.hasReadContactsPermission(this)) {
            drawable = VocoUtils.getContactDrawableByPhoneNumber(CallActivity.this, source);
        }

        if (drawable != null) {
            contactImage.setImageDrawable(drawable);
        } else {
            Drawable defDrawable = VocoUtils.getDefaultUserDrawable(CallActivity.this, true);
            contactImage.setImageDrawable(defDrawable);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLifecycle("onDestroy");

        // Cleared here as well as in hangUp, so answer and back paths also reset it once the
        // screen is gone.
        C3Service.callScreenShown = false;

        if (audioController != null) {
            audioController.stopAll();
        }
        if (isIncoming) {
            NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // The incoming-call notification is cancelled by the ordinal of
            // NotificationType.IncomingCall, which must match the id it was posted with.
            nm.cancel(NotificationType.IncomingCall.ordinal());
        }

        // Unregister the broadcast reseiver
        unregisterReceiver(screenReceiver);

        // callEventReceiver, registered in onResume, is kept while paused and released here.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callEventReceiver);

    }

    @Override
    protected void onStart() {
        super.onStart();
        logLifecycle("onStart");
        requestTextTemplates();
    }

    /**
     * Defaults to "Incoming" and is updated only in onResume when tracking is enabled.
     */
    String callDirection = "Incoming";

    @Override
    protected void onStop() {
        super.onStop();
        logLifecycle("onStop");
    }

    BroadcastReceiver callEventReceiver = new CallActionReceiver(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isVolumeKey = false;
        // Volume down and mute silence the ringtone of an incoming call
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            isVolumeKey = true;
            if (isIncoming) {
                if (audioController != null) {
                    audioController.stopAll();
                }
            }
        }
        return isVolumeKey || super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // re-init
        if (intent != null) {
            // A running screen receives notification actions here, which are routed like an
            // "Answer" tap or a hang-up.
            handleIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle("onPause");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLife("onPause - FacebookException");
            }
        }
        // Balances the registration made in onResume, so stateReceiver never stays registered
        // while paused.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(stateReceiver);
        // An incoming call that the user has not hung up keeps ringing while paused, for example
        // under the lock screen or another app; all other cases stop the audio.
        if (isIncoming && !hungUpByUser) {
        } else {
            audioController.stopAll();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logLifecycle("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLife("onResume - FacebookException");
            }
            // The tracked screen name is "Incoming Call Screen" or "Outgoing Call Screen".
            callDirection = isIncoming ? "Incoming" : "Outgoing";
            VocoUtils.trackError(this, callDirection + " Call Screen");
        }
        // callEventReceiver stays registered while paused, so a call that ends meanwhile still
        // closes the screen; it is unregistered first, so each resume leaves it registered once.
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_CALL);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callEventReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(callEventReceiver, filter);
        IntentFilter filter1 = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        // Registered without a prior unregister, because onPause always removes it.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(stateReceiver, filter1);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by home or a similar action stops the audio only for outgoing calls; an incoming
        // call keeps ringing.
        if (!isIncoming) {
            if (audioController != null) {
                audioController.stopAll();
            }
        }
    }
}
