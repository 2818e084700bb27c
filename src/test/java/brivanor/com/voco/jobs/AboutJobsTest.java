package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.activities.BugReportActivity;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {
    static final String WARNING = "Please fill in both fields";
    AppHost host;

    @After
    public void stop() {
        if (host != null)
            host.stop();
    }

    /** A registered user opens the drawer and taps these rows. */
    private void drawer(String... rows) throws Exception {
        host = new AppHost();
        host.launchRegistered();
        host.openDrawer();
        host.runUntil(() -> host.screen().contains(rows[0]), 20000);
        for (String row : rows)
            host.clickText(row);
    }

    private void assertShows(String... texts) {
        String screen = host.screen();
        for (String text : texts)
            assertTrue(text + " not on " + screen, screen.contains(text));
    }

    private Intent lastOutside() {
        return host.outside.get(host.outside.size() - 1);
    }

    @Test
    public void bugReportMailsTheDescriptionsAndZippedLogs() throws Exception {
        drawer("Report a bug");
        host.await(BugReportActivity.class);
        host.runUntil(() -> host.screen().contains("btn_report_bug"), 20000);
        File log = new File(AppConfig.logDir, "UIULOGU20250101U120000.00.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "E/AndroidRuntime: FATAL EXCEPTION".getBytes(StandardCharsets.UTF_8));
        host.type(R.id.short_description, "Calls drop");
        host.type(R.id.long_description, "Every call ends after a minute");
        host.click(R.id.reportBtn);

        Intent mail = lastOutside();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Bug report: Calls drop", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        for (String line : new String[] {"Date/Time: ", "Android Version:", "App Version: 1.0", "MSISDN: 972521234567",
                "Short description: \nCalls drop", "Details: \nEvery call ends after a minute"})
            assertTrue(line + " not in " + body, body.contains(line));
        try (ZipFile zip = new ZipFile(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals("E/AndroidRuntime: FATAL EXCEPTION",
                    new String(readAll(zip, log.getName()), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(ZipFile zip, String name) throws Exception {
        java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; )
            out.write(b);
        return out.toByteArray();
    }
}
