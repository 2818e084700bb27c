/*
 * Robolectric tests of the app's about, bug report, profile and share screens. Most drive the app
 * through AppHost with a registered user, reached either from drawer rows or from an intent naming
 * a drawer page. host is created in drawer or openPage and stopped after each test. The one test
 * that builds its activity directly leaves host null. Outgoing intents are read with lastOutside,
 * dialogs through Robolectric shadows, and engine values from the engine's state string.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.activities.AboutActivity;
import brivanor.com.voco.activities.BugReportActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.fragments.TakeTourFragment;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {
    static final String WARNING = "Please fill in both fields";
    /**
     * Set by drawer or openPage. It stays null in a test that builds its activity without AppHost.
     */
    AppHost host;

    @After
    public void stop() {
        // The null check lets the test that never creates a host finish cleanly.
        if (host != null)
            host.stop();
    }

    /** A registered user opens the drawer and taps these rows. */
    private void drawer(String... rows) throws Exception {
        host = new AppHost();
        host.launchRegistered();
        host.tapDrawer(rows);
    }


    @Test
    public void bugReportMailsTheDescriptionsAndZippedLogs() throws Exception {
        drawer("Report a bug");
        host.await(BugReportActivity.class);
        host.runUntil(() -> host.screen().contains("btn_report_bug"), 20000);
        // The log file is written only after the report screen is up, so the zip checked below
        // must include logs that exist at click time.
        File log = new File(AppConfig.logDir, "UIULOGU20250101U120000.00.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "E/AndroidRuntime: FATAL EXCEPTION".getBytes(StandardCharsets.UTF_8));
        host.type(R.id.short_description, "Calls drop");
        host.type(R.id.long_description, "Every call ends after a minute");
        host.click(R.id.reportBtn);

        // The last intent the app sent outside itself, here the mail to support.
        Intent mail = host.lastOutside();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Bug report: Calls drop", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each piece must appear in the body. The MSISDN is the registered user's number.
        for (String line : new String[] {"Date/Time: ", "Android Version:", "App Version: 1.0", "MSISDN: 972521234567",
                "Short description: \nCalls drop", "Details: \nEvery call ends after a minute"})
            assertTrue(line + " not in " + body, body.contains(line));
        // The stream address's path is opened as a local zip. It must hold an entry named like the
        // log, with the log's exact bytes.
        try (ZipFile zip = new ZipFile(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals("E/AndroidRuntime: FATAL EXCEPTION",
                    new String(readAll(zip, log.getName()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void bugReportNeedsBothDescriptions() {
        // Built directly with Robolectric rather than through AppHost, so host stays null.
        BugReportActivity report = Robolectric.buildActivity(BugReportActivity.class).setup().get();
        View warning = report.findViewById(R.id.warning);
        // Each pair leaves one field empty: first the details, then the short description.
        for (String[] fields : new String[][] {{"Calls drop", ""}, {"", "Every call ends after a minute"}}) {
            ((EditText) report.findViewById(R.id.short_description)).setText(fields[0]);
            ((EditText) report.findViewById(R.id.long_description)).setText(fields[1]);
            report.findViewById(R.id.reportBtn).performClick();
            assertTrue(warning.isShown());
            assertEquals(WARNING, ((TextView) warning).getText().toString());
            // Touching the details field must hide the warning again before the next pair is
            // tried.
            report.findViewById(R.id.long_description).performClick();
            assertFalse(warning.isShown());
        }
        // Neither failed attempt may start an activity or close the screen.
        assertNull(shadowOf(report).getNextStartedActivity());
        assertFalse(report.isFinishing());
    }

    private static byte[] readAll(ZipFile zip, String name) throws Exception {
        java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns a negative value, which marks the end of the
        // entry.
        for (int b; (b = in.read()) >= 0; )
            out.write(b);
        return out.toByteArray();
    }

    /** The page in the open dialog. */
    private static ShadowWebView dialogPage() {
        // The latest alert dialog's view is taken to be a WebView, so this works only for dialogs
        // that show a page.
        return shadowOf((WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
    }

    /** The tour: five pages, the dot of the page on screen highlighted, the page kept when the phone turns; close goes back. */
    private void takeTour() {
        TakeTourFragment tour = host.await(TakeTourFragment.class);
        ViewPager pages = (ViewPager) tour.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        int[] dots = {R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4, R.id.indicator5};
        // After each page change, step lets the pager's listeners run. Then only the dot with the
        // same index as the page may carry the selected colour.
        for (int page = 0; page < 5; page++) {
            pages.setCurrentItem(page);
            host.step();
            for (int dot = 0; dot < 5; dot++)
                assertEquals(dot == page, ((GradientDrawable) tour.findViewById(dots[dot]).getBackground())
                        .getColor().getDefaultColor() == tour.getResources().getColor(R.color.selected_indicator_color));
        }
        // The phone is turned on the last page: the pager's pages come back, that page still on screen.
        host.stack.get(host.stack.size() - 1).recreate();
        pages = (ViewPager) host.await(TakeTourFragment.class).findViewById(R.id.viewpager);
        host.step();
        // 4 is the last index of the five pages, so the recreated pager must still be on the page
        // it showed before the turn.
        assertEquals(4, pages.getCurrentItem());
        List<Integer> shown = new ArrayList<>();
        // Collects the background colours of the pager's children. One of them must be the colour
        // value checked next.
        for (int i = 0; i < pages.getChildCount(); i++)
            shown.add(((ColorDrawable) pages.getChildAt(i).getBackground()).getColor());
        assertTrue(shown.toString(), shown.contains(0xff2e7d32));
        // Closing the tour returns to whichever screen opened it, which the caller then awaits.
        host.click(R.id.closeTour);
    }

    @Test
    public void aboutShowsTextsLinksTermsLicencesAndTheTour() throws Exception {
        drawer("About");
        host.await(AboutActivity.class);
        // The version line with 1.0 shows that the screen has finished filling in.
        host.runUntil(() -> host.screen().contains("lbl_version 1.0"), 20000);
        host.assertShows("about_adv_lbl", "take_tour_tv", "about_faq_lbl", "about_terms_lbl", "Licenses");
        host.click(R.id.faqBtn);
        assertEquals("https://example.com/voco/faq", host.lastOutside().getDataString());
        host.click(R.id.aboutTermsBtn);
        // The terms are loaded into the dialog's page as data with a base URL, not as an address.
        assertTrue(dialogPage().getLastLoadDataWithBaseURL().data.contains("terms_of_use"));
        host.clickText("btn_close");
        host.click(R.id.openSrcLicensesBtn);
        host.assertShows("Open Source Licenses");
        // The licences page is loaded from the app's assets by address, unlike the terms.
        assertEquals("file:///android_asset/open_source_licenses.html", dialogPage().getLastLoadedUrl());
        host.clickText("OK");
        // The support button opens the tour.
        host.click(R.id.supportBtn);
        takeTour();
        host.await(AboutActivity.class);
    }

    /** A registered user's main screen opened by an intent naming a drawer page, as the app's own intents do. */
    private void openPage(int page) throws Exception {
        host = new AppHost();
        host.launchRegistered();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        host.app.startActivity(new Intent(host.app, DrawerActivity.class).putExtra("selectPage", page)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // step lets the started activity come up before the test reads the screen.
        host.step();
    }

    @Test
    public void aboutPageShowsTextsLinksTermsAndTheTour() throws Exception {
        openPage(1);
        host.runUntil(() -> host.screen().contains("lbl_version 1.0"), 20000);
        host.assertShows("about_adv_lbl", "take_tour_tv", "about_faq_lbl", "about_terms_lbl");
        host.click(R.id.faqBtn);
        assertEquals("https://example.com/voco/faq", host.lastOutside().getDataString());
        host.click(R.id.aboutTermsBtn);
        assertTrue(dialogPage().getLastLoadDataWithBaseURL().data.contains("terms_of_use"));
        host.clickText("btn_close");
        // Closing the terms must remove its dialog from the screen.
        assertFalse(host.screen().contains("btn_close"));
        host.click(R.id.supportBtn);
        takeTour();
        // Here the about page lives inside the drawer activity, so the tour returns there.
        host.await(DrawerActivity.class);
    }

    @Test
    public void profileShowsTheUserAndChangesThePpn() throws Exception {
        openPage(2);
        // Pulls the value after " accountId=" out of the engine's state string. For example, "x
        // accountId=77 y" gives 77. If nothing matches, the whole string is returned unchanged.
        String accountId = host.engine.control("state").replaceAll(".* accountId=(\\S+) .*", "$1");
        host.runUntil(() -> host.screen().contains(accountId) && host.screen().contains("lbl_provider:"), 20000);
        host.assertShows("lbl_name:", "Dana Levi", "lbl_phone:", "972521234567");
        // The count of messages the engine had received before the click, so awaitSent looks only
        // at later ones.
        int from = host.engine.received().size();
        host.clickText("Change PPN");
        host.awaitSent("Cmd", "ChangePpn", from);
        host.runUntil(() -> host.screen().contains("ppn_changed"), 20000);
        // Read after the change has been shown, so this is the new PPN.
        String ppn = host.engine.control("state").replaceAll(".* ppn=(\\S+) .*", "$1");
        host.clickText("button_ok");
        // The profile must now show the account id and the new PPN joined by a dash.
        host.assertShows(accountId + "-" + ppn);
    }

    @Test
    public void shareOpensTheChooserWithTheEngineText() throws Exception {
        drawer("Share Voco");
        Intent share = host.lastOutside();
        // The app sends a chooser. The intent inside it must carry the engine's share text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("generic_share", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
