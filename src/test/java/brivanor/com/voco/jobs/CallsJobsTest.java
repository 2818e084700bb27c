/*
 * Drives the app end to end through AppHost, a harness around a scripted engine and a fake phone
 * book, and checks the call jobs: outgoing calls to Voco and non-Voco contacts, incoming calls
 * answered or rejected, the Recent tab, and how the call screen reacts to state updates. Every
 * test calls start() first, which sets host and main, and stop() tears the host down afterwards.
 * Tests steer the engine with control() strings and then read back what the app sent through
 * engine.received(). Before each action a test snapshots the received size, and the helpers search
 * only from that index, so earlier messages cannot satisfy a later check.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.activities.CallActivity;
import brivanor.com.voco.activities.ChatActivity;
import brivanor.com.voco.activities.ContactDetails;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

/** Jobs of calls out and in and of the Recent tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallsJobsTest {
    /**
     * Both numbers are kept without a leading plus. The phone book entries add it, and later
     * checks compare against the bare form or add the plus themselves.
     */
    static final String AVI = "972529999999";
    static final String BELLA = "972531111111";
    /**
     * Stays null until start() runs, which is why stop() checks it.
     */
    AppHost host;
    DrawerActivity main;

    @After
    public void stop() {
        if (host != null)
            host.stop();
    }

    /** A registered user whose phone book holds Avi (on Voco) and Bella, on the main screen. */
    private void start() throws Exception {
        host = new AppHost(AVI);
        host.phoneBook.add("Avi Cohen", "+" + AVI);
        host.phoneBook.add("Bella Tal", "+" + BELLA);
        main = host.launchSynced();
        // The expected string is the visible texts in order. Avi's row shows his number, while
        // Bella's shows the letters BT before her name.
        host.awaitText("Avi Cohen, " + AVI + ", BT, Bella Tal");
    }

    /**
     * Scans every tone the shadow generator has recorded so far. A true result means the tone was
     * played at some point, not that it is still playing.
     */
    private boolean tone(int type) {
        for (ShadowToneGenerator.Tone t : ShadowToneGenerator.getPlayedTones())
            if (t.type() == type)
                return true;
        return false;
    }


    /** The Event Call messages the app sent from index from. */
    private List<JSONObject> calls(int from) {
        List<JSONObject> found = new ArrayList<>();
        // The from index must not exceed the current size, or subList throws. optString gives an
        // empty string for a missing ObjectName, so messages without the key are skipped.
        for (JSONObject o : host.engine.received().subList(from, host.engine.received().size()))
            if (o.optString("ObjectName").equals("Call"))
                found.add(o);
        return found;
    }

    /** The analytics reports of the Ringing state the app sent from index from. */
    private int ringingReports(int from) {
        // Counts only analytics messages whose Action matches exactly, from the given index on.
        return host.countSent(from, o -> o.optString("SubType").equals("SendAnalytics") && o.optString("Action").equals("[Android] Ringing"));
    }

    /** The search filters of the GetConversations queries the app sent from index from. */
    private List<String> filters(int from) {
        List<String> found = new ArrayList<>();
        for (JSONObject o : host.engine.received().subList(from, host.engine.received().size()))
            if (o.optString("SubType").equals("GetConversations"))
                found.add(o.optString("SearchFilter"));
        return found;
    }

    private CallActivity incoming() {
        // The engine's incoming command makes the app open the call screen. The helper returns
        // only once that screen shows its incoming label.
        host.engine.control("incoming " + AVI);
        CallActivity call = host.await(CallActivity.class);
        host.awaitText("Incoming call");
        return call;
    }

    /** A call screen opened as the service opens it for the engine's SetCallScreen. */
    private CallActivity callScreen(boolean incoming) {
        Intent i = new Intent(host.app, CallActivity.class).putExtra("Line1", "972521234567").putExtra("Line2", AVI);
        // Src and SrcName are what mark the screen as incoming. Without them it behaves as an
        // outgoing call, and the state test relies on that difference.
        if (incoming)
            i.putExtra("Src", AVI).putExtra("SrcName", "Avi Cohen");
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        host.app.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return host.await(CallActivity.class);
    }

    /** The engine's UpdateCallScreen as the service hands it on to the call screen. */
    private void update(String action, String state, String text) throws Exception {
        JSONObject o = new JSONObject().put("Action", action).put("State", state).put("Text", text);
        // The update goes out as a local broadcast with the JSON as a string extra. step() then
        // lets the main looper deliver it, so state() reads the screen after it has reacted.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent(IntentActions.ACTION_CALL).putExtra("CallAction", o.toString()));
        host.step();
    }

    private String state() {
        return ((TextView) host.view(R.id.stateTv)).getText().toString();
    }

    /**
     * put returns the same JSONObject, so callers can chain further puts onto the result to
     * override Type or add DidInfo. Every row starts as an incoming, successful Call of today.
     */
    private JSONObject recentRow(String name, String number, String text, String dialOut) throws Exception {
        return new JSONObject().put("Type", "Call").put("When", "today").put("TimePattern", "Text").put("RemoteMsisdn", number)
                .put("RemoteName", name).put("MsgTxt", text).put("IsVoco", "false").put("IsIncoming", "true")
                .put("IsSuccessful", "true").put("UnreadMsg", 0).put("SenderColor", "").put("DailOutType", dialOut);
    }

    @Test
    public void outgoingVocoCallRingsTogglesSpeakerHangsUpAndIsInRecent() throws Exception {
        start();
        // The false flag is the plain tap. The Recent test passes true on the same view to reach
        // contact details instead.
        host.click(host.row(AVI).findViewById(R.id.dialer_holder), false);
        // Searches from index 0, since no Call event can have been sent before this tap.
        JSONObject call = host.awaitSent("Event", "Call", 0);
        assertEquals(AVI, call.getString("Callee"));
        assertEquals("Avi Cohen", call.getString("Name"));
        host.await(CallActivity.class);
        host.awaitText("CallActivity [" + AVI + ", 972521234567"); // to, from
        assertTrue(host.runUntil(() -> tone(ToneGenerator.TONE_SUP_RINGTONE), 10000)); // the Ringing state
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The speaker button flips the shared AudioManager state, so a second press must turn it
        // back off.
        host.click(R.id.speakerBtn);
        assertTrue(audio.isSpeakerphoneOn());
        host.click(R.id.speakerBtn);
        assertFalse(audio.isSpeakerphoneOn());
        // Snapshot taken so the HangUp search ignores everything sent before this press.
        int n = host.engine.received().size();
        host.click(R.id.hangUpBtn);
        // A hang-up from the call screen itself carries no FromPopUp key, unlike the chat-message
        // reject, where it is true.
        assertFalse(host.awaitSent("Event", "HangUp", n).has("FromPopUp"));
        host.await(DrawerActivity.class);
        host.clickText("Recent");
        host.awaitText("Avi Cohen,   Cancelled call");

        // The second call to Avi is answered remotely. The app then hands the call to the system
        // dialer, which host.outside records as an intent leaving the app.
        host.click(host.row(AVI).findViewById(R.id.dialer_holder), false);
        host.await(CallActivity.class);
        host.engine.control("remote answer");
        // Waits for an ACTION_CALL intent, since the hand-off only follows the engine's answer.
        assertTrue(host.runUntil(() -> !host.outside.isEmpty() && Intent.ACTION_CALL.equals(host.lastOutside().getAction()), 10000));
        assertEquals("tel:" + AVI, host.lastOutside().getDataString());
        host.await(DrawerActivity.class);

        n = host.engine.received().size();
        host.click(host.row(BELLA).findViewById(R.id.dialer_holder), false);
        // Bella is not on Voco, so her Call event carries RcptType VocoOut and a DialogHelper
        // screen opens instead of the call screen.
        call = host.awaitSent("Event", "Call", n);
        assertEquals(BELLA, call.getString("Callee"));
        assertEquals("VocoOut", call.getString("RcptType"));
        host.await(DialogHelper.class);
    }

    @Test
    public void incomingCallAnsweredFromItsNotification() throws Exception {
        start();
        incoming();
        host.awaitText("CallActivity [" + AVI + ", 972521234567, Incoming call]");
        int n = host.engine.received().size();
        // Answering from the notification sends Answer and returns to the main screen. No
        // notification may be left behind afterwards.
        host.tapNotificationAction("Avi Cohen is calling you", "Answer Call");
        host.awaitSent("Event", "Answer", n);
        host.await(DrawerActivity.class);
        assertEquals(0, shadowOf((android.app.NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void incomingCallsRejectedFromTheNotificationAndWithAnAutoReply() throws Exception {
        start();
        incoming();
        int n = host.engine.received().size();
        // Rejecting from the notification sends a HangUp without FromPopUp, and Recent then lists
        // the call as rejected.
        host.tapNotificationAction("Avi Cohen is calling you", "Reject Call");
        assertFalse(host.awaitSent("Event", "HangUp", n).has("FromPopUp"));
        host.await(DrawerActivity.class);
        host.clickText("Recent");
        host.awaitText("Avi Cohen,   Rejected call");

        incoming();
        // One snapshot covers both the reply and the HangUp, so both searches start before the
        // template is picked.
        n = host.engine.received().size();
        host.click(R.id.chatReject);
        host.awaitText("Reject with chat message");
        host.awaitText("Can't talk now, I'll call you back, I'm in a meeting, I'm driving, Please send me a message");
        host.clickText("I'm driving");
        JSONObject reply = host.awaitSent("Cmd", "SendChatMessage", n);
        assertEquals("I'm driving", reply.getString("MsgTxt"));
        // The reply's destination takes the msisdn: prefix, while Callee elsewhere is the bare
        // number.
        assertEquals("msisdn:" + AVI, reply.getString("DstMsisdn"));
        assertTrue(host.awaitSent("Event", "HangUp", n).getBoolean("FromPopUp"));
        host.await(DrawerActivity.class);
    }

    @Test
    public void recentTabListsChatsAndCallsWithBadgesSearchesOpensCallsBackAndDetails() throws Exception {
        start();
        host.engine.control("msg " + AVI + " Hello from Avi");
        host.engine.control("msg " + AVI + " Are you there?");
        host.engine.control("missed " + BELLA);
        host.clickText("Recent");
        host.awaitText("Are you there?");
        host.awaitText("Missed call");
        // Badges count unread items per conversation: two messages from Avi, one missed call from
        // Bella.
        assertEquals("2", ((TextView) host.row("Are you there?").findViewById(R.id.unreadMsgs)).getText().toString());
        assertEquals("1", ((TextView) host.row("Missed call").findViewById(R.id.unreadMsgs)).getText().toString());

        int n = host.engine.received().size();
        ((SearchView) main.menu.findItem(R.id.actionSearch).getActionView()).setQuery("Avi", false);
        // setQuery with submit false still triggers a text change. Bella's row must drop out of
        // the filtered list.
        assertTrue(host.runUntil(() -> !host.screen().contains("Missed call"), 20000));
        // Checked with contains, since other GetConversations queries may be sent in the same
        // span.
        assertTrue(filters(n).contains("Avi"));
        ((SearchView) main.menu.findItem(R.id.actionSearch).getActionView()).setQuery("", false);
        // Clearing the query brings the full list back.
        host.awaitText("Missed call");

        host.click(host.row("Missed call").findViewById(R.id.dialer_holder), false);
        assertEquals(Intent.ACTION_CALL, host.lastOutside().getAction());
        // Tapping the missed-call row dials Bella through the system dialer. Here the number
        // carries the plus, unlike the hand-off after a remote answer.
        assertEquals("tel:+" + BELLA, host.lastOutside().getDataString());

        n = host.engine.received().size();
        // The true flag reaches contact details instead of dialing. The query is marked
        // FromRecent.
        host.click(host.row("Missed call").findViewById(R.id.dialer_holder), true);
        JSONObject info = host.awaitSent("Query", "GetContactInfo", n);
        assertEquals(BELLA, info.getString("PhoneNumber"));
        assertTrue(info.getBoolean("FromRecent"));
        host.await(ContactDetails.class).onBackPressed();
        host.await(DrawerActivity.class);

        n = host.engine.received().size();
        // Tapping the row itself, not its dialer, opens the chat. The history must include Avi's
        // earlier message too.
        host.click(host.row("Are you there?"), false);
        assertEquals(AVI, host.awaitSent("Info", "OpenChat", n).getString("DstMsisdn"));
        host.await(ChatActivity.class);
        host.awaitText("Hello from Avi");
    }

    @Test
    public void callScreenFollowsTheCallStatesOfItsDirection() throws Exception {
        start();
        CallActivity out = callScreen(false);
        // The state text starts as lbl_connecting for an outgoing screen.
        assertTrue(host.runUntil(() -> state().equals("lbl_connecting"), 20000));
        // Snapshot taken before leaving and reopening, so the label query after reopen and the
        // ringing report are both counted from here.
        int from = host.engine.received().size();
        host.home();
        host.reopen(); // the user switches apps during the call and back: each state is still handled once
        host.awaitSent("Query", "GetTextTemplate", from);
        host.run(1500); // the labels asked for again on the start have come
        // The screen shows its own wording: ServerAcked shows Connecting, and Ringing shows
        // Ringing... rather than the update's Text.
        update("Continue", "ServerAcked", "Connecting");
        assertEquals("Connecting", state());
        update("Continue", "Ringing", "Ringing");
        assertEquals("Ringing...", state());
        assertTrue(host.runUntil(() -> ringingReports(from) > 0, 10000));
        // The extra second gives a duplicate report time to arrive, so exactly one report is
        // proved even after the reopen.
        host.run(1000);
        assertEquals(1, ringingReports(from));
        // Busy under Continue, and an unknown state even under Abort, both leave the outgoing
        // screen at Ringing....
        update("Continue", "Busy", "Busy");
        update("Abort", "NoSuchState", "x");
        assertEquals("Ringing...", state());
        // Abort with Busy shows Busy and plays the busy tone. The screen stays open until it
        // closes on its own.
        update("Abort", "Busy", "Busy");
        assertEquals("Busy", state());
        assertTrue(host.runUntil(() -> tone(ToneGenerator.TONE_SUP_BUSY), 10000));
        assertFalse(out.isFinishing());
        host.await(DrawerActivity.class); // 5 s later

        out = callScreen(false);
        // Abort with Timeout closes the outgoing screen at once.
        update("Abort", "Timeout", "");
        assertTrue(out.isFinishing());

        CallActivity in = callScreen(true);
        update("Continue", "IncomingCall", "Incoming call");
        assertEquals("Incoming call", state());
        // An incoming screen ignores Ringing and Abort Busy: it keeps its label and stays open. It
        // closes only on Abort HangedUp.
        update("Continue", "Ringing", "Ringing");
        update("Abort", "Busy", "Busy");
        assertEquals("Incoming call", state());
        assertFalse(in.isFinishing());
        update("Abort", "HangedUp", "");
        assertTrue(in.isFinishing());
    }

    @Test
    public void recentDialerCallsByTheRowsDialOutType() throws Exception {
        start();
        host.clickText("Recent");
        JSONArray rows = new JSONArray().put(recentRow("Avi Cohen", AVI, "voco row", "Voco")).put(recentRow("Bella Tal", BELLA, "vocoout row", "VocoOut"))
                .put(recentRow("Bella Tal", BELLA, "regular row", "Regular").put("DidInfo", new JSONObject().put("Did", "15551234")))
                .put(recentRow("Bella Tal", BELLA, "unknown row", "Unknown"))
                .put(recentRow("Bella Tal", BELLA, "video row", "Voco").put("Type", "Video")) // a row type of a newer engine
                .put(recentRow("Bella Tal", BELLA, "null did row", "Voco").put("DidInfo", JSONObject.NULL))
                .put(recentRow("Hidden", "", "no number row", "Voco"));
        JSONObject answer = new JSONObject().put("Type", "Answer").put("SubType", "GetConversations").put("MessageList", rows);
        // The rows are also checked for a Video type and a null DidInfo, and both must still be
        // shown.
        assertTrue(host.runUntil(() -> { // sent again while the app's own queries of the list are answered
            host.engine.send(answer);
            return host.screen().contains("no number row");
        }, 20000));
        host.assertShows("video row", "null did row");
        View voco = host.row("voco row").findViewById(R.id.dialer_holder);
        View vocoOut = host.row("vocoout row").findViewById(R.id.dialer_holder);
        View regular = host.row("regular row").findViewById(R.id.dialer_holder);
        View unknown = host.row("unknown row").findViewById(R.id.dialer_holder);
        View noNumber = host.row("no number row").findViewById(R.id.dialer_holder);
        // Snapshots of the engine and the outside intents, so the clicks below are judged only by
        // what they add.
        int n = host.engine.received().size();
        int out = host.outside.size();
        // A row with an empty number cannot be dialed and only shows a toast.
        host.click(noNumber, false);
        assertEquals("Sorry, but you cannot make a call to this number", ShadowToast.getTextOfLatestToast());
        // An Unknown dial-out type makes no call at all. Only the Regular row adds an outside
        // intent.
        host.click(unknown, false);
        host.click(regular, false);
        assertEquals(out + 1, host.outside.size());
        // A Regular row dials the DidInfo Did with a plus through the system dialer, not the row's
        // own number.
        assertEquals("tel:+15551234", host.lastOutside().getDataString());
        host.click(vocoOut, false);
        host.click(voco, false);
        // Exactly two Call events, so the no-number and Unknown rows sent none. The events keep
        // click order, and only the VocoOut one carries RcptType.
        assertTrue(host.runUntil(() -> calls(n).size() == 2, 10000));
        assertEquals(BELLA, calls(n).get(0).getString("Callee"));
        assertEquals("VocoOut", calls(n).get(0).getString("RcptType"));
        assertEquals(AVI, calls(n).get(1).getString("Callee"));
        assertFalse(calls(n).get(1).has("RcptType"));
        // Only the Voco call opens the app's own call screen.
        host.await(CallActivity.class);
    }
}
