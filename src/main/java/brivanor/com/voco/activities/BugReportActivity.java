/*
 * Collects a short and a long bug description and hands them to an email app as a prepared
 * message. On open it asks for its caption texts and the device's Msisdn system variable. While
 * resumed, two receivers take the ACTION_RECEIVED_TEXT and ACTION_RECEIVED_VARS replies.
 * sendBugReport builds a mailto intent and fills its subject and body with device, app and bug-id
 * details. It attaches a zip of log and record files when storage may be read, starts the email
 * app and closes this screen.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanor.voco.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.DeviceInfoKey;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.ImageFileUtils;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.VocoUtils;

public class BugReportActivity extends LifecycleLoggingAppCompatActivity {
    static String supportEmail = "bugs@support.example";

    List<String>                attachmentPaths = new ArrayList<>();
    String                      prefilledDescription;
    TextView                    warningView;
    Button                      reportButton;
    Button                      cancelButton;
    EditText                    longDescriptionField;
    EditText                    shortDescriptionField;
    /**
     * Starts empty, so the report body shows a blank MSISDN until a value is stored here.
     */
    String                      msisdn = "";
    BroadcastReceiver           sessionReceiver = new BugReportTemplateReceiver(this);
    BroadcastReceiver           resultReceiver = new BugReportProfileReceiver(this);

    static void logLife(String text) {
        VocoUtils.logVerbose("BugReport", text);
    }

    /**
     * Builds the id from the MD5 digest of the current time in milliseconds joined to the device
     * serial. It reads the first 8 digest bytes as a long, takes the absolute value and keeps at
     * most the first 10 decimal digits. For example, a long of -1234567890123 yields 1234567890,
     * and a value under 10 digits is kept whole. If anything throws, 10 random decimal digits are
     * used instead.
     */
    static String generateBugId() {
        String          bugId = null;
        MessageDigest   messageDigest;
        ByteBuffer      byteBuffer = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byteBuffer     = ByteBuffer.wrap(messageDigest.digest((System.currentTimeMillis() + Build.SERIAL).getBytes()));
            bugId   = "" + Math.abs(byteBuffer.getLong());
            bugId = bugId.substring(0, Math.min(10, bugId.length()));
        } catch (Exception e) {
            e.printStackTrace();
            Random random = new Random();
            bugId = "";

            while (bugId.length() < 10) {
                bugId += random.nextInt(10);
            }
        }

        return bugId;
    }


    /**
     * Sends two queries, one for the caption texts and one for the Msisdn variable. Their replies
     * arrive as broadcasts handled by the receivers that onResume registers.
     */
    public void loadTexts(){

        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.lbl_short_description.toString(),
                StringKey.lbl_details.toString(),
                StringKey.button_cancel.toString(),
                StringKey.bug_report_link.toString(),
                StringKey.btn_report_bug.toString(),
                StringKey.lbl_report.toString() );

        VocoUtils.sendQuery(EventType.GetSystVars.toString(), new String[]{DeviceInfoKey.Msisdn.toString()});
    }

    /**
     * Fills the given intent in place. The subject is the report subject string plus the short
     * description. The body lists report time, Android release, a fresh bug id, app version,
     * msisdn, device name and both descriptions. If the package lookup fails, appVersion stays
     * null and appears as null in the text.
     */
    void populateMailIntent(Intent intent, String shortDescription, String longDescription, String reportTime) {
        logLife("setReportBugMailIntent");
        PackageInfo packageInfo = null;
        String      appVersion = null;
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_bug_subject) + " " + shortDescription);

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logLife(VocoUtils.exceptionToString(e));
        }

        if (packageInfo != null) {
            appVersion = packageInfo.versionName;
        }

        intent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.date_time) + " " + reportTime + "\n" +
                        "Android Version:  " + Build.VERSION.RELEASE + "\n" +
                        "BugId: " + generateBugId() + "\n" +
                        "App Version: " + appVersion + "\n" +
                        "MSISDN: " + msisdn + "\n" +
                        getString(R.string.device_name) + " " + VocoUtils.getDeviceName() + "\n" +
                        getString(R.string.short_description) + " \n" +
                        shortDescription + "\n" +
                        getString(R.string.long_description) + " \n" +
                        longDescription + "\n\n");

        // Attachments are added only with read-storage permission. Log files from AppConfig.logDir
        // come first, in listSortedFiles order, then the record files, and all are zipped into
        // file.zip at the external storage root.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ArrayList<File>    attachmentsList = VocoUtils.getRecordFiles();
            List<String>       attachments = new ArrayList<String>();
            ArrayList<File>    reportFiles = ImageFileUtils.listSortedFiles(AppConfig.logDir);

            for (File file : reportFiles) {
                attachments.add(file.getAbsolutePath());
            }

            for (File file : attachmentsList) {
                attachments.add(file.getAbsolutePath());
            }

            File zipFile = new File(Environment.getExternalStorageDirectory(), "file.zip");
            try {
                // join blocks until the zip thread ends, so the exists check below sees the
                // finished file. An interruption is printed and the check still runs.
                VocoUtils.zipFiles(zipFile.getPath(), attachments).join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The stream extra is set only if the zip file exists; otherwise the mail goes out
            // without an attachment.
            if (zipFile.exists()) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + zipFile));
            }
        }
    }

    public void sendBugReport(String shortDescription, String longDescription, String reportTime) {
        logLife("menuReportBug");

        Intent intent = new Intent(Intent.ACTION_SENDTO);

        intent.setData(Uri.parse("mailto:" + supportEmail)); // only email apps should handle this

        logLife("menuReportBug -> go to setReportBugMailIntent");
        populateMailIntent(intent, shortDescription, longDescription, reportTime);

        logLife("menuReportBug -> start activity");
        startActivity(intent);
        // This screen closes right after the hand-off, whether or not the user then sends the
        // mail.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppContext.setContext(this);
        setContentView(R.layout.alert_dialog_bug_report);

        longDescriptionField = (EditText) findViewById(R.id.long_description);
        shortDescriptionField = (EditText) findViewById(R.id.short_description);

        // A description already set before onCreate is copied into the short field.
        if (prefilledDescription != null) {
            shortDescriptionField.setText(prefilledDescription);
        }

        warningView         = (TextView) findViewById(R.id.warning);
        cancelButton        = (Button) findViewById(R.id.cancelBtn);
        reportButton        = (Button) findViewById(R.id.reportBtn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        reportButton.setOnClickListener(new BugReportSubmitListener(this));
        cancelButton.setOnClickListener(new BugReportCancelListener(this));
        longDescriptionField.setOnClickListener(new BugReportWarningHideListener(this));
        shortDescriptionField.setOnClickListener(new BugReportErrorHideListener(this));
        loadTexts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are dropped on pause and added again on resume, so replies broadcast
        // while the screen is paused are not received.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(sessionReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(resultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intent = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(sessionReceiver, intent);
        IntentFilter resultIntent = new IntentFilter(IntentActions.ACTION_RECEIVED_VARS);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(resultReceiver, resultIntent);
        // Here trackError is called on every resume, not gated on the tracking setting.
        VocoUtils.trackError(this, "Bug Report Screen");
    }
}
