/*
 * Builds and posts the app's status-bar notifications from JSON payloads, defers those carrying a
 * future "Ts" through AlarmManager, and cancels them. showNotification delegates to
 * showNotificationMaybeDelayed, which reads the payload and then either sets an alarm and returns,
 * or fills a tap intent for DrawerActivity and a dismiss broadcast intent and posts the
 * notification. A notification's id is the ordinal of its NotificationType, so at most one
 * notification per type is showing and a newer one replaces it. cancelNotification and
 * handleCancelIntent cancel by that same id, and typeFromOrdinal maps an id back to its type.
 * Incoming calls get their own notification, with answer and reject actions aimed at CallActivity.
 */
package brivanor.com.voco.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ContactType;
import brivanor.com.voco.activities.CallActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.receivers.NotifTsAlertRcvr;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Universal class which helps to handle notifications.
 *
 */
public class NotificationHelper {
    private static List<String> notifHistory = new ArrayList<>();
    private static int nextNotifId = 0;

    /**
     * Wraps a CallActivity intent carrying the action (the call notification passes "Answer" or
     * "Reject") and the notification id. A random request code is drawn on each call, so separate
     * calls normally produce separate PendingIntents rather than one PendingIntent whose extras
     * FLAG_UPDATE_CURRENT overwrites.
     */
    public static PendingIntent createCallPendingIntent(Context thisContext, String action, int notifId) {
        Intent switchIntent = new Intent(thisContext, CallActivity.class);
        switchIntent.setAction(action);
        switchIntent.putExtra("notifId", notifId);
        return PendingIntent.getActivity(thisContext, new Random().nextInt(), switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Maps a notification id back to its type by a linear search over the enum. An ordinal with no
     * constant, such as -1 or 9, yields MissedCall. Example: 4 gives NewChatMsg.
     */
    private static NotificationType typeFromOrdinal(int ord) {
        NotificationType type = NotificationType.MissedCall;
        for (NotificationType candidate : NotificationType.values()) {
            if (candidate.ordinal() == ord) {
                type = candidate;
                break;
            }
        }
        return type;
    }

    /***
     * Show notification on different activities base on the type of the notification.
     * @param grouType GroupType enum type.
     * @param jsonMsgStr String JSON format.
     */
    public static void showNotification(NotificationType grouType, String jsonMsgStr) {
        showNotificationMaybeDelayed(grouType, jsonMsgStr, false);
    }


    /**
     * When ignore_ts is false and the payload carries a positive "Ts", the notification is
     * deferred by an alarm instead of being shown; passing true shows it now whatever Ts holds. If
     * the JSON fails to parse, Ts is never checked and the notification is shown with the defaults
     * "Voco" and "Msg" and with no page, fragment or action.
     */
    public static void showNotificationMaybeDelayed(NotificationType grouType, String jsonMsgStr, boolean ignore_ts) {
        logNotif("create " + grouType + ",ignor_ts=" + ignore_ts + "," + jsonMsgStr);
        String ntfTitle = "Voco";
        String ntfMsg = "Msg";
        String msg_action = null, msg_link = null;
        int selectPage = -1;
        String action = null;
        int selectFragment = -1;
        String msisdn = null;
        String sender = null;
        ContactType dialOutType = ContactType.Unknown;
        // This is the tap target. SINGLE_TOP lets a DrawerActivity already at the top of its task
        // receive the intent instead of a new instance being started.
        Intent markIntent = new Intent(AppContext.getContext(), DrawerActivity.class);

        markIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            logNotif("create : parse json");
            JSONObject notifJson = new JSONObject(jsonMsgStr);
            ntfTitle = notifJson.optString("Title", "Voco");
            ntfMsg = notifJson.optString("Msg", "Msg");
            // optString without a default returns an empty string for a missing key, so these
            // fields are empty rather than null when absent.
            msg_action = notifJson.optString("Action");
            msg_link = notifJson.optString("Link");
            msisdn = notifJson.optString("Msisdn");
            sender = notifJson.optString("Sender");
            dialOutType = VocoUtils.parseEnum(notifJson.optString("DailOutNotif"), ContactType.Unknown);
            // This is stored before the Ts check, so a deferred notification also updates the
            // value, and it becomes an empty string when the payload has no "Msisdn".
            C3Service.lastNotifiedMsisdn = msisdn;
            logNotif("grouType:::" + grouType);

            // "Ts" is a Unix epoch time in seconds; when set, the notification is postponed until then
            long tsSeconds = notifJson.optLong("Ts", -1L);
            // Example: Ts 90 becomes 90000 ms since the epoch. A zero, negative or absent Ts
            // (absent reads as -1) shows the notification right away.
            if ((!ignore_ts) && (tsSeconds > 0L)) {
                long ts = tsSeconds * 1000L;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(ts);
                logNotif(ntfMsg + " delayed to " + ts + "," + cal.getTime().toString());

                AlarmManager alarmManager = (AlarmManager) C3Service.getInstance().getSystemService(Context.ALARM_SERVICE);
                Intent mIntent = new Intent(C3Service.getInstance(), NotifTsAlertRcvr.class);
                mIntent.setAction("ACTION_ALARM_NOTIF_MS");
                mIntent.putExtra("ACTION_ALARM_NOTIF_MS_DATA", jsonMsgStr);
                mIntent.putExtra("GroupType", grouType.toString());
                // Request code 0 and a fixed action make every deferred notification share one
                // PendingIntent. FLAG_UPDATE_CURRENT swaps in the latest extras, and
                // AlarmManager.set replaces any alarm that has a matching PendingIntent, so only
                // the most recent deferred notification stays scheduled.
                PendingIntent mPending = PendingIntent.getBroadcast(C3Service.getInstance(), 0,
                        mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, ts, mPending);
                return; // NotifTsAlertRcvr receives the notification data when the alarm fires
            }
            logNotif("create : switch " + grouType);

            // Chooses the DrawerActivity action and the page and fragment extras. PlanExpired sets
            // no fragment and IncomingCall matches no case, so their values stay at -1 and are
            // left out of the intent below.
            switch (grouType) {
                case NewChatMsg:
                    selectPage = 0;
                    selectFragment = 1;
                    action = NotificationType.NewChatMsg.toString();
                    break;
                case MissedCall:
                    selectPage = 0;
                    selectFragment = 1;
                    action = NotificationType.MissedCall.toString();
                    break;
                case NewUsers:
                    action = "NewUsers";
                    selectPage = 0;
                    selectFragment = 0;
                    break;
                case CreditEvents:
                    selectPage = 7;
                    selectFragment = 2;
                    action = "CreditEvents";
                    break;
                case PlanExpired:
                    action = "PlansExpired";
                    selectPage = 8;
                    break;
                case SimChangeDetected:
                    action = "SimChange";
                    selectPage = 0;
                    selectFragment = 0;
                    break;
                case VocoOutPlanRegNotif:
                case VocoOutPlanDayNotif:
                    action = grouType.toString();
                    selectPage = 0;
                    selectFragment = 0;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: NewChatMsg has ordinal 4, so it is posted as id 4 and replaces any chat
        // notification still showing.
        int notifyId = grouType.ordinal();
        // Intent broadcast when the notification is dismissed (action= "brivanor.com.vococ4ui.DEL_NOTIF_ACTION" + grouType)
        Intent deleteIntent = new Intent("brivanor.com.vococ4ui.DEL_NOTIF_ACTION" + grouType);
        // typeFromOrdinal applied to grouType's own ordinal returns grouType, so this extra holds
        // the type's name.
        deleteIntent.putExtra("delNotif", typeFromOrdinal(notifyId).toString());
        // Only the two plan notifications forward the payload's Action and Link to DrawerActivity.
        if (grouType == NotificationType.VocoOutPlanRegNotif
                || grouType == NotificationType.VocoOutPlanDayNotif) {
            markIntent.putExtra("Action", msg_action);
            markIntent.putExtra("Link", msg_link);
        }

        // An OpenChat extra, holding the number, sender and dial-out type as JSON, is added only
        // for chat and missed-call notifications that have a non-empty number.
        if (grouType == NotificationType.NewChatMsg || grouType == NotificationType.MissedCall) {
            if (msisdn != null && !msisdn.isEmpty()) {
                JSONObject chatObj = new JSONObject();
                try {
                    chatObj.put("msisdn", msisdn);
                    chatObj.put("sender", sender);
                    chatObj.put("dialOutType", dialOutType.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                markIntent.putExtra("OpenChat", chatObj.toString());
            }
        }
        markIntent.putExtra("Title", ntfTitle);
        markIntent.putExtra("Msg", ntfMsg);
        deleteIntent.putExtra("Title", ntfTitle);
        deleteIntent.putExtra("Msg", ntfMsg);
        markIntent.putExtra("notifId", notifyId);
        deleteIntent.putExtra("notifId", notifyId);

        // A negative value means the switch chose nothing, so the extra is omitted rather than
        // sent as -1.
        if (selectPage >= 0) {
            markIntent.putExtra("selectPage", selectPage);
        }

        if (action != null) {
            markIntent.setAction(action);
        }

        if (selectFragment >= 0) {
            markIntent.putExtra("selectFragment", selectFragment);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext.getContext());
        // Both PendingIntents use request code 0. The delete intent's action includes the type, so
        // each type gets its own dismiss PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
        // extras when the same type is shown again.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, markIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent dismissIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent)
                .setDeleteIntent(dismissIntent)
                .setContentTitle(ntfTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(ntfMsg))
                .setColor(AppContext.getContext().getResources().getColor(R.color.background_floating_material_dark))
                .setContentText(ntfMsg)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);

        // On Lollipop and later, the colour 0xabdc replaces the resource colour set above and a
        // transparent icon is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(0xabdc);
            mBuilder.setSmallIcon(R.drawable.ic_launcher_transparent);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Gets an instance of the NotificationMgr that is used to notify user of events
        NotificationManager notifMgr = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds notification and issues it
        notifMgr.notify(notifyId, mBuilder.build());
    }

    /**
     * typeDat must be the name of a NotificationType constant. An unknown name or null makes
     * valueOf throw, which is caught and logged, so nothing is cancelled.
     */
    public static void cancelNotification(String typeDat) {
        try {
            logNotif("closeNotif " + typeDat);
            NotificationType grouType = NotificationType.valueOf(typeDat);
            int notifyId = grouType.ordinal();
            // clear it
            NotificationManager notifMgr = (NotificationManager) AppContext.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notifMgr.cancel(notifyId);
            logNotif("closeNotif " + typeDat + " done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the id that showNotificationMaybeDelayed put in "notifId". A missing id reads as -1,
     * and the intent is then only logged. Otherwise the notification is cancelled, and the action,
     * the type recovered from the id and the intent are passed to
     * VocoUtils.handleTappedNotification.
     */
    public static void handleCancelIntent(String action, Intent intent) {
        logNotif("cancel " + action);
        int notifyId = intent.getIntExtra("notifId", -1);
        if (intent.hasExtra("delNotif")) {
            logNotif("delNotif=" + intent.getStringExtra("delNotif") + ",notifId=" + notifyId);
        }
        if (notifyId >= 0) {
            NotificationManager notifMgr = (NotificationManager) AppContext.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notifMgr.cancel(notifyId);
            VocoUtils.handleTappedNotification(action, typeFromOrdinal(notifyId), intent);
        }
    }//handleCancelIntent


    /**
     * The notification text names the caller from "SrcName" and falls back to "Src"; if both are
     * missing, the text starts with an empty name. Unparseable JSON leaves the text as "Msg".
     */
    public static void showCallNotification(String jsonMsgStr, NotificationType grouType) {
        String ntfMsg = "Msg";
        try {
            JSONObject notifJson = new JSONObject(jsonMsgStr);
            String src_nm = notifJson.optString("SrcName");
            if (src_nm.equals("")) src_nm = notifJson.optString("Src");
            ntfMsg = src_nm + " is calling you";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This id goes only into the answer and reject intents. The notification itself is posted
        // under IncomingCall's ordinal, so the two match only when grouType is IncomingCall.
        int notifyId = grouType.ordinal();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext.getContext());
        final Intent callIntent = new Intent(AppContext.getContext(), CallActivity.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time truncated to an int, so each call notification
        // normally gets a fresh PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AppContext.getContext(), (int) System.currentTimeMillis(), callIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(0xabdc);
            mBuilder.setSmallIcon(R.drawable.ic_launcher_transparent);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        mBuilder.setContentTitle("Voco");
        mBuilder.setContentText(ntfMsg);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.addAction(R.drawable.ic_call, "Answer Call", createCallPendingIntent(AppContext.getContext(), "Answer", notifyId));
        mBuilder.addAction(R.drawable.ic_call_end, "Reject Call", createCallPendingIntent(AppContext.getContext(), "Reject", notifyId));

        // Gets an instance of the NotificationMgr that is used to notify users of events
        NotificationManager notifMgr = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds notification and issues it
        notifMgr.notify(NotificationType.IncomingCall.ordinal(), mBuilder.build());
    }//showCallNotification


    private static void logNotif(String log) {
        VocoUtils.logVerbose("NotifHndl - ", log);
    }
}
