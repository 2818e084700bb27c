/*
 * Keeps a long-lived message connection open and turns each server message into local broadcasts,
 * activity launches, notifications or JSON replies. onCreate records the instance, creates the
 * main-thread handler, registers the receivers, the contact observer and a one-minute alarm, and
 * then starts a BackOffThread that builds the channel through connectC4. The four handle methods
 * each switch on an EventType subtype, and most cases forward the raw message text to the screens
 * as a broadcast extra. onStartCommand collects one-shot values from start intents, such as
 * contact info and share data, for the next Chat screen, and forwards any dataToSend JSON to the
 * server. Public static fields carry state that this service and other classes both read and
 * write, and msgHandler is replaced on each successful channel setup.
 */
package brivanor.com.voco.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import brivanor.com.voco.AbortChoice;
import brivanor.com.voco.AppConfig;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ResultStatus;
import brivanor.com.voco.ScreenName;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.CallActivity;
import brivanor.com.voco.activities.CallMeActivity;
import brivanor.com.voco.activities.ChatActivity;
import brivanor.com.voco.activities.CreateNewChatActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.MainActivity;
import brivanor.com.voco.activities.NameYourBusinessActivity;
import brivanor.com.voco.activities.RegistrationActivity;
import brivanor.com.voco.activities.TimestampHolder;
import brivanor.com.voco.activities.TryAgainActivity;
import brivanor.com.voco.activities.VerificationActivity;
import brivanor.com.voco.activities.WebViewActivity;
import brivanor.com.voco.activities.WelcomeActivity;
import brivanor.com.voco.helpers.ApplicationClass;
import brivanor.com.voco.helpers.C4Launcher;
import brivanor.com.voco.helpers.ConnectionType;
import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.helpers.GcmRegistration;
import brivanor.com.voco.helpers.JsonRequestClient;
import brivanor.com.voco.helpers.MessageChannel;
import brivanor.com.voco.helpers.MessageChannelImpl;
import brivanor.com.voco.helpers.NotificationHelper;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.helpers.ReplyConfig;
import brivanor.com.voco.helpers.SoundManager;
import brivanor.com.voco.helpers.TcpSocketConnection;
import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.receivers.GcmBroadcastReceiver;

import com.brivanor.voco.R;
import com.facebook.FacebookSdk;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started, never bound, service whose static fields form process-wide state, so every value below
 * outlives any single activity and is reset only where this code or its callers assign it.
 */
public class C3Service extends Service {
    private static final String LOG_TAG = "C3Service";
    /**
     * Set true when a Chat screen command opens ChatActivity, and then blocks further Chat
     * commands from opening a second one until something else clears it.
     */
    public static boolean chatOpened = false;
    public static boolean pendingFlag = false;
    public static String lastText = "";
    /**
     * Source number and sender of the last incoming call, stored when a SetCallScreen command
     * carries Src.
     */
    public static String callSrc;
    public static String callSender;
    public static String pendingText = "";
    /**
     * Reset to false on every SetCallScreen command and set from IsVocoIn only for incoming calls
     * that carry the flag.
     */
    public static boolean vocoIn = false;
    /**
     * Maps an object name to its enable text, as last reported by an UpdateEnView notification;
     * later reports for the same object overwrite earlier ones.
     */
    public static HashMap<String,String> viewEnabled = new HashMap<String,String>();
    /**
     * Loaded from shared preferences in onCreate and sent with GetClientInfo replies.
     */
    public static String campaignId = "";
    public static String userId = "";
    public static String campaignReferrer = "";
    /**
     * While true, every SetScreen command is ignored, so a server screen change cannot cover an
     * active call screen.
     */
    public static boolean callScreenShown = false;
    /**
     * True only after a ContactSyncProgress notification reports PerCent "Full"; any other
     * progress value sets it back to false.
     */
    public static boolean syncDone;
    /**
     * Marks a verification flow that must be told to finish, through a FinishSms or FinishCallMe
     * broadcast, when the server moves to another screen.
     */
    public static boolean smsFlowPending = false;
    public static boolean callMeFlowPending = false;
    public static boolean fromRecent = false;
    public static String lastNotifiedMsisdn = "";
    public static String activeChatMsisdn = "";
    public static boolean isSelectingContact = false;

    /**
     * Assigned at the start of onCreate, so getInstance returns null until the service has been
     * created.
     */
    static C3Service instance = null;

    SoundManager soundManager;
    /**
     * Sent as the Status of an IsPhoneBusy reply; while it is null, JSONObject.put drops the key
     * and the reply carries no Status.
     */
    public String callStatus = null;

    /**
     * Values taken from start intents and consumed by the next Chat screen command, which clears
     * contactInfo and shareData after use.
     */
    private String phoneNumber, contactInfo, shareData, playTheme;
    private String userMsisdn = "";
    /**
     * Activities started from a Service context need FLAG_ACTIVITY_NEW_TASK, so every
     * startActivity here sets it.
     */
    final int newTaskFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
    /**
     * Last source extra seen; while it equals "BOOT", handleSetScreen drops every screen command.
     */
    private String source = "";

    /**
     * Static reader for the current channel; each successful connectC4 replaces it, and senders
     * check it for null because it stays null until the first channel exists.
     */
    public static JsonRequestClient msgHandler;
    boolean callOffHook = false;
    boolean waitPromptPlayed = false;
    boolean inService = false;
    boolean requestSent = false;
    private BroadcastReceiver connectivityReceiver = null;
    private BroadcastReceiver notifDeleteReceiver = null;
    private BroadcastReceiver timeTickReceiver = null;
    private BroadcastReceiver batteryReceiver = null;
    private BroadcastReceiver simStateReceiver = null;
    private ContactObserver contactObserver = null;
    Handler handler = null;
    public boolean callPlaced = false;
    public boolean waiting = false;
    public boolean ready = false;
    boolean active = true;

    /**
     * Shared by the GetCallLog and GetConversations answers: whichever arrived last wins, and both
     * announce it with the same RECEIVE_CALL_LOG broadcast.
     */
    static JSONArray recentItems = new JSONArray();
    public static C3Service getInstance() {
        return instance;
    }

    /**
     * Package-level alias so other classes in this package log under this service's tag.
     */
    static void logD(String s) {
        logDebug(s);
    }
    private static void logAtLevel(int level, String s) {
        VocoUtils.logAtLevel(level, LOG_TAG, s);
    }

    /**
     * Built at field initialisation with this service; SetNotification commands start it to run
     * the service in the foreground.
     */
    ForegroundServiceHandler notificationHelper = new ForegroundServiceHandler(this);
    /**
     * Called for every start intent; only the "gcm" message type causes a PushReceived info
     * message to be sent to the server, and only when a channel reader exists, while send errors
     * and deleted messages are just logged.
     */
    private void handleGcmIntent(Intent intent) {
        if (intent != null ) {
            Bundle extras = intent.getExtras();
            if (extras == null || extras.isEmpty()) {
                return;
            }
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            if ("send_error".equals(messageType)) {
                logDebug(" Gcm Send error: " + extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                logDebug(" Gcm Deleted messages on server: " + extras.toString());
            } else if ("gcm".equals(messageType)) {
                logDebug(" Gcm Completed work @ " + SystemClock.elapsedRealtime());
                logDebug(" Gcm Received: " + extras.toString());
                try {
                    if (msgHandler != null) {
                        JSONObject o = new JSONObject();
                        o.put("SubType", "PushReceived");
                        o.put("Type", ServerMessageType.Info.toString());
                        o.put("PushType", "gcm");
                        msgHandler.sendAsync(o, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Merges the contacts in the answer into ContactInfo.savedContacts and tells the screens; the
     * last merge argument is true for a full GetVocoContacts answer and false for an incremental
     * AddVocoContacts notification.
     */
    private void handleVocoContacts(EventType subType, LocalBroadcastManager localBroadcastManager, String s) throws JSONException {
        JSONObject resp = new JSONObject(s.toString());
        if (resp != null) {
            // The subtype name, for example "GetVocoContacts", is passed to the merge as a text
            // label.
            ContactInfo.savedContacts = ContactInfo.mergeContacts(subType + "", ContactInfo.savedContacts, resp, subType == EventType.GetVocoContacts);
            logDebug("new voco_contacts.size()=" + ContactInfo.savedContacts.length());
            Intent i = new Intent(IntentActions.ACTION_SET_VOCO_CONTACTS);
            // The extra keyed by EXTRA_CALL_GET_NON_VOCO_CONTACTS is true only for the GetVocoContacts
            // answer.
            i.putExtra(IntentActions.EXTRA_CALL_GET_NON_VOCO_CONTACTS, subType == EventType.GetVocoContacts);
            i.putExtra("dbg", "subType=" + subType);
            localBroadcastManager.sendBroadcast(i);
        }
    }

    /**
     * Dispatches an answer to an earlier request: s is the raw message text and jo its parsed
     * form, and most cases forward s unchanged as a string extra under an action the matching
     * screen listens for.
     */
    final void handleAnswer(EventType subType, LocalBroadcastManager localBroadcastManager, String s, JSONObject jo) throws JSONException {
        logDebug("onTypeAnswer:" + subType);
        Intent i;
        switch (subType) {
            case GetCallLog:
                JSONObject callLog = new JSONObject(s);
                // isNull is true both for a missing key and for an explicit JSON null, and either
                // yields an empty list rather than an exception.
                recentItems = callLog.isNull("CallLog") ? new JSONArray() : callLog.getJSONArray("CallLog");
                Intent intent = new Intent("RECEIVE_CALL_LOG");
                localBroadcastManager.sendBroadcast(intent);
                break;
            case GetConversations:
                JSONObject conv = new JSONObject(s);
                recentItems = conv.isNull("MessageList") ? new JSONArray() : conv.getJSONArray("MessageList");
                // optString returns "" when UnreadConversations is missing, so the extra is never
                // null.
                String unread = conv.optString("UnreadConversations");

                i = new Intent("RECEIVE_CALL_LOG");
                i.putExtra("new_conversations", unread);
                localBroadcastManager.sendBroadcast(i);
                break;

            case GetContactInfo:
                i = new Intent(IntentActions.ACTION_RECEIVE_CONTACT_INFO);
                i.putExtra("contact_info", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetChatMessages:
            case GetConversation:
                i = new Intent(IntentActions.ACTION_RECEIVE_CHAT_MSGS);
                i.putExtra("msgs_list", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetVocoContacts:
                handleVocoContacts(subType, localBroadcastManager, s);
                break;
            case GetNonVocoContacts:
                handleNonVocoContacts(subType, localBroadcastManager, s);
                break;
            case GetTextTemplate:
                // Templates are parsed into VocoUtils at once, but the broadcast waits 300 ms on
                // the main-thread handler, which must already exist, so this path needs onCreate
                // to have run.
                final Intent textIntent = new Intent(IntentActions.ACTION_RECEIVED_TEXT);
                textIntent.putExtra("answer", s);
                VocoUtils.parseTemplates(s);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        localBroadcastManager.sendBroadcast(textIntent);
                    }
                }, 300);
                break;
            case GetSystVars:
                i = new Intent(IntentActions.ACTION_RECEIVED_VARS);
                i.putExtra("basic_profile", s.toString());
                logDebug("AAA900 " + s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetOwnProfiles:
                i = new Intent(IntentActions.ACTION_RECEIVED_PROFILE_DATA);
                i.putExtra("profile_data", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetSettingsData:
                i = new Intent(IntentActions.ACTION_RECEIVE_SETTINGS);
                i.putExtra("settings_data", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetPlans:
                i = new Intent(IntentActions.ACTION_RECEIVE_PLANS);
                i.putExtra("plans_list", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetCurrentPlan:
                i = new Intent(IntentActions.ACTION_RECEIVE_CURR_PLAN);
                i.putExtra("current_plan", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetCreditQueue:
                // The answer names its list, Transfer or Status, as the query did.
                i = new Intent(jo.optString("ListType").equals("Transfer") ? IntentActions.ACTION_TRANSFER_LIST : IntentActions.ACTION_STATUS_LIST);
                i.putExtra("credit_list", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case PurchasePlan:
                i = new Intent(IntentActions.ACTION_PURCHASE_STATUS);
                i.putExtra("purchase_status", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetBalance:
                i = new Intent(IntentActions.ACTION_RECEIVE_BALANCE);
                i.putExtra("credit_balance", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetAccountId:
                i = new Intent(IntentActions.ACTION_RECEIVE_PID);
                i.putExtra("provider_id", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetLogFiles:
                i = new Intent(IntentActions.ACTION_RECEIVED_LOGS);
                i.putExtra("logs_paths", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case ChangePpn:
                i = new Intent(IntentActions.ACTION_CHANGE_PPN);
                i.putExtra("change_ppn", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case SetReferrer:
                i = new Intent(IntentActions.ACTION_REFERRAL_ANSWER);
                // Nothing is broadcast when Status is absent or names a status other than Error or
                // Success; an unknown name makes valueOf throw IllegalArgumentException.
                if (jo.has("Status")) {
                    ResultStatus status = ResultStatus.valueOf(jo.getString("Status"));
                    i.putExtra("ref_status",status.toString());
                    switch (status) {
                        case Error:
                            // An Error answer must also carry Error, or getString throws
                            // JSONException before the broadcast is sent.
                            i.putExtra("ref_error",jo.getString("Error"));
                            localBroadcastManager.sendBroadcast(i);
                            break;
                        case Success:
                            i.putExtra("ref_success","Success");
                            localBroadcastManager.sendBroadcast(i);
                            break;
                    }

                }
                break;

            case GetChatAutoReply:
                // A missing ChatAutoReply key gives "", which is handed to ReplyConfig.fromJson as
                // is.
                String autoReplyInfo = jo.optString("ChatAutoReply");
                ReplyConfig.fromJson(autoReplyInfo);
                break;
            case GetPpn:
                i = new Intent(IntentActions.ACTION_RECEIVE_PPN);
                i.putExtra("ppn", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetRecentChats:
                i = new Intent(IntentActions.ACTION_RECEIVE_RECENT_CHATS);
                i.putExtra("recent_chats", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case SearchInChat:
                i = new Intent(IntentActions.ACTION_SEARCH_IN_CHAT);
                i.putExtra("msgs_list", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetVocoOutInfo:
                i = new Intent("GET_VOCO_OUT_INFO");
                i.putExtra("data", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;


            default:
                // Unknown answer subtypes are only logged, so adding a new answer type needs a
                // case here.
                logDebug("subType=" + subType + ", not supported");
                break;
        }
    }

    /**
     * Answers server requests directly over msgHandler instead of broadcasting; subtypes other
     * than the two handled are ignored without a reply.
     */
    final void handleClientRequest(EventType subType, LocalBroadcastManager localBroadcastManager, String s, JSONObject jo, long reqId) throws JSONException {
        JSONObject response;
        switch (subType) {
            case GetClientInfo:
                response = new JSONObject();
                response.put("SubType", subType);
                response.put("Type", ServerMessageType.Answer.toString());
                // The request id is echoed so the server can match this answer to its
                // GetClientInfo request.
                response.put("RequestId", reqId);
                response.put("ClientClass", "Voco");

                // the server's suggested id wins, otherwise the local client id is used
                String suggestedId = jo.optString("SuggestedOwnId");
                if (suggestedId == null || suggestedId.isEmpty())
                    response.put("ClientId", TelephonyHelper.getClientId());
                else
                    response.put("ClientId", suggestedId);
                // getLanguage gives the locale's language code, for example "en" for an English
                // locale.
                response.put("PhoneLang2", Locale.getDefault().getLanguage());
                // The Imsi key is left out entirely when no IMSI is available.
                String imsi = TelephonyHelper.getImsi();
                if (imsi != null)
                    response.put("Imsi", imsi);

                response.put("SystemType", IntentActions.platform);

                // the result of this check is not used
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("AttachImg", AppConfig.attachmentsPath);
                jsonObject.put("RecCall", AppConfig.attachmentsPath);
                response.put("AttachmentsFolders", jsonObject);
                // PushId is always present: "Gcm:Null" without a registration id, otherwise "Gcm:"
                // followed by the id, for example "Gcm:abc" for id "abc".
                String gcmId = GcmRegistration.getRegId();

                if (gcmId == null || gcmId.equals("") || gcmId.isEmpty()) {
                    response.put("PushId","Gcm:Null");
                } else {
                    response.put("PushId","Gcm:" + gcmId);
                }

                logDebug("ClientInfo" + " CampaignID = " + campaignId + " UserID = " + userId);
                // Values come from onCreate, where missing preferences default to "DFL" and the
                // client id.
                if (campaignId != null && userId != null) {
                    response.put("CampaignReferrer" , campaignReferrer);
                    response.put("CampaignID", campaignId);
                    response.put("CampaignUserID", userId);
                }
                msgHandler.sendAsync(response, null);
                break;
            case IsPhoneBusy:
                response = new JSONObject();

                // callStatus reflects the call state this service tracks; the reply goes out at
                // once.
                response.put("Status", callStatus);
                response.put("Type", ServerMessageType.Answer.toString());
                response.put("SubType", subType);
                logDebug("msgHndle.write 5 msgHndle=" + msgHandler);
                msgHandler.sendAsync(response, null);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the activity the server names, but only when the app is active and no call screen is
     * shown; while inactive the command is dropped rather than queued.
     */
    private void handleSetScreen(final JSONObject jo, final LocalBroadcastManager localBroadcastManager) throws JSONException {
        Intent i;
        logDebug("C4->Cmd: SetScreen");


        if (source.equals("BOOT")) return;

        // An unknown ScreenName makes valueOf throw IllegalArgumentException, and a missing key
        // makes getString throw JSONException.
        final ScreenName screen = ScreenName.valueOf(jo.getString("ScreenName"));
        boolean appActive = AppActiveInfo.getAppActive();

        if (appActive) {
            if (callScreenShown) return;
            switch (screen) {
                case Welcome:
                    logDebug("C4->Screen: Welcome");
                    i = new Intent(this, WelcomeActivity.class);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;
                case TryAgainLater:
                    i = new Intent(this, TryAgainActivity.class);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;
                case WebView:
                    String url = jo.optString("Url");
                    i = new Intent(this, WebViewActivity.class);
                    i.putExtra("url", url);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;
                case NameProfileScreen:
                    String content = jo.optString("Text");
                    i = new Intent(this, NameYourBusinessActivity.class);
                    i.putExtra("content", content);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;
                case Registration:
                    logDebug("C4->Screen: Registration 0 ");
                    i = new Intent(this, RegistrationActivity.class);
                    // CLEAR_TOP closes activities above an existing RegistrationActivity instead
                    // of stacking a new one on them.
                    i.setFlags(newTaskFlag | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    logDebug("C4->Screen: Registration 1 ");
                    // FinishCallMe clears its flag here, while FinishSms is broadcast with
                    // smsFlowPending left as it was.
                    if (callMeFlowPending) {
                        Intent intent = new Intent("FinishCallMe");
                        localBroadcastManager.sendBroadcast(intent);
                        callMeFlowPending = false;
                    }
                    logDebug("C4->Screen: Registration 2 ");
                    if (smsFlowPending) {
                        Intent intent = new Intent("FinishSms");
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    logDebug("C4->Screen: Registration 3 ");
                    break;

                case SmsVerification:
                    logDebug("C4->Screen: SmsVerification");
                    i = new Intent(this, VerificationActivity.class);
                    i.setFlags(newTaskFlag | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
                case CallMe:
                    logDebug("C4->Screen: CallMe");
                    if (smsFlowPending) {
                        Intent intent = new Intent("FinishSms");
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    i = new Intent(this, CallMeActivity.class);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;
                case WhichSim:
                    logDebug("C4->Screen: WhichSim");

                    // WhichSim opens no screen: it answers at once with a Next click that names
                    // the configured SIM choice.
                    JSONObject o = new JSONObject();
                    o.put("Type", ServerMessageType.Event.toString());
                    o.put("EventType", ClickEvent.Clicked.toString());
                    o.put("ObjectName", ButtonAction.Next.toString());
                    o.put("UseSim", IntentActions.singleSim);
                    msgHandler.sendAsync(o, null);
                    break;

                case Main:
                    logDebug("C4->Screen: Main");
                    if (smsFlowPending) {
                        Intent intent = new Intent("FinishSms");
                        smsFlowPending = false;
                        localBroadcastManager.sendBroadcast(intent);
                    }

                    if (callMeFlowPending) {
                        Intent intent = new Intent("FinishCallMe");
                        callMeFlowPending = false;
                        localBroadcastManager.sendBroadcast(intent);
                    }

                    // The user number from a start intent is saved only when the preference has no
                    // user_msisdn yet, so a later number never overwrites the stored one.
                    if (userMsisdn != null && !userMsisdn.isEmpty() && !userMsisdn.equals("")) {
                        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (!sharedPreferences.contains("user_msisdn")) {
                            editor.putString("user_msisdn", userMsisdn);
                            editor.commit();
                        }
                    }
                    i = new Intent(this, DrawerActivity.class);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;

                case NewlyRegistered:
                    logDebug("C4->Screen: NewlyRegistered");
                    if (smsFlowPending) {
                        Intent intent = new Intent("FinishSms");
                        smsFlowPending = false;
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    if (callMeFlowPending) {
                        Intent intent = new Intent("FinishCallMe");
                        callMeFlowPending = false;
                        localBroadcastManager.sendBroadcast(intent);
                    }
                    break;
                case Chat:
                    logDebug("C4->Screen: Chat");
                    // Only one ChatActivity is opened per chatOpened cycle; repeated Chat commands
                    // are ignored while the flag stays true.
                    if (!chatOpened) {
                        i = new Intent(this, ChatActivity.class);
                        i.setFlags(newTaskFlag);
                        if (jo.has("DstMsisdn")) {
                            i.putExtra("dst_msisdn", jo.getString("DstMsisdn"));
                        }
                        if (jo.has("Name"))
                            i.putExtra("name", jo.getString("Name"));
                        if (jo.has("Line"))
                            i.putExtra("line", jo.getString("Line"));
                        if (jo.has("EnEditName"))
                            i.putExtra("enableEdit", jo.getBoolean("EnEditName"));
                        if (jo.has("DidInfo"))
                            i.putExtra("did_info", jo.getJSONObject("DidInfo").optString("Did"));
                        if (jo.has("DailOutType"))
                            i.putExtra("dial_out_type", jo.optString("DailOutType"));
                        if (jo.has("Sender"))
                            i.putExtra("Sender", jo.optString("Sender"));

                        // Contact info from a start intent takes precedence; otherwise it is
                        // rebuilt from the command's own fields.
                        if (contactInfo == null) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("Name", jo.optString("Name"));
                                jsonObject.put("PhoneNumber", jo.optString("DstMsisdn"));
                                // Boolean.parseBoolean is true only for "true", ignoring case, so
                                // a missing or other IsVoco value gives false.
                                jsonObject.put("IsVoco", Boolean.parseBoolean(jo.optString("IsVoco")));
                                jsonObject.put("FromRecent", fromRecent);
                                jsonObject.put("DialOutType", jo.optString("DailOutType"));
                                jsonObject.put("Sender", jo.optString("Sender"));
                                if (jo.has("DidInfo"))
                                    jsonObject.put("DidInfo", jo.getJSONObject("DidInfo").optString("Did"));

                                contactInfo = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        i.putExtra("shareData", shareData);
                        i.putExtra("contactInfo", contactInfo);
                        // contactInfo and shareData are one-shot values: they are cleared after
                        // this launch so a later Chat command does not reuse them.
                        startActivity(i);
                        //clean values
                        contactInfo = null;
                        shareData = null;
                        chatOpened = true;
                    }
                    break;
                case SelectContact:
                    i = new Intent(this, CreateNewChatActivity.class);
                    i.setFlags(newTaskFlag);
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Starts a GetScreenThread for this service and returns without waiting for it.
     */
    private void sendGetScreen() {
        logDebug("sendGetScreen 0");
        GetScreenThread thread = new GetScreenThread(this);
        thread.start();
        logDebug("sendGetScreen 1");
    }

    /**
     * Merges into ContactInfo.deletedContacts; the flag is true for the full GetNonVocoContacts
     * answer and false for AddNonVocoContacts, and the broadcast carries no extra besides the
     * debug text.
     */
    private void handleNonVocoContacts(EventType subType, LocalBroadcastManager localBroadcastManager, String s) throws JSONException {
        JSONObject resp = new JSONObject(s.toString());
        if (resp != null) {
            ContactInfo.deletedContacts = ContactInfo.mergeContacts(subType + "", ContactInfo.deletedContacts, resp, subType == EventType.GetNonVocoContacts);
            logDebug("new regular_contacts.size()=" + ContactInfo.deletedContacts.length());
        }
        Intent i = new Intent(IntentActions.ACTION_SET_NON_VOCO_CONTACTS);
        i.putExtra("dbg", "subType=" + subType);
        localBroadcastManager.sendBroadcast(i);
    }

    /**
     * Connecting runs on a BackOffThread, so onCreate does not block on the network.
     */
    private void openC4Socket(final ConnectionType con) {
        logDebug("openC4Soc");
        final BackOffThread backOffThread = new BackOffThread(this, con);
        backOffThread.start();

    }

    /**
     * Returns false without touching msgHandler when no channel could be made; otherwise
     * msgHandler is replaced before start, so it refers to the new reader even when start returns
     * false, and exceptions from getC4Channel reach the caller.
     */
    final boolean connectC4(ConnectionType con) throws Exception {
        logDebug("_openC4Soc");
        MessageChannel soc = getC4Channel(con);
        boolean success = false;
        if (soc == null)
            return false;
        else {
            logDebug("new MsgsHndle msgHndle=" + msgHandler);
            msgHandler = new JsonMessageReader(this, soc);
            success = msgHandler.start();
        }
        return success;
    }

    public static JSONArray getRecentItems() {
        return recentItems;
    }

    /**
     * Handles unsolicited server notifications: some are rebroadcast with the raw text, and others
     * show a system notification from the Notif field, which is passed on as a string.
     */
    final void handleNotification(EventType subType, LocalBroadcastManager localBroadcastManager, String s, JSONObject jo) throws JSONException {
        Intent i;
        switch (subType) {
            case CallLogChanged:
                i = new Intent("CallLogChanged");
                localBroadcastManager.sendBroadcast(i);
                break;

            case JoinRequest:
                i = new Intent(IntentActions.ACTION_JOIN_REQUEST);
                i.putExtra("join_requests", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;

            case closeNotif:
                if (jo.has("notif_id")) {
                    NotificationHelper.cancelNotification(jo.getString("notif_id"));
                }
                break;
            case ContactsChanged:
                // A contacts change on the server triggers a fresh contacts request rather than
                // carrying the changed contacts itself.
                VocoUtils.requestVocoContacts(true);
                break;
            case BalanceChanged:
                i = new Intent(IntentActions.ACTION_BALANCE_CHANGED);
                i.putExtra("new_balance", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;

            case OnSetVar:
                logDebug("OnSetVar");
                break;
            case SimChangeDetected:
                if (jo.has("Notif")) {
                    VocoUtils.notifySimChanged(jo.getString("Notif"));
                }
                break;
            case MissedCall:
                // For MissedCall, Notif must be a JSON object: getJSONObject throws JSONException
                // otherwise, before any notification is shown.
                if (jo.has("Notif")) {
                    jo.getJSONObject("Notif");
                    VocoUtils.notifyMissedCall(jo.getString("Notif"));
                }
                break;
            case PlansChaned:
                if (jo.has("Notif")) {
                    VocoUtils.notifyPlanExpired(jo.getString("Notif"));
                }
                break;
            case NewChatMsg:
                if (jo.has("Notif")) {
                    jo.getJSONObject("Notif");
                    VocoUtils.notifyNewChatMsg(jo.getString("Notif"));
                }
                break;
            case PlanExpired:
                if (jo.has("Notif")) {
                    VocoUtils.notifyPlanExpired(jo.getString("Notif"));
                }
                break;
            case CreditEvent:
                if (jo.has("Notif")) {
                    VocoUtils.notifyCreditEvents(jo.getString("Notif"));
                }
                break;

            case NewMessages:
            case NewMessageReceived:
                // The new-messages broadcast is sent even when no Notif is attached, so open
                // screens refresh either way.
                localBroadcastManager.sendBroadcast(new Intent(IntentActions.ACTION_NEW_MSGS_ARRIVED));
                if (jo.has("Notif")) {
                    VocoUtils.notifyNewChatMsg(jo.getString("Notif"));
                }
                break;
            case VocoOutPlanDayNotif:
            case VocoOutPlanRegNotif:
                if (jo.has("Notif")) {
                    // Link and Action from the outer message are copied into the Notif object
                    // before it is shown, so the notification can carry them.
                    JSONObject resp = jo.getJSONObject("Notif");
                    if (jo.has("Link"))
                        resp.put("Link",jo.optString("Link"));
                    if (jo.has("Action"))
                        resp.put("Action",jo.optString("Action"));

                    if (subType == EventType.VocoOutPlanDayNotif) {
                        //show vocoout notification...
                        VocoUtils.notifyVocoOutPlanDay(resp.toString());
                    }
                    if (subType == EventType.VocoOutPlanRegNotif) {
                        VocoUtils.notifyVocoOutPlanReg(resp.toString());
                    }
                }
                break;
            case AddVocoContacts:
                handleVocoContacts(subType, localBroadcastManager, s);
                break;
            case AddNonVocoContacts:
                handleNonVocoContacts(subType, localBroadcastManager, s);
                break;
            case UsersJoinedVoco:
                logDebug("C4->UI: UsersJoinedVoco");
                if (jo.has("Notif")) {
                    VocoUtils.notifyNewUsers(jo.getString("Notif"));
                }
                break;
            case CreditUpdate:
                i = new Intent(IntentActions.ACTION_CREDIT_UPDATE);
                i.putExtra("credit_update", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case UpdateEnView:
                // Object and Enable are required; a missing one throws JSONException before the
                // map or the screens are updated.
                viewEnabled.put(jo.getString("Object"), jo.getString("Enable"));
                i = new Intent(IntentActions.ACTION_UPDATE_VIEW);
                i.putExtra("update_view", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case ContactSyncProgress:
                logDebug("SyncProgress 0 isSyncDone = " + syncDone);
                String val = jo.optString("PerCent");
                // Only the exact value "Full" marks sync as done; "80" or a missing PerCent, which
                // gives "", sets it back to false.
                if (val.equals("Full")) {
                    syncDone = true;
                }
                else {
                    syncDone = false;
                }
                logDebug("SyncProgress 1 isSyncDone = " + syncDone);
                i = new Intent(IntentActions.ACTION_SYNC_CONTACT);
                i.putExtra("sync_done", syncDone);
                localBroadcastManager.sendBroadcast(i);
                break;
            default:
                break;
        }
    }

    /**
     * Executes server commands such as dialling, switching screens, driving the call screen,
     * showing popups and changing foreground or wake-lock state.
     */
    final void handleCommand(EventType subType, LocalBroadcastManager localBroadcastManager, String s, JSONObject jo) throws JSONException {
        Intent i;
        switch (subType) {
            case Call:
                logDebug("C4->Cmd: Call");
                // Did gets the tel: scheme, so "123" becomes "tel:123"; a missing Did throws
                // JSONException before any call is placed.
                String destinationNumber = "tel:" + jo.getString("Did");
                String sim = jo.optString("SimToUse");
                //Starting a call
                VocoUtils.startCall(AppContext.getContext(), sim, destinationNumber);
                callPlaced = true;
                break;
            case SetScreen:
                handleSetScreen(jo, localBroadcastManager);
                break;
            case ClosePopUp:
                i = new Intent(IntentActions.ACTION_UPDATE_POPUP);
                i.putExtra("data", jo.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case UpdateCallScreen:
                // Action must name an AbortChoice, or valueOf throws; both handled choices send
                // the same ACTION_CALL intent after 500 ms with a JSON CallAction extra.
                AbortChoice abortChoice = AbortChoice.valueOf(jo.getString("Action"));
                Intent intent = new Intent(IntentActions.ACTION_CALL);
                switch (abortChoice) {
                    case Abort:
                        JSONObject abortAction = new JSONObject();
                        abortAction.put("Action", AbortChoice.Abort.toString());
                        // Abort requires State, while Continue below falls back to "" when State
                        // is missing.
                        abortAction.put("State", jo.getString("State"));
                        abortAction.put("Text", jo.optString("Text"));
                        intent.putExtra("CallAction", abortAction.toString());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                localBroadcastManager.sendBroadcast(intent);
                            }
                        }, 500L);
                        break;
                    case Continue:
                        JSONObject continueAction = new JSONObject();
                        continueAction.put("Action", AbortChoice.Continue.toString());
                        continueAction.put("Text", jo.optString("Text"));
                        continueAction.put("State", jo.has("State") ? jo.getString("State") : "");
                        if(jo.has("Plan")){
                            continueAction.put("Plan", jo.getString("Plan"));
                        }
                        intent.putExtra("CallAction", continueAction.toString());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                localBroadcastManager.sendBroadcast(intent);
                            }
                        }, 500L);
                        break;
                    default:
                        break;
                }
                break;
            case SetCallScreen:
                logDebug("YYYservice: set call screen");
                // From here on, SetScreen commands are ignored, and the timestamp is refreshed for
                // the call screen.
                callScreenShown = true;
                TimestampHolder.updateTimestamp();
                i = new Intent(this, CallActivity.class);
                i.setFlags(newTaskFlag);
                vocoIn = false;
                // Destination marks an outgoing call and Src an incoming one, which also posts an
                // incoming-call notification; Line1 and Line2 are required in both cases.
                if (jo.has("Destination")) {
                    i.putExtra("Destination", jo.getString("Destination"));
                    i.putExtra("DestinationName", jo.getString("DestinationName"));
                } else if (jo.has("Src")) {
                    VocoUtils.notifyIncomingCall(jo.toString());
                    callSrc = jo.getString("Src");
                    callSender = jo.optString("Sender");
                    i.putExtra("Src", callSrc);
                    i.putExtra("SrcName", jo.getString("SrcName"));
                    i.putExtra("Sender", callSender);
                    if (jo.has("IsVocoIn"))
                        vocoIn = Boolean.parseBoolean(jo.optString("IsVocoIn"));
                }
                i.putExtra("Line1", jo.getString("Line1"));
                i.putExtra("Line2", jo.getString("Line2"));
                startActivity(i);
                break;

            case PopUp:
                // DialogHelper is started as an activity that receives the whole command as
                // popup_data.
                i = new Intent(this, DialogHelper.class);
                i.putExtra("popup_data", jo.toString());
                i.setFlags(newTaskFlag);
                startActivity(i);
                break;
            case Play:
                Intent themeIntent = new Intent(IntentActions.ACTION_PLAY_THEME);
                // The theme is kept in a field and broadcast after 500 ms on the main-thread
                // handler.
                playTheme = jo.optString("Theme");
                themeIntent.putExtra("play_theme", playTheme);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        localBroadcastManager.sendBroadcast(themeIntent);
                    }
                }, 500);
                break;
            case SetProgress:
                logDebug("C4->Cmd: SetProgress");
                i = new Intent(IntentActions.ACTION_SET_PROGRESS);
                i.putExtra("progress", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case ReloadTextTemplates:
                logDebug("Reload TEXT_TEMPLATE_CHANGED");
                i = new Intent(IntentActions.ACTION_TEXT_TEMPLATE_CHANGED);
                localBroadcastManager.sendBroadcast(i);
                break;
            case GetAllContacts:
                // Without contacts permission the server still gets a ContactList, empty and with
                // Permission false, instead of no answer.
                if (! VocoUtils.hasReadContactsPermission(AppContext.getContext())) {
                    // no contacts permission: report an empty list
                    JSONObject o = new JSONObject();
                    o.put("SubType", "ContactList");
                    o.put("Type", ServerMessageType.Info.toString());
                    o.put("Contacts", new JSONArray());
                    o.put("Permission", false);
                    msgHandler.sendAsync(o, null);
                } else {
                    logDebug("C4->Cmd: GetAllContacts");
                    // With permission, the contact list is gathered and sent by a separate
                    // ContactListSender thread.
                    ContactListSender contactSender = new ContactListSender(this);
                    contactSender.start();
                }
                break;
            case LogEvent:
                try {
                    String categ = jo.optString("Category");
                    String action = jo.optString("Name");
                    // The event label joins category and name, so category "ui" and name "tap"
                    // give "ui - tap".
                    VocoUtils.trackEvent(getApplicationContext(), categ + " - " + action, categ, action, null, null);
                } catch (Exception ex) {
                    logDebug("LogEvent - no application context");
                    ex.printStackTrace();
                }
                break;
            case InvalidField:
                i = new Intent(IntentActions.ACTION_INVALID);
                i.putExtra("data", jo.toString());
                localBroadcastManager.sendBroadcast(i);
                break;
            case OpenBrowser:
                String url = jo.optString("Url");
                VocoUtils.openBrowser(AppContext.getContext(), url);
                break;
            case VocoOutUpdated:
                logDebug("case VocoOutUpdated");
                i = new Intent("UpdateVocoOut");
                i.putExtra("data", s.toString());
                localBroadcastManager.sendBroadcast(i);
                break;

            case SetWakeLock:
                if (jo.has("WakeLock")) {
                    // The value is sent as text and parsed here; a non-numeric value throws
                    // NumberFormatException, which the method does not catch.
                    int state = Integer.parseInt(jo.getString("WakeLock"));
                    if (wakeLockHelper != null)
                        wakeLockHelper.setWakeLockState("SetWakeLock", state);
                }
                break;
            case SetNotification:
                if (jo.has("Notification")) {
                    int state = Integer.parseInt(jo.getString("Notification"));
                    boolean connected = jo.optBoolean("Connected");

                    // State 0 leaves the foreground and removes the notification; the break exits
                    // the whole switch.
                    if (state == 0) {
                        stopForeground(true);
                        break;
                    } else {

                        // Any non-zero state starts the foreground notification at once and posts
                        // a NotificationUpdater built with the Connected flag.
                        notificationHelper.start();

                        NotificationUpdater notificationUpdater = new NotificationUpdater(this, connected);

                        // delay the update by 5 seconds when connected
                        int delay = 0;
                        if (connected)
                            delay = 5000;

                        handler.postDelayed(notificationUpdater, delay);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Used when the connection type is Direct; the handle is built with this service.
     */
    private MessageChannel createDirectChannel() {
        return new DirectApiMessageHandle(this);
    }

    private static void logDebug(String s) {
        VocoUtils.logVerbose(LOG_TAG, s);
    }

    /**
     * Returning null means clients cannot bind; the service is used only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        logDebug("onBind");
        return null;
    }

    /**
     * Unregistering a receiver that was never registered throws, so the exception is logged and
     * ignored and onDestroy can call this for every receiver field.
     */
    public void unregisterSafely(BroadcastReceiver rec) {
        if (rec != null) {
            try {
                unregisterReceiver(rec);
            } catch (Exception ex) {
                logDebug(VocoUtils.exceptionToString(ex));
            }
        }
    }

    /**
     * Stays null until onCreate, which is why SetWakeLock checks it before use.
     */
    WakeLockHandler wakeLockHelper = null;
    @Override
    public void onCreate() {

        logDebug("C3Service_onCreate");
        logDebug("C3Service process " + android.os.Process.myPid());
        instance = this;

        init();

        AppContext.setContext(this);
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(getResources().getString(R.string.app_id));
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        // The logcat recorder starts only when external storage may be read.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            VocoUtils.startLogcatRecorder();
        }

        Analytics.tracker = ((ApplicationClass) getApplication()).currentTracker;

        wakeLockHelper = new WakeLockHandler(this);
        Intent intent = new Intent(this, C3Service.class); // Build the intent to call the service
        intent.setAction("C3ServiceAlarm");
        // Request code 0 and no flags, so each onCreate gets the same PendingIntent for this
        // service and the alarm below replaces any earlier one with it.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires first right away and then every 60000 ms, that is once a minute, even
        // with the screen off; each firing starts this service with action C3ServiceAlarm, which
        // onStartCommand turns into a tick.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, pendingIntent);

        // Created in onCreate, which runs on the main thread, so every postDelayed in the handlers
        // runs on the main looper.
        handler = new Handler();

        GcmRegistration.register(new ServiceInitRunnable(this));


        contactObserver = new ContactObserver(this, null);
        // true also reports changes to descendant URIs of the phone-number content.
        this.getContentResolver().registerContentObserver(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                true, contactObserver);


        timeTickReceiver = new TimeTickReceiver(this);
        registerReceiver(timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
        soundManager = SoundManager.getInstance(AppContext.getContext());

        notifDeleteReceiver = new EventReceiver(this);
        // The same receiver is registered once per NotificationType, each with an action made of
        // the fixed prefix followed by that type's name.
        for (NotificationType type: NotificationType.values()) {
            registerReceiver(notifDeleteReceiver, new IntentFilter("brivanor.com.vococ4ui.DEL_NOTIF_ACTION" + type));
        }

        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        simStateReceiver = new SimChangeReceiver(this);
        registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));

        batteryReceiver = new BatteryReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        // Connecting starts before the campaign preferences below are read, and those statics keep
        // their "" initial values until the read completes.
        openC4Socket(AppConfig.defaultMode);
        try {
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
            campaignId = prefs.getString("campaign_id", "DFL");
            // Without a stored user id, the telephony client id is used.
            userId = prefs.getString("user_id", TelephonyHelper.getClientId());
            campaignReferrer = prefs.getString("campaign_referrer", "");
        } catch (Exception ex) {
            logDebug("cannot read shared preferences for getting campaign & user id");
        }
    }

    void init(){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSafely(notifDeleteReceiver);
        unregisterSafely(timeTickReceiver);
        unregisterSafely(connectivityReceiver);
        unregisterSafely(simStateReceiver);
        unregisterSafely(batteryReceiver);
        if (contactObserver != null)
            getContentResolver().unregisterContentObserver(contactObserver);
        if (phoneStateListener != null)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Created on the first non-null start intent and kept for the life of the service.
     */
    CallStateListener phoneStateListener = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // Call and service-state changes are watched from the first real start onward, not
            // from onCreate.
            if (phoneStateListener == null) {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                phoneStateListener = new CallStateListener(this);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
            }
            if (intent.getAction() != null && intent.getAction().equals("C3ServiceAlarm")) {
                VocoUtils.sendTick("ALARM_SERVICE");
            }

            handleGcmIntent(intent);

            logAtLevel(Log.INFO, "onStartCommand_dbg" + intent.getStringExtra("dbg"));

            // Extras overwrite the stored values only when present, so a start intent without them
            // keeps the earlier values.
            if (intent.hasExtra("phoneNumber")) {
                phoneNumber = intent.getStringExtra("phoneNumber");
            }

            if (intent.hasExtra("user_msisdn"))
                userMsisdn = intent.getStringExtra("user_msisdn");
            if (intent.hasExtra("contactInfo"))
                contactInfo = intent.getStringExtra("contactInfo");
            if (intent.hasExtra("ShareData"))
                shareData = intent.getStringExtra("ShareData");
            logAtLevel(Log.INFO, "onStartCommand 1");

            String toSend = intent.getStringExtra("dataToSend");
            // The message is sent only when a reader already exists; otherwise, or when the text
            // is not valid JSON, it is dropped and only logged.
            if (msgHandler != null && toSend != null && !toSend.isEmpty()) {
                try {
                    JSONObject o = new JSONObject(toSend);
                    logAtLevel(Log.INFO, "msgHndle.write 1 msgHndle=" + msgHandler);
                    msgHandler.sendAsync(o, null);

                } catch (Exception ex) {
                    logDebug("RRR" + ex.toString());
                    ex.printStackTrace();
                }
            }

            logAtLevel(Log.INFO, "onStartCommand 2");
            // The field keeps the last source seen, while the local below reads this intent alone,
            // so a start without source does not count as boot or launch.
            if (intent.hasExtra("source")) {
                source = intent.getStringExtra("source");
            }

            logDebug("onStartCommand 3");
            String source = intent.getStringExtra("source");
            boolean boot = source != null && source.equals("BOOT");
            boolean launch = source != null && source.equals("launch");
            if (boot) {
                // A boot start marks the app as paused, which, together with the BOOT source,
                // keeps screen commands from opening activities.
                AppActiveInfo.setAppPause("start by boot", false, true);
            }
            if (launch) {
                // A launch start marks the app active and, if a channel reader exists, asks the
                // server which screen to show.
                AppActiveInfo.setActive("start by launch");
                try {
                    logAtLevel(Log.INFO, "onStartCommand 4");
                    if (msgHandler != null) {
                        sendGetScreen();
                    }
                    logAtLevel(Log.INFO, "onStartCommand 5");
                } catch (Exception ex) {
                    logDebug("onStartCommand 7 " + ex.toString());
                    ex.printStackTrace();
                }
            }
            logAtLevel(Log.INFO, "onStartCommand 6");

        }
        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, which the check at the top handles.
        return START_STICKY;
    }

    /**
     * Direct uses an in-process handle, TcpRemote a socket to the configured server address and
     * port, and any other type a connection from C4Launcher.
     */
    MessageChannel getC4Channel(ConnectionType con) throws Exception {
        logDebug("getC4Soc");
        if (con.equals(ConnectionType.Direct)) {
            return createDirectChannel();
        } else if (con.equals(ConnectionType.TcpRemote)) {
            return new MessageChannelImpl(new TcpSocketConnection(ConnectionType.TcpRemote, AppConfig.getServerIp(), AppConfig.getServerPort()));
        } else {
            return new MessageChannelImpl(C4Launcher.connect(con));
        }
    }

    /**
     * Builds the ongoing, silent foreground notification; tapping it opens MainActivity.
     */
    Notification buildNotification(int icon) {
        logDebug("getNotification");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("info", "conMngrUIService.getNotification");

        // FLAG_UPDATE_CURRENT reuses the PendingIntent with request code 0 and updates its extras,
        // so repeated builds do not create new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new Notification.Builder(this)
                .setContentTitle("Voco")
                .setTicker("Voco")
                .setAutoCancel(false)
                .setSound(null)
                .setOngoing(true)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent).build();
    }
}
