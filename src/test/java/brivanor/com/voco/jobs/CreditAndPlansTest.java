/*
 * Runs the credit transfer and plan screens end to end against a scripted engine. start registers
 * AVI, who is also in the phone book. creditRequestArrives has the engine deliver a credit request
 * from AVI and taps its notification, which opens the credit status page; most tests navigate
 * onward from there by tab title. Helpers cover list rows, taps by exact text, field errors, and
 * the Ppn read from the engine's state text. Each check reads engine messages from a count
 * captured before the action, so earlier traffic is ignored.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brivanor.com.voco.activities.CashContacts;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditAndPlansTest {
    static final String AVI = "972525550001";
    AppHost host;

    @After
    public void stop() {
        if (host != null)
            host.stop();
    }

    private void start() throws Exception {
        host = new AppHost(AVI);
        host.phoneBook.add("Avi Cohen", "+" + AVI);
        // Unlike launchSynced, nothing from the launch is kept; helpers reach screens through
        // host.top and host.view.
        host.launchRegistered();
    }

    /** Avi asks the user for credit; the user taps the notification and the status page lists the request. */
    private void creditRequestArrives(String amountAndNote) throws Exception {
        host.engine.control("credit " + AVI + " " + amountAndNote);
        // The notification is picked by the ordinal of its NotificationType.
        host.tapNotification(NotificationType.CreditEvents.ordinal());
        host.awaitText("Pending");
    }

    private int rows(int listId) {
        ListView list = (ListView) host.view(listId);
        // The adapter is null until the list is first filled, which counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private void tapRow(int listId, int position) {
        assertTrue(host.runUntil(() -> rows(listId) > position, 20000));
        ListView list = (ListView) host.view(listId);
        // getChildAt takes a visible child index, which matches the adapter position only while
        // the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, 0);
        host.step();
    }

    /** The user taps the view that shows this text (a tab title, say). */
    private void tap(String text) {
        // Searches depth-first from the top activity's decor view and returns the first TextView
        // whose whole text equals the given text.
        View v = find(host.top().getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' on " + host.screen(), v != null);
        v.performClick();
        // Lets the tab switch and its loading run before the next step.
        host.run(300);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private String ppn() {
        // The engine's state text carries ppn= followed by the value; the regex takes the
        // characters up to the next whitespace.
        Matcher m = Pattern.compile("ppn=(\\S+)").matcher(host.engine.control("state"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** The user types the Ppn and taps Approve or Reject; returns the count of messages sent before. */
    private int answer(int button, String ppn) {
        // The count is taken before typing, so the returned index covers whatever the button
        // sends.
        int from = host.engine.receivedCount();
        host.type(R.id.cashTransferPpnEdit, ppn);
        host.click(button);
        return from;
    }

    private void nothingSent(String name, int from) throws Exception {
        host.run(500);
        // After 500 ms of running, a zero timeout returns null when no Cmd of that name arrived
        // from index from on.
        assertNull(host.engine.awaitReceived("Cmd", name, from, 0));
    }

    private String error(int id) {
        CharSequence error = ((TextView) host.view(id)).getError();
        // getError is null while the field passes its checks.
        return error == null ? null : error.toString();
    }

    @Test
    public void creditBalanceShows() throws Exception {
        start();
        creditRequestArrives("5");
        host.awaitSent("Query", "GetBalance", 0);
        // Waits for the balance answer to show as 0 on the page.
        assertTrue(host.runUntil(() -> "0".equals(((TextView) host.view(R.id.cashCurrentCredits)).getText().toString()), 20000));
    }

    @Test
    public void requestCreditFromPickedContact() throws Exception {
        start();
        creditRequestArrives("5");
        tap("Request");
        host.click(R.id.selectContact);
        host.await(CashContacts.class);
        // Picking the first contact fills the provider field with the contact's name.
        tapRow(R.id.cash_contacts_list, 0);
        assertEquals("Avi Cohen", ((TextView) host.view(R.id.cashRequestProviderEdit)).getText().toString());
        host.type(R.id.cashRequestAmountEdit, "20");
        host.type(R.id.cashRequestTextEdit, "for lunch");
        int from = host.engine.receivedCount();
        host.click(R.id.cashRequestSendBtn);
        JSONObject sent = host.awaitSent("Cmd", "CreditRequest", from);
        // A picked contact is addressed by number with the msisdn: prefix and needs no Ppn.
        assertEquals("msisdn:" + AVI, sent.getString("Rcpt"));
        assertEquals("20", sent.getString("Amount"));
        assertFalse(sent.has("Ppn"));
        tap("Status");
        host.awaitText("20 VoCos");
    }

    @Test
    public void approvedRequestLeavesTheTransferList() throws Exception {
        start();
        creditRequestArrives("5 for lunch");
        tap("Transfer");
        assertTrue(host.runUntil(() -> rows(R.id.transferList) == 1, 20000));
        tapRow(R.id.transferList, 0);
        host.awaitText("for lunch");
        host.engine.setPaid(true);
        // Marking the engine as paid lets the approval go through; answer returns the count from
        // which awaitSent searches.
        JSONObject sent = host.awaitSent("Cmd", "CreditTransferAction", answer(R.id.cashTransferApproveBtn, ppn()));
        assertEquals("Accept", sent.getString("Response"));
        // Amount comes back as a number here, while CreditRequest sent it as the string "20".
        assertEquals(5, sent.getInt("Amount"));
        assertTrue(host.runUntil(() -> rows(R.id.transferList) == 0, 20000));
    }

    @Test
    public void statusListShowsEachRequest() throws Exception {
        start();
        creditRequestArrives("5 for lunch");
        host.awaitText("5 VoCos");
        host.awaitText("for lunch");
        host.engine.control("credit " + AVI + " 8 taxi");
        host.awaitText("8 VoCos");
        // A second request from the same contact adds a second status row.
        assertEquals(2, rows(R.id.statusList));
    }

    @Test
    public void plansListPurchaseAndCurrentPlan() throws Exception {
        start();
        host.engine.control("planschanged");
        host.tapNotification(NotificationType.PlanExpired.ordinal());
        host.awaitText("VocoOut Month");
        host.awaitText("available_plans_lbl");
        // Opening the first plan shows its cost line.
        tapRow(R.id.plansList, 0);
        host.awaitText("cost_lbl1 VoCos");
        int from = host.engine.receivedCount();
        host.click(R.id.submitBtn);
        // The first purchase is sent while the engine is unpaid, so it fails with the
        // missing-balance message.
        assertEquals(1, host.awaitSent("Query", "PurchasePlan", from).getInt("PlanId"));
        host.awaitText("purchase_missing_balance_msg");
        host.click(android.R.id.button1);
        host.engine.setPaid(true);
        // The same plan is bought again once the engine is paid, and this time it succeeds.
        host.click(R.id.submitBtn);
        host.awaitText("purchase_plan_suc_msg");
        host.click(android.R.id.button1);
        host.engine.control("planschanged");
        // After another plan change, the page must show the new current plan name.
        host.tapNotification(NotificationType.PlanExpired.ordinal());
        assertTrue(host.runUntil(() -> "VocoOut Day".equals(((TextView) host.view(R.id.currentPlanName)).getText().toString()), 20000));
    }

    /**
     * SendRequestClickListener: the recipient must not be empty (nor the user's own ID, which is
     * empty) and the amount must be a positive number; a typed provider ID needs a user ID before
     * its two-character Ppn, and is split into the two.
     */
    @Test
    public void requestChecksAmountAndRecipient() throws Exception {
        start();
        creditRequestArrives("5");
        tap("Request");
        host.click(R.id.selectContact);
        host.await(CashContacts.class).onBackPressed(); // no contact picked: the typed ID is used
        host.run(300);
        int from = host.engine.receivedCount();
        // " -!" is not a usable recipient and "0" is not positive, so both fields get errors and
        // nothing is sent.
        host.type(R.id.cashRequestProviderEdit, " -!");
        host.type(R.id.cashRequestAmountEdit, "0");
        host.click(R.id.cashRequestSendBtn);
        assertEquals(host.app.getString(R.string.credit_request_IllegalUseridInRcptField), error(R.id.cashRequestProviderEdit));
        assertEquals("Please enter a valid amount of VoCos", error(R.id.cashRequestAmountEdit));
        host.type(R.id.cashRequestAmountEdit, "ten");
        host.click(R.id.cashRequestSendBtn);
        assertEquals("Please enter a valid amount of VoCos", error(R.id.cashRequestAmountEdit));
        // A one-character ID has no room for a user ID before a two-character Ppn, so it fails.
        host.type(R.id.cashRequestProviderEdit, "a");
        host.type(R.id.cashRequestAmountEdit, "7");
        host.click(R.id.cashRequestSendBtn);
        assertEquals("Please enter a valid provider ID", error(R.id.cashRequestProviderEdit));
        nothingSent("CreditRequest", from);
        // With the hyphen and space dropped, "ab-123 45" becomes ab123 as the user ID and 45 as
        // the Ppn.
        host.type(R.id.cashRequestProviderEdit, "ab-123 45");
        host.click(R.id.cashRequestSendBtn);
        JSONObject sent = host.awaitSent("Cmd", "CreditRequest", from);
        assertEquals("userid:ab123", sent.getString("Rcpt"));
        assertEquals("45", sent.getString("Ppn"));
        assertEquals("7", sent.getString("Amount"));

        // The engine refuses it. On the status list, scrolled down and back up, its row shows no
        // icon left from a Pending row that the list reused for it.
        for (int i = 1; i <= 8; i++)
            host.engine.control("credit " + AVI + " " + i);
        tap("Status");
        ListView list = (ListView) host.view(R.id.statusList);
        assertTrue(host.runUntil(() -> list.getCount() == 10 && host.screen().contains("Refused"), 20000));
        host.run(1000); // the answers to each update's queue request are in
        // Ten half-height scrolls down and then ten back up, stepping each time so that rows are
        // rebound.
        for (int i = -10; i < 10; i++) {
            list.scrollListBy((i < 0 ? 1 : -1) * list.getHeight() / 2);
            host.step();
        }
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals("Refused", ((TextView) list.getChildAt(1).findViewById(R.id.statusText)).getText().toString());
        // The refused row at child 1 must show no icon.
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.statusImage)).getDrawable());
    }

    /** Approve and Reject need a Ppn of one or two characters; Reject answers the request, which then leaves the list. */
    @Test
    public void transferActionsCheckThePpnAndRejectAnswers() throws Exception {
        start();
        creditRequestArrives("5 for lunch");
        tap("Transfer");
        tapRow(R.id.transferList, 0);
        host.awaitText("lbl_transfer_note"); // the form's texts are in
        // An empty Ppn shows the error dialog, and button1 closes it.
        int from = answer(R.id.cashTransferApproveBtn, "");
        host.awaitText("lbl_transfer_err");
        host.click(android.R.id.button1);
        // A three-character Ppn is refused in the same way.
        answer(R.id.cashTransferRejectBtn, "123");
        host.awaitText("lbl_transfer_err");
        host.click(android.R.id.button1);
        nothingSent("CreditTransferAction", from);
        JSONObject sent = host.awaitSent("Cmd", "CreditTransferAction", answer(R.id.cashTransferRejectBtn, ppn()));
        assertEquals("Reject", sent.getString("Response"));
        // MqId identifies the engine's request message that the reply answers.
        assertEquals("mq1", sent.getString("MqId"));
        assertTrue(host.runUntil(() -> rows(R.id.transferList) == 0, 20000));
    }
}
