/*
 * Drives the app end to end under Robolectric through an AppHost and a scripted engine. Each test
 * first calls start, which sets the shared host and main fields that every helper relies on. Tests
 * then act as the user (drawer taps, search text, row clicks) and check two things: the screen
 * text, and the JSON messages the app sent to the engine. Engine events such as sync progress,
 * reloads and contact info answers are injected with engine.control or engine.send. The size of
 * the engine's received list is captured before an action, so only messages sent after it are
 * counted.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import brivanor.com.voco.activities.AboutActivity;
import brivanor.com.voco.activities.AutoMessagesActivity;
import brivanor.com.voco.activities.BugReportActivity;
import brivanor.com.voco.activities.CallActivity;
import brivanor.com.voco.activities.ContactDetails;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.DualSimActivity;
import brivanor.com.voco.activities.SimChangeActivity;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs of the main screen, its Contacts tab and the contact details, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactsJobsTest {
    /**
     * AVI is passed to start as a registered number and is also in the phone book; BELLA is only
     * in the phone book, so she is never in the registered list.
     */
    static final String AVI = "972529999999";
    static final String BELLA = "972531111111";
    /**
     * Expected text of the unfiltered Contacts tab after start(AVI): the registered contact's name
     * and number come first, then the other contact's initials and name.
     */
    static final String LISTS = "Avi Cohen, 972529999999, BT, Bella Tal";
    AppHost host;
    DrawerActivity main;

    @After
    public void stop() {
        // host is still null when a test failed before start assigned it.
        if (host != null)
            host.stop();
    }

    /** A registered user whose phone book holds Avi and Bella, on the main screen. */
    private void start(String... vocoNumbers) throws Exception {
        // The arguments are the numbers the engine treats as registered; start() with none leaves
        // the registered list empty.
        host = new AppHost(vocoNumbers);
        // The phone book keeps the leading plus; the ContactList message keeps it too, while
        // GetContactInfo and Call carry the bare digits.
        host.phoneBook.add("Avi Cohen", "+" + AVI);
        host.phoneBook.add("Bella Tal", "+" + BELLA);
        main = host.launchSynced();
    }

    /** The user opens the drawer and taps a row of its menu, a child after opening its group. */
    private void menu(String... path) {
        String row = path[path.length - 1];
        // runUntil re-evaluates the lambda until it returns true or 20000 ms pass; the screen text
        // is the failure message.
        assertTrue(host.screen(), host.runUntil(() -> {
            ((DrawerLayout) host.view(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
            // Only path[0] is ever expanded, so a path holds at most one group. The group is
            // tapped only while the wanted row is hidden, so an already expanded group is left
            // alone.
            if (host.screen().contains(path[0]) && !host.screen().contains(row))
                host.clickText(path[0]); // the menu is rebuilt collapsed whenever its template comes
            return host.screen().contains(row);
        }, 20000));
        // The row is tapped once, after the wait has seen it.
        host.clickText(row);
    }

    /**
     * Returns to the main screen after each call, so the next menu call starts from the drawer;
     * each call also pauses and resumes the main screen.
     */
    private void opens(Class<? extends Activity> screen, String... path) {
        menu(path);
        host.await(screen).onBackPressed();
        host.await(DrawerActivity.class);
    }

    private Intent outside(String... path) {
        int n = host.outside.size();
        menu(path);
        // Exactly one new outgoing intent must be recorded for the tapped row.
        assertEquals(n + 1, host.outside.size());
        return host.outside.get(n);
    }

    /**
     * The query is set without submitting, so filtering depends on the app reacting to text
     * changes.
     */
    private void search(String text) {
        ((SearchView) main.menu.findItem(R.id.actionSearch).getActionView()).setQuery(text, false);
    }

    /** The search filters of the GetVocoContacts queries the app sent from index from. */
    private List<String> filters(int from) {
        List<String> found = new ArrayList<>();
        // Scans only the messages received from index from onward.
        for (JSONObject o : host.engine.received().subList(from, host.engine.received().size()))
            if (o.optString("SubType").equals("GetVocoContacts") && o.has("SearchFilter"))
                found.add(o.optString("SearchFilter"));
        return found;
    }

    /** Once the app's messages have settled, the engine reloads the texts: the GetTextTemplate queries the app sends for it. */
    private int reloadQueries() {
        // Lets earlier traffic settle first, so older GetTextTemplate queries are not counted
        // after from.
        host.run(1000);
        int from = host.engine.received().size();
        host.engine.control("reload");
        host.awaitSent("Query", "GetTextTemplate", from);
        // Runs on after the first query so that any duplicate queries for the same reload are
        // counted too.
        host.run(1000);
        return host.countSent(from, o -> o.optString("SubType").equals("GetTextTemplate"));
    }

    /** The Query GetContactInfo messages without a PhoneNumber (the details screen's re-query) the app sent from index from. */
    private int bareContactQueries(int from) {
        return host.countSent(from, o -> o.optString("SubType").equals("GetContactInfo") && !o.has("PhoneNumber"));
    }

    /**
     * left and right are JSON text parsed leniently by org.json, so unquoted keys and single
     * quotes are accepted; the comma in PlanText shows on screen as a line break.
     */
    private JSONObject contactInfo(String left, String right) throws Exception {
        return new JSONObject().put("Type", "Answer").put("SubType", "GetContactInfo").put("PlanText", "Day plan,until 01/01")
                .put("PlanAvailability", true).put("LeftButton", new JSONObject(left)).put("RightButton", new JSONObject(right));
    }

    @Test
    public void mainScreenMenuRowsAddContactAndSyncProgress() throws Exception {
        start(AVI);
        // Baseline count of GetTextTemplate queries per reload, taken before the main screen has
        // been left.
        int once = reloadQueries();
        opens(BugReportActivity.class, "Report a bug");
        // Share sends a chooser; the shared intent is read from its EXTRA_INTENT.
        Intent share = outside("Share Voco").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("generic_share", share.getStringExtra(Intent.EXTRA_TEXT));
        opens(AboutActivity.class, "About");
        opens(AutoMessagesActivity.class, "Calls", "Auto reply");
        assertEquals("https://example.com/voco/plans", outside("Calls", "Plans").getDataString());
        assertEquals("https://example.com/voco/rates", outside("Calls", "Rates").getDataString());
        assertEquals("https://example.com/voco/trial", outside("Calls", "Free trial").getDataString());
        opens(DualSimActivity.class, "Settings", "Dual SIM");
        opens(SimChangeActivity.class, "Settings", "SIM change");

        // The add-contact item shows only some time after launch, so the test waits for it.
        assertTrue(host.runUntil(() -> main.menu.findItem(R.id.addContact).isVisible(), 20000));
        shadowOf(main).clickMenuItem(R.id.addContact);
        // Lets the click run so its outgoing intent is recorded.
        host.step();
        Intent insert = host.lastOutside();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());

        // Five opens calls paused and resumed the main screen, yet one reload must still cause the
        // same number of queries.
        assertEquals(once, reloadQueries()); // after the main screen was left and resumed five times

        // A partial sync hides both search and add-contact.
        host.engine.control("sync 40");
        assertTrue(host.runUntil(() -> !main.menu.findItem(R.id.actionSearch).isVisible(), 10000));
        assertFalse(main.menu.findItem(R.id.addContact).isVisible());
        // The recreated activity must rebuild the progress item from the running sync alone.
        host.stack.get(host.stack.size() - 1).recreate(); // the user turns the phone while the sync runs
        main = host.await(DrawerActivity.class);
        assertTrue(host.runUntil(() -> main.menu.findItem(R.id.progressSync).isVisible(), 10000));
        host.engine.control("sync Full");
        // Once the sync is full, the progress item is removed from the menu rather than hidden.
        assertTrue(host.runUntil(() -> main.menu.findItem(R.id.progressSync) == null, 10000));
        assertTrue(main.menu.findItem(R.id.actionSearch).isVisible());
        assertTrue(main.menu.findItem(R.id.addContact).isVisible());
    }

    @Test
    public void contactsTabSendsThePhoneBookListsVocoAboveTheOthersAndFilters() throws Exception {
        start(AVI);
        // Searches from index 0: the phone book is sent as an Info ContactList, and entry 1 is
        // BELLA with the plus kept.
        JSONObject sent = host.awaitSent("Info", "ContactList", 0);
        assertEquals("Bella Tal", sent.getJSONArray("Contacts").getJSONObject(1).getString("name"));
        assertEquals("+" + BELLA, sent.getJSONArray("Contacts").getJSONObject(1).getString("phone"));
        host.awaitText(LISTS);
        int n = host.engine.received().size();
        search("Bel");
        assertTrue(host.runUntil(() -> !host.screen().contains("Avi Cohen") && host.screen().contains("Bella Tal"), 20000));
        // One search sends exactly one filter query.
        assertEquals("[Bel]", filters(n).toString());
        search("zqx");
        // A filter that matches nothing must empty both rows.
        assertTrue(host.screen(), host.runUntil(() -> !host.screen().contains("Bella Tal"), 20000));
        assertFalse(host.screen().contains("Avi Cohen"));
        search("");
        host.awaitText(LISTS);
    }

    @Test
    public void searchTypedAheadOfTheAnswersEndsOnTheLastText() throws Exception {
        start(AVI);
        host.awaitText(LISTS);
        int n = host.engine.received().size();
        search("B");
        search("Be");
        search("Bel");
        // Three texts typed in a row yield two queries: "B" goes out at once, and "Be" is replaced
        // by "Bel" before the first answer comes, giving [B, Bel].
        assertTrue(host.runUntil(() -> filters(n).size() == 2, 20000));
        assertEquals("[B, Bel]", filters(n).toString());
        assertTrue(host.runUntil(() -> !host.screen().contains("Avi Cohen"), 20000));
        search("");
        host.awaitText(LISTS);
    }

    @Test
    public void anEmptyVocoListSaysSoOnceTheSyncIsDone() throws Exception {
        // No registered numbers, so the list shows the Recent section and the phone book contacts
        // only.
        start();
        host.awaitText("Recent, AC, Avi Cohen, " + AVI + ", BT, Bella Tal");
        host.engine.control("sync 40");
        assertTrue(host.runUntil(() -> !main.menu.findItem(R.id.actionSearch).isVisible(), 10000));
        // Rebuilds the tab while the sync runs, so it shows the preparing label.
        host.stack.get(host.stack.size() - 1).recreate(); // the tab is built while the sync runs
        main = host.await(DrawerActivity.class);
        host.awaitText("Recent, lbl_preparing_contacts");
        host.engine.control("sync Full");
        assertTrue(host.runUntil(() -> main.menu.findItem(R.id.actionSearch).isVisible(), 10000));
        // Typing and then clearing a search rebuilds the list after the sync, which now shows the
        // empty-list label.
        search("x");
        search("");
        host.awaitText("Recent, no_voco_contacts");
    }

    @Test
    public void contactDetailsShowTheEngineInfoAndItsButtonsAct() throws Exception {
        start(AVI);
        host.awaitText(LISTS);
        host.click(host.row("Avi Cohen").findViewById(R.id.dialer_holder), true);
        // Tapping the dialer area of the row sends GetContactInfo carrying the bare number.
        assertEquals(AVI, host.awaitSent("Query", "GetContactInfo", 0).getString("PhoneNumber"));
        host.await(ContactDetails.class);
        host.awaitText("No VocoOut plan");
        // With no plan, the plan info text is red.
        assertEquals(Color.RED, ((TextView) host.view(R.id.planInfo)).getCurrentTextColor());
        host.awaitText("Call Avi Cohen at local rates with VocoOut");
        host.home();
        host.reopen();
        int from = host.engine.received().size();
        host.engine.control("vocoout"); // the screen asks the engine once for the updated info
        host.awaitSent("Query", "GetContactInfo", from);
        host.run(1000);
        // After the screen is reopened, one engine update causes exactly one re-query without a
        // PhoneNumber.
        assertEquals(1, bareContactQueries(from));
        host.clickText("Get a VocoOut plan");
        assertEquals("https://example.com/voco/plans", host.lastOutside().getDataString());
        int n = host.engine.received().size();
        host.clickText("Voco call");
        JSONObject call = host.awaitSent("Event", "Call", n);
        assertEquals(AVI, call.getString("Callee"));
        // A call to a registered contact carries no RcptType.
        assertFalse(call.has("RcptType"));
        host.await(CallActivity.class);
    }

    @Test
    public void contactDetailsButtonsInviteCallByPhoneAndVocoOut() throws Exception {
        start(AVI);
        host.awaitText(LISTS);
        // BELLA is not registered, so the details screen offers Invite.
        host.click(host.row("Bella Tal").findViewById(R.id.dialer_holder), true);
        host.await(ContactDetails.class);
        host.awaitText("Invite");
        host.clickText("Invite");
        Intent sms = host.lastOutside();
        // The plus of the number is URL-encoded as %2B in the smsto data.
        assertEquals("smsto:%2B" + BELLA, sms.getDataString());
        assertEquals("Join me on Voco: https://example.com/voco/join", sms.getStringExtra("sms_body"));

        host.engine.send(contactInfo("{Action:VocoOutCall,Text:'VocoOut call'}", "{Action:RegularCall,Text:'Phone call'}"));
        host.awaitText("Day plan\nuntil 01/01");
        // An available plan drops the red color.
        assertNotEquals(Color.RED, ((TextView) host.view(R.id.planInfo)).getCurrentTextColor());
        host.clickText("Phone call");
        Intent gsm = host.lastOutside();
        assertEquals(Intent.ACTION_CALL, gsm.getAction());
        // The RegularCall action places a direct phone call to the number with its plus.
        assertEquals("tel:+" + BELLA, gsm.getDataString());
        int n = host.engine.received().size();
        host.clickText("VocoOut call");
        JSONObject call = host.awaitSent("Event", "Call", n);
        assertEquals(BELLA, call.getString("Callee"));
        // The VocoOutCall action sends a Call to the bare number with an RcptType, unlike the
        // plain call.
        assertEquals("VocoOut", call.getString("RcptType"));
        host.await(DialogHelper.class); // no VocoOut plan
        host.clickText("Close");
        host.await(ContactDetails.class);
        host.awaitText("Invite"); // the engine's answer to the query the screen sends as it shows again

        // Neither button's Action is one the screen acts on, so tapping them must start no
        // outgoing intent and leave the screen open.
        host.engine.send(contactInfo("{Text:'Plan info'}", "{Action:VideoCall,Text:'Video call'}")); // no Action this version knows
        host.awaitText("Video call");
        int out = host.outside.size();
        host.clickText("Plan info");
        host.clickText("Video call");
        assertEquals(out, host.outside.size());
        host.await(ContactDetails.class);
    }
}
