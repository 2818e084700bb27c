/*
 * Checks how the app turns engine notices and popups into status-bar notifications, tap and
 * dismiss intents, and DialogHelper screens. Most tests call start() to get a registered host with
 * two phone-book contacts, script the engine with control strings, and wait for notification texts
 * or sent messages. The table-driven tests instead call appAlone() to set AppContext and grant
 * permissions without a host. They post notifications or build DialogHelper directly from popup
 * JSON, and read what the app handed its service by draining the started-service queue in
 * sentToService(). Each read empties that queue, so a test calls sentToService() before an action
 * to drop older messages.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.PopupType;
import brivanor.com.voco.activities.ChatActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.helpers.NotificationHelper;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 12: the engine's notifications and popups. */
@RunWith(RobolectricTestRunner.class)
public class NoticesAndPopupsTest {
    /**
     * The number the host registers, also the sender of engine messages and missed calls; its
     * notifications are titled with the contact whose local number 0521111111 has the same digits
     * after the prefix.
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
        host.phoneBook.add("Avi", "0521111111");
        host.phoneBook.add("Ben", "0522222222");
        DrawerActivity main = host.launchRegistered();
        // Waits for the contact sync before returning, so the later checks see contact names
        // instead of raw numbers.
        host.awaitContactsSynced();
        return main;
    }

    private static String text(StatusBarNotification n) {
        // String.valueOf gives "null" when the text extra is missing, so shown() never holds a
        // null entry.
        return String.valueOf(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (StatusBarNotification n : host.notifications())
            texts.add(text(n));
        return texts;
    }

    private StatusBarNotification awaitNotification(String msg) {
        // Matches a whole notification text; on timeout the error lists every shown text.
        if (!host.runUntil(() -> shown().contains(msg), 20000))
            throw new AssertionError("no notification '" + msg + "'; shown " + shown());
        // The index found in shown() is applied to a second call of notifications(), so both calls
        // must return the same order.
        return host.notifications().get(shown().indexOf(msg));
    }

    @Test
    public void chatMessageAndMissedCallNotifyAndTheTapOpensTheChat() throws Exception {
        start();
        host.engine.control("msg " + AVI + " See you at eight");
        assertEquals("Avi", awaitNotification("See you at eight").getNotification().extras.getString(Notification.EXTRA_TITLE));
        host.engine.control("missed " + AVI);
        StatusBarNotification missed = awaitNotification("Missed call from Avi");
        int from = host.engine.receivedCount();
        // The tap must report the missed call, ask the engine to open the chat with this number,
        // show the earlier message in ChatActivity and clear every notification.
        host.tap(missed);
        host.awaitSent("Event", "Notification.MissedCall", from);
        assertEquals(AVI, host.awaitSent("Info", "OpenChat", from).getString("DstMsisdn"));
        host.await(ChatActivity.class);
        host.awaitText("See you at eight");
        assertTrue(host.runUntil(() -> host.notifications().isEmpty(), 20000));
    }

    @Test
    public void engineEventsPostTheirNotifications() throws Exception {
        start();
        host.engine.control("join 972522222222");
        awaitNotification("Ben joined Voco");
        // The control string gives the sender, the amount 5 and a note; the notice names the
        // amount.
        host.engine.control("credit " + AVI + " 5 lunch");
        awaitNotification("Avi asks you for 5 VoCos");
        host.engine.control("plannotice reg");
        StatusBarNotification plan = awaitNotification("Get a VocoOut plan");
        host.tap(plan);
        // Tapping the plan notice opens the plans link outside the app, which the host records in
        // outside.
        assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 20000));
        assertEquals("https://example.com/voco/plans", host.lastOutside().getDataString());
    }

    @Test
    public void notificationWithFutureTsShowsAtItsTime() throws Exception {
        start();
        // Computed in whole seconds before the notice is requested, with the same 3-second delay
        // given to the engine, so the final check proves the notice did not show early.
        long due = System.currentTimeMillis() / 1000 + 3;
        host.engine.control("plannotice day 3");
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // Instead of posting the notice at once, the app schedules an alarm whose intent has the
        // action ACTION_ALARM_NOTIF_MS.
        assertTrue(host.runUntil(() -> shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> "ACTION_ALARM_NOTIF_MS".equals(shadowOf(a.operation).getSavedIntent().getAction())), 20000));
        assertFalse(shown().contains("Try VocoOut for a day"));
        awaitNotification("Try VocoOut for a day");
        assertTrue(System.currentTimeMillis() / 1000 >= due);
    }

    @Test
    public void closeNotifRemovesOneAndDismissingReportsItsType() throws Exception {
        start();
        host.engine.control("join 972522222222");
        StatusBarNotification joined = awaitNotification("Ben joined Voco");
        host.engine.control("msg " + AVI + " Hi");
        awaitNotification("Hi");
        host.engine.control("closenotif NewChatMsg");
        // closenotif NewChatMsg removes only the chat notice, so the joined notice must be the
        // single text left.
        assertTrue(host.runUntil(() -> shown().equals(Arrays.asList("Ben joined Voco")), 20000));
        int from = host.engine.receivedCount();
        host.dismiss(joined);
        // Dismissing a notice reports its type together with its message text.
        JSONObject event = host.awaitSent("Event", "Notification.UsersJoinedVoco", from);
        assertEquals("Ben joined Voco", event.getString("Msg"));
    }

    /** What a notification of each type asks DrawerActivity for, and what its dismissal reports. */
    @Test
    public void notificationTypeMapsToPageActionAndReport() throws Exception {
        appAlone();
        // One payload serves every type. Its Link L must appear in the tap intent only for the
        // VocoOut types.
        String notif = "{\"Title\":\"T\",\"Msg\":\"M\",\"Msisdn\":\"" + AVI + "\",\"Action\":\"OpenBrowser\",\"Link\":\"L\"}";
        // type, content intent action, selectPage, selectFragment, dismissal report (CreditEvents
        // and PlanExpired pages belong to issue 13)
        Object[][] rules = {
                {NotificationType.NewChatMsg, "NewChatMsg", 0, 1, "Notification.NewChatMsg"},
                {NotificationType.MissedCall, "MissedCall", 0, 1, "Notification.MissedCall"},
                {NotificationType.NewUsers, "NewUsers", 0, 0, "Notification.UsersJoinedVoco"},
                {NotificationType.SimChangeDetected, "SimChange", 0, 0, null},
                {NotificationType.VocoOutPlanRegNotif, "VocoOutPlanRegNotif", 0, 0, "Notification.VocoOutPlanRegNotif"},
                {NotificationType.VocoOutPlanDayNotif, "VocoOutPlanDayNotif", 0, 0, "Notification.VocoOutPlanDayNotif"},
                {NotificationType.CreditEvents, null, null, null, "Notification.Credit"},
                {NotificationType.PlanExpired, null, null, null, "Notification.PlanExpired"}};
        // Each row is checked in turn. The notification is posted and found under the enum ordinal
        // as its id. Action, page and tab are checked when the row gives them, with -1 standing
        // for a missing extra. Last, the delete intent is passed to handleCancelIntent and the
        // reported ObjectName is compared, where null means no report.
        for (Object[] rule : rules) {
            NotificationType type = (NotificationType) rule[0];
            NotificationHelper.showNotification(type, notif);
            StatusBarNotification n = notification(type.ordinal());
            Intent tap = shadowOf(n.getNotification().contentIntent).getSavedIntent();
            if (rule[1] != null) {
                assertEquals(type + " action", rule[1], tap.getAction());
                assertEquals(type + " page", rule[2], tap.getIntExtra("selectPage", -1));
                assertEquals(type + " tab", rule[3], tap.getIntExtra("selectFragment", -1));
            }
            boolean chat = type == NotificationType.NewChatMsg || type == NotificationType.MissedCall;
            assertEquals(type + " chat", chat, tap.hasExtra("OpenChat"));
            boolean vocoOut = type.toString().startsWith("VocoOut");
            assertEquals(type + " link", vocoOut ? "L" : null, tap.getStringExtra("Link"));
            Intent dismissed = shadowOf(n.getNotification().deleteIntent).getSavedIntent();
            NotificationHelper.handleCancelIntent(dismissed.getAction(), dismissed);
            assertEquals(type + " report", rule[4], sentToService().optString("ObjectName", null));
        }
    }

    /** The app's parts without the host: its context set, its permissions allowed. */
    private static void appAlone() {
        // Gives the app's helpers a context and the host's permission set without launching any
        // activity.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppHost.PERMISSIONS);
    }

    private StatusBarNotification notification(int id) {
        // Searches the active notifications for this id and fails the test if none matches.
        for (StatusBarNotification n : ((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications())
            if (n.getId() == id)
                return n;
        throw new AssertionError("no notification " + id);
    }

    /** The last message the app handed its service for the engine (null: none). */
    private static JSONObject sentToService() throws Exception {
        JSONObject last = null;
        Intent i;
        // Drains every started-service intent queued so far and keeps the last one that carries
        // dataToSend; other intents are skipped, and the queue is empty afterwards.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (i.hasExtra("dataToSend"))
                last = new JSONObject(i.getStringExtra("dataToSend"));
        return last;
    }

    @Test
    public void clientMessageAndOkPopupsAndClosePopUp() throws Exception {
        start();
        host.engine.control("popup ClientMsg Please update Voco");
        host.await(DialogHelper.class);
        // The bracketed list is the popup's texts in order: title, message and the two button
        // labels.
        host.awaitText("[Voco, Please update Voco, OK, Update]");
        host.clickText("Update");
        // Update opens the update link outside the app, and the popup closes back to the main
        // screen.
        assertEquals("https://example.com/voco/update", host.lastOutside().getDataString());
        host.await(DrawerActivity.class);
        host.engine.control("popup TryAgainLater Try again later");
        host.awaitText("Try again later");
        int from = host.engine.receivedCount();
        host.click(R.id.dialogOk);
        // Only the OK of this popup type is reported, as TryAgainLaterOK.
        host.awaitSent("Event", "TryAgainLaterOK", from);
        host.await(DrawerActivity.class);
        host.engine.control("popup ClientMsg Hello");
        host.await(DialogHelper.class);
        // The engine can close an open popup on its own.
        host.engine.control("closepopup");
        host.await(DrawerActivity.class);
    }

    @Test
    public void planPurchasePopupOpensThePlans() throws Exception {
        start();
        host.engine.control("popup VocoOutPurchasePopUp You need a plan");
        host.await(DialogHelper.class);
        // The buttons here are Close and Plans; Plans opens the plans link outside the app.
        host.awaitText("[Voco, You need a plan, Close, Plans]");
        host.clickText("Plans");
        assertEquals("https://example.com/voco/plans", host.lastOutside().getDataString());
        host.await(DrawerActivity.class);
    }

    @Test
    public void simChangedPopupUpdateSendsSimReg() throws Exception {
        start();
        // The new SIM is from the Republic of the Congo: its calling code comes prefilled.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cg");
        host.engine.control("simchange");
        // One engine event both posts the notice and opens the update popup.
        awaitNotification("A new SIM card was detected");
        host.awaitText("A new SIM card was detected. Update your number?");
        // The popup shows the old local number, and the prefix comes from the SIM country, not
        // from the registered number.
        assertTrue(host.screen().contains("521234567"));
        assertEquals("242", ((TextView) host.view(R.id.prefixEdit)).getText().toString());
        host.type(R.id.prefixEdit, "972");
        host.type(R.id.msisdnEdit, "529876543");
        int from = host.engine.receivedCount();
        host.click(R.id.leftBtn);
        host.awaitSent("Event", "simChangedPopupUpdate", from);
        // The Update click sends its event and then SimReg with the edited number and prefix, and
        // the popup confirms the new full number.
        JSONObject reg = host.awaitSent("SimReg", null, from);
        assertEquals("529876543", reg.getString("Msisdn"));
        assertEquals("972", reg.getString("MsisdnCountryPrefix"));
        host.awaitText("Your number is now +972529876543");
    }

    @Test
    public void simChangedLaterThenRetryAsksAgain() throws Exception {
        start();
        host.engine.control("popup simChangedPopup");
        host.awaitText("Later");
        int from = host.engine.receivedCount();
        host.clickText("Later");
        // Later reports its choice and shows the follow-up popup. Retry there reports the close,
        // sends SimChange and opens the first popup again.
        host.awaitSent("Event", "simChangedPopupLater", from);
        host.awaitText("You can update your number later from the menu");
        host.clickText("Retry");
        host.awaitSent("Event", "simChangedLaterPopupClose", from);
        host.awaitSent("SimChange", null, from);
        host.awaitText("A new SIM card was detected. Update your number?");
    }

    @Test
    public void upgradePopupContinueSendsInit() throws Exception {
        start();
        // Kept so the last check can require a new DrawerActivity instance after Init, not just
        // the same screen.
        DrawerActivity before = (DrawerActivity) host.top();
        host.engine.control("popup UpgradePopUp Terms of use");
        host.awaitText("Continue");
        int from = host.engine.receivedCount();
        host.clickText("Continue");
        JSONObject init = host.awaitSent("Init", null, from);
        // Continue sends Init with this exact InitialExtraMsg text.
        assertEquals("{\"Welcome\":\"Welcome\"}", init.getString("InitialExtraMsg"));
        assertTrue(host.runUntil(() -> host.top() instanceof DrawerActivity && host.top() != before, 20000));
    }

    @Test
    public void exitAppPopupClosesTheApp() throws Exception {
        start();
        host.engine.control("popup CountryNotSupported Voco is not available in your country");
        host.awaitText("Voco is not available in your country");
        host.click(R.id.dialogOk);
        // The OK of this popup closes every activity, leaving the host's stack empty.
        assertTrue(host.runUntil(() -> host.stack.isEmpty(), 20000));
    }

    /** OK reports only InvalidFromField, TryAgainLater and ConnectionProblem; every OK closes. */
    @Test
    public void popupTypeBranches() throws Exception {
        appAlone();
        // The Text object supplies the OK and CloseButton labels every popup type may use.
        List<String> reporting = Arrays.asList("InvalidFromField", "TryAgainLater", "ConnectionProblem");
        for (PopupType type : PopupType.values()) {
            DialogHelper popup = popup("{\"PopUpName\":\"" + type + "\",\"Text\":{\"OK\":\"OK\",\"CloseButton\":\"OK\"}}");
            // Drains what building the popup sent, so the next read holds only what the OK click
            // sent.
            sentToService();
            popup.findViewById(R.id.dialogOk).performClick();
            JSONObject sent = sentToService();
            // A reporting type must send its name followed by OK; any other type must send
            // nothing.
            assertEquals(type + " reports", reporting.contains(type.toString()) ? type + "OK" : null,
                    sent == null ? null : sent.optString("ObjectName", null));
            assertTrue(type + " closes", popup.isFinishing());
        }
        // With FullScreen set, simChangedLaterPopup hides the phone fields, UpgradePopUp has the
        // agree button, and ClientMsg has no dialogOk at all.
        assertTrue(popup("{\"PopUpName\":\"simChangedLaterPopup\",\"FullScreen\":\"true\",\"Text\":\"{}\"}")
                .findViewById(R.id.phoneLayoutContainer).getVisibility() != android.view.View.VISIBLE);
        assertTrue(popup("{\"PopUpName\":\"UpgradePopUp\",\"FullScreen\":\"true\",\"Text\":\"{}\"}")
                .findViewById(R.id.agreeAndContinueBtn) != null);
        assertNull(popup("{\"PopUpName\":\"ClientMsg\",\"FullScreen\":\"true\",\"Text\":\"{}\"}").findViewById(R.id.dialogOk));
        // A popup whose data cannot be read closes, as Back would not close it.
        assertTrue(popup("{\"PopUpName\":\"ClientMsg\",\"Text\":\"Hello\"}").isFinishing());
        // Cut-off JSON closes the popup the same way.
        assertTrue(popup("{\"PopUpName\":\"ClientMsg\"").isFinishing());
    }

    /** The SIM popup's Update sends SimReg only for a number of 7 to 15 digits with a known prefix. */
    @Test
    public void simUpdateChecksTheNumber() throws Exception {
        appAlone();
        // Three cases in order: only four digits, the unknown prefix 999, and a valid number; only
        // the third may pass.
        String[][] cases = {{"972", "5212"}, {"999", "521234567"}, {"972", "521234567"}};
        for (String[] c : cases) {
            DialogHelper popup = popup("{\"PopUpName\":\"simChangedPopup\",\"FullScreen\":\"true\",\"Text\":{\"Update\":\"Update\"}}");
            ((android.widget.EditText) popup.findViewById(R.id.prefixEdit)).setText(c[0]);
            ((android.widget.EditText) popup.findViewById(R.id.msisdnEdit)).setText(c[1]);
            popup.findViewById(R.id.leftBtn).performClick();
            // The reference comparison picks out the third row.
            boolean valid = c == cases[2];
            JSONObject sent = sentToService();
            // A refused number still sends an Event, never a SimReg.
            assertEquals(c[0] + " " + c[1], valid ? "SimReg" : "Event", sent.getString("Type"));
            // A refused number shows the error line and keeps the popup open; a valid one hides it
            // and closes.
            assertEquals(valid, !popup.findViewById(R.id.errorTv).isShown());
            assertEquals(valid, popup.isFinishing());
        }
    }

    private static DialogHelper popup(String data) {
        // Builds DialogHelper from the popup_data extra and runs it through setup(), so its views
        // exist and clicks work; the activity is returned without being destroyed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DialogHelper.class).putExtra("popup_data", data);
        ActivityController<DialogHelper> c = Robolectric.buildActivity(DialogHelper.class, i);
        return c.setup().get();
    }
}
