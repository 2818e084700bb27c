/*
 * Drives the app against a scripted engine through AppHost and checks both directions of the link.
 * Engine commands must change the service's notification and wake lock, the menu, broadcasts and
 * notifications. Phone events (push, time tick, connectivity, SIM, contacts, call state, going
 * home) must come back as engine messages. Each test calls start first and the After method stops
 * the host. Message checks search the engine's received list from an index read before the
 * trigger, so older messages cannot satisfy them.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.helpers.GcmRegistration;
import brivanor.com.voco.host.AppHost;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;

/** Issue 12: the service's own state from the engine's commands, its reports, and the link. */
@RunWith(RobolectricTestRunner.class)
public class ServiceReportsTest {
    /**
     * The user's number in international form, while the phone book holds the local form; the
     * missed-call test still expects the name Avi, so the app has to match the two.
     */
    static final String AVI = "972521111111";
    AppHost host;

    @After
    public void stop() {
        if (host != null)
            host.stop();
    }

    private DrawerActivity start() throws Exception {
        host = new AppHost(AVI);
        // Added before launch so the contact sync awaited below already includes it.
        host.phoneBook.add("Avi", "0521111111");
        DrawerActivity main = host.launchRegistered();
        host.awaitContactsSynced();
        return main;
    }

    private void await(String what, java.util.function.BooleanSupplier done) {
        if (!host.runUntil(done, 20000))
            throw new AssertionError("no " + what + " on " + host.screen());
    }

    private boolean notified(String msg) {
        // Compares the whole EXTRA_TEXT; a missing text becomes "null" through String.valueOf and
        // matches none of the messages looked for.
        for (StatusBarNotification n : host.notifications())
            if (msg.equals(String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT))))
                return true;
        return false;
    }

    @Test
    public void ongoingNotificationAndWakeLockFollowTheEngine() throws Exception {
        start();
        ShadowService service = shadowOf(host.service.get());
        host.engine.control("ongoing 1");
        await("foreground", () -> service.getLastForegroundNotification() != null);
        Notification first = service.getLastForegroundNotification();
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // connected: the notification is refreshed 5 s later
        await("refresh", () -> service.getLastForegroundNotification() != first);
        host.engine.control("ongoing 0");
        await("foreground stopped", service::isForegroundStopped);
        host.engine.control("wakelock 1");
        // getLatestWakeLock stays null until the service creates a lock, hence the null check
        // before isHeld.
        await("wake lock", () -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        // Kept so the release check looks at this very lock, even if another one later becomes the
        // latest.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        host.engine.control("wakelock 0");
        await("wake lock released", () -> !lock.isHeld());
    }

    @Test
    public void viewSyncPlayAndLogCommands() throws Exception {
        DrawerActivity main = start();
        List<String> played = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                played.add(intent.getStringExtra("play_theme"));
            }
        }, new IntentFilter("PLAY_THEME"));
        host.engine.control("enview Edit false");
        // The view state is stored as the string "false" in the static viewEnabled map, keyed by
        // view name.
        await("view state", () -> "false".equals(C3Service.viewEnabled.get("Edit")));
        host.engine.control("sync 40");
        // menu is null until the options menu is built; a partial sync (40) hides the add-contact
        // item and Full shows it again.
        await("sync progress", () -> main.menu != null && !main.menu.findItem(R.id.addContact).isVisible());
        host.engine.control("sync Full");
        await("sync done", () -> main.menu.findItem(R.id.addContact).isVisible());
        host.engine.control("play Ringback");
        await("theme", () -> played.contains("Ringback"));
        int from = host.engine.receivedCount();
        host.engine.control("logevent Chat Opened");
        JSONObject event = host.awaitSent("Event", "SendAnalytics", from);
        // Each command word comes back prefixed with "[Android] ": Chat as Category, Opened as
        // Action.
        assertEquals("[Android] Chat", event.getString("Category"));
        assertEquals("[Android] Opened", event.getString("Action"));
    }

    @Test
    public void backgroundEventsAreReported() throws Exception {
        start();
        // The push id the phone registered reaches the engine, in the client info or as a change.
        assertTrue(host.runUntil(() -> GcmRegistration.getRegId() != null && host.engine.received().stream()
                .anyMatch(o -> ("Gcm:" + GcmRegistration.getRegId()).equals(o.optString("PushId"))), 20000));
        // Every check below searches from this one index, so each report is proved sent but their
        // order is not checked.
        int from = host.engine.receivedCount();
        host.deliverPush();
        assertEquals("gcm", host.awaitSent("Info", "PushReceived", from).getString("PushType"));
        host.app.sendBroadcast(new Intent("android.intent.action.TIME_TICK"));
        // The local awaitSent: an Info message whose Tick field is TIME_TICK.
        awaitSent("Tick", "Info", "TIME_TICK", from);
        host.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(host.awaitSent("Info", "ConnectivityChanged", from).has("GsmServiceStateOn"));
        host.app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        host.awaitSent("Info", "SIMChanged", from);
        host.phoneBook.add("Ben", "0522222222");
        host.awaitSent("Info", "ContactsChanged", from);
    }

    @Test
    public void callStateIsReportedAndABusyPhoneMissesTheVocoCall() throws Exception {
        start();
        TelephonyManager phone = (TelephonyManager) host.service.get().getSystemService(Context.TELEPHONY_SERVICE);
        int from = host.engine.receivedCount();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("Busy", host.awaitSent("Info", "CallStateChanged", from).getString("Status"));
        // The incoming call makes the engine ask IsPhoneBusy; since the line is off-hook the app
        // answers Busy and the call becomes a missed-call notification naming the contact.
        host.engine.control("incoming " + AVI);
        assertEquals("Busy", host.awaitSent("Answer", "IsPhoneBusy", from).getString("Status"));
        await("missed call", () -> notified("Missed call from Avi"));
    }

    /** The line status (reported, and the IsPhoneBusy answer) follows the call state. */
    @Test
    public void lineStatusFollowsTheCallState() throws Exception {
        start();
        TelephonyManager phone = (TelephonyManager) host.service.get().getSystemService(Context.TELEPHONY_SERVICE);
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE};
        String[] status = {"Busy", "Ready"};
        // A fresh from each round keeps the previous round's report from matching again: RINGING
        // must give Busy, then IDLE gives Ready.
        for (int i = 0; i < states.length; i++) {
            int from = host.engine.receivedCount();
            shadowOf(phone).setCallState(states[i]);
            assertEquals(status[i], host.awaitSent("Info", "CallStateChanged", from).getString("Status"));
        }
    }

    /** Index of the first message of this SubType with this value under key, at or after from. */
    private int awaitSent(String subType, String key, Object value, int from) {
        int[] at = {-1};
        await(subType + " " + key + "=" + value, () -> {
            List<JSONObject> got = host.engine.received();
            // Each poll rescans from the start index and keeps the first match in at[0]; values
            // compare as text, so a Boolean false matches the field that optString renders as
            // "false".
            for (int i = from; i < got.size() && at[0] < 0; i++)
                if (subType.equals(got.get(i).optString("SubType")) && String.valueOf(value).equals(got.get(i).optString(key)))
                    at[0] = i;
            return at[0] >= 0;
        });
        return at[0];
    }

    @Test
    public void foregroundBackgroundAndAnalyticsAreReported() throws Exception {
        start();
        await("analytics", () -> host.engine.received().stream().anyMatch(m -> "SendAnalytics".equals(m.optString("SubType"))
                && m.optString("ScreenName").startsWith("[Android] Main Screen")));
        int from = host.engine.receivedCount();
        host.home();
        int background = awaitSent("AppInfo", "Foreground", false, from);
        host.reopen();
        // Starting at background + 1 proves the Foreground true report came after the false one.
        awaitSent("AppInfo", "Foreground", true, background + 1);
    }

    @Test
    public void afterTheEngineRestartsTheAppReturnsToItsScreen() throws Exception {
        start();
        host.engine.control("popup ClientMsg Hello");
        host.await(DialogHelper.class);
        int from = host.engine.receivedCount();
        // from is read before the restart so the app's reply to the engine's new GetClientInfo
        // query is found; after that the app must be back on DrawerActivity, not on the popup.
        host.engine.stop();
        host.engine.start();
        host.awaitSent("Answer", "GetClientInfo", from);
        host.await(DrawerActivity.class);
        host.engine.control("msg " + AVI + " Back again");
        await("notification", () -> notified("Back again"));
    }
}
