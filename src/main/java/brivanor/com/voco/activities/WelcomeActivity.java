/*
 * Runs the welcome screen: a ViewPager of welcome pages with indicator dots, a terms view and an
 * agree button. onCreate wires the pager, the click listeners and a query for screen texts, and
 * onResume registers the text and finish receivers, which stay until onDestroy. checkPermissions
 * creates storage directories when allowed; on Android M and later it shows a permission dialog if
 * call permission is missing, otherwise it goes straight to reportAgreeClick. reportAgreeClick
 * logs the event and sends an Agree click message to C3Service. onRequestPermissionsResult
 * finishes the screen on a denied phone permission, and otherwise also reports the agree click.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ScreenName;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.adapters.TabPagerAdapter;
import brivanor.com.voco.helpers.GcmRegistration;
import brivanor.com.voco.helpers.ImageFileUtils;
import brivanor.com.voco.helpers.LifecycleLoggingFragmentActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.AppActiveInfo;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends LifecycleLoggingFragmentActivity {

    /**
     * Holds the indicator dots. They are filled from the layout in onCreate and recolored by
     * highlightIndicator.
     */
    private View[] indicators = new View[6];
    ViewPager pager;
    TextView termsView;
    TextView termsLabelView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog permissionDialog;
    Button agreeButton;
    public String termsLink;

    /**
     * Static Handler created when the class is first initialized, bound to the Looper of the
     * thread doing that initialization.
     */
    public static Handler mainHandler = new Handler();

    /**
     * Expects the indicator's background to be a GradientDrawable and recolors that shape in
     * place.
     */
    private void setIndicatorColor(View indicator, int color) {
        ((GradientDrawable) indicator.getBackground()).setColor(color);
    }

    /**
     * Logs an analytics event, then builds a JSON Event message (Clicked, Welcome screen, Agree
     * object, platform). It hands the message to C3Service through startService in the dataToSend
     * extra, with a dbg tag.
     */
    private void reportAgreeClick() {
        log("agreeBtn - clicked");
        VocoUtils.trackEvent(this, "Welcome Screen - Continue",
                "Welcome Screen", "Continue", null, null);

        // If building the JSON fails, the stack trace is printed and no intent is sent; the
        // analytics event above has already been logged.
        try {
            //send ButtonClick event
            JSONObject obj = new JSONObject();
            obj.put("Type", ServerMessageType.Event.toString());
            obj.put("EventType", ClickEvent.Clicked.toString());
            obj.put("CurrentScreen", ScreenName.Welcome.toString());
            obj.put("ObjectName", ButtonAction.Agree.toString());
            obj.put("SystemType", IntentActions.platform);
            Intent intent = new Intent();
            // Addresses and starts the service through the shared AppContext context rather than
            // this activity.
            intent.setClass(AppContext.getContext(), C3Service.class);
            intent.putExtra("dbg", "WelcomeActivityAgree");
            intent.putExtra("dataToSend", obj.toString());
            AppContext.getContext().startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    static void log(String message) {
        VocoUtils.logVerbose("Welcomevity", message);
    }

    public void checkPermissions() {
        // Rebuilt on every call: a new non-cancelable builder and a freshly inflated permission
        // view.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View dialogView = inflater.inflate(R.layout.dialog_permissions_layout, null);
        // The storage directories are created only when write permission is already granted; this
        // method does not request it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            log("onCreate write permission already granted");
            ImageFileUtils.createDir(AppConfig.vocoDir, "MainActivity onCreate");
            ImageFileUtils.createDir(AppConfig.logDir, "MainActivity onCreate");
            ImageFileUtils.createDir(AppConfig.c4LogDir, "MainActivity onCreate");
            ImageFileUtils.createDir(AppConfig.mediaDir, "MainActivity onCreate");
        }

        // Before Android M, permissions are granted at install time, so the agree click is
        // reported straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

            permissionDialog = dialogBuilder.create();
            // Zero spacing on all sides lets the inflated layout fill the dialog.
            permissionDialog.setView(dialogView, 0, 0, 0, 0);
            // Only CALL_PHONE decides the branch. If it is missing, the explanation dialog is
            // shown with continue and cancel listeners; if it is granted, the agree click is
            // reported at once.
            if (phoneState != PackageManager.PERMISSION_GRANTED) {
                TextView dialogContent = (TextView) dialogView.findViewById(R.id.dialogContent);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
                Button continueBtn = (Button) dialogView.findViewById(R.id.continueBtn);

                dialogContent.setText("To easily connect with " + "Voco" + " friends and receive media, allow calls and media permissions");
                continueBtn.setOnClickListener(new WelcomePermissionClickListener(this));
                cancelBtn.setOnClickListener(new WelcomeDismissClickListener(this));
                permissionDialog.show();
            } else {
                reportAgreeClick();
            }
        } else {
            reportAgreeClick();
        }
    }

    /**
     * Positions 0 to 4 color that dot with the selected resource color and the other four with the
     * unselected color. For example, position 2 lights only indicators[2]. Any other position
     * leaves every color as it was.
     */
    public void highlightIndicator(int position) {
        int selectedResColor = getResources().getColor(R.color.selected_indicator_color);
        // The unselected color is parsed from a fixed hex string on every call.
        int unSelectColor = Color.parseColor("#236190");
        switch (position) {

            case 0:
                setIndicatorColor(indicators[0], selectedResColor);
                setIndicatorColor(indicators[1], unSelectColor);
                setIndicatorColor(indicators[2], unSelectColor);
                setIndicatorColor(indicators[3], unSelectColor);
                setIndicatorColor(indicators[4], unSelectColor);
                break;

            case 1:

                setIndicatorColor(indicators[0], unSelectColor);
                setIndicatorColor(indicators[1], selectedResColor);
                setIndicatorColor(indicators[2], unSelectColor);
                setIndicatorColor(indicators[3], unSelectColor);
                setIndicatorColor(indicators[4], unSelectColor);
                break;

            case 2:
                setIndicatorColor(indicators[0], unSelectColor);
                setIndicatorColor(indicators[1], unSelectColor);
                setIndicatorColor(indicators[2], selectedResColor);
                setIndicatorColor(indicators[3], unSelectColor);
                setIndicatorColor(indicators[4], unSelectColor);
                break;

            case 3:
                setIndicatorColor(indicators[0], unSelectColor);
                setIndicatorColor(indicators[1], unSelectColor);
                setIndicatorColor(indicators[2], unSelectColor);
                setIndicatorColor(indicators[3], selectedResColor);
                setIndicatorColor(indicators[4], unSelectColor);
                break;
            case 4:
                setIndicatorColor(indicators[0], unSelectColor);
                setIndicatorColor(indicators[1], unSelectColor);
                setIndicatorColor(indicators[2], unSelectColor);
                setIndicatorColor(indicators[3], unSelectColor);
                setIndicatorColor(indicators[4], selectedResColor);

                break;

            default:

                break;

        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the welcome screen outright instead of paging back through the ViewPager.
        finish();

    }

    BroadcastReceiver finishReceiver = new WelcomeFinishReceiver(this);
    BroadcastReceiver textReceiver = new WelcomeTextReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("llll wel onCreate");
        // Makes this activity the shared context used later for local broadcasts and for starting
        // C3Service.
        AppContext.setContext(this);
        setContentView(R.layout.activity_welcome);
        indicators[0] = findViewById(R.id.indicator1);
        indicators[1] = findViewById(R.id.indicator2);
        indicators[2] = findViewById(R.id.indicator3);
        indicators[3] = findViewById(R.id.indicator4);
        indicators[4] = findViewById(R.id.indicator5);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), "Welcome", this));
        pager.setOnPageChangeListener(new WelcomePageChangeListener(this));
        // Colors the first dot at start, since the page change listener has not yet been called
        // for the initial page.
        highlightIndicator(0);
        agreeButton = (Button) findViewById(R.id.agreeAndContinueBtn);
        termsView = (TextView) findViewById(R.id.termsTv);
        termsLabelView = (TextView) findViewById(R.id.termsLbl);

        termsView.setOnClickListener(new WelcomeTermsClickListener(this));
        agreeButton.setOnClickListener(new WelcomeContinueClickListener(this));

        // Queries the terms and button texts by key. textReceiver, registered for
        // ACTION_RECEIVED_TEXT in onResume, is this screen's listener for texts.
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.terms_btn.toString(),
                StringKey.terms_link.toString(),
                StringKey.agree_terms_btn.toString(),
                StringKey.terms_link.toString(),
                StringKey.terms_lbl.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("llll wel onDestroy");
        // Undoes the registrations made in onResume; they are removed only here, not in onPause.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("llll wel onPause");
        AppActiveInfo.onPause(this);
        // Ends the app-events session opened in onResume when tracking is on; a library exception
        // is only logged.
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (FacebookException e) {
                log("onResume FacebookException");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 is handled; other codes do nothing.
        switch (requestCode) {

            case 1000:
                boolean allAllowed = true;
                // An empty result array, as when the request is interrupted, skips the loop and
                // leaves allAllowed true.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        String perm = permissions[i];
                        int res = grantResults[i];
                        // Only permissions whose lowercased name contains phone count, such as
                        // android.permission.CALL_PHONE. A denied storage permission is ignored,
                        // so CALL_PHONE granted with WRITE_EXTERNAL_STORAGE denied still proceeds.
                        if (perm.toLowerCase().contains("phone")) {
                            if (res != PackageManager.PERMISSION_GRANTED) {
                                // A denied phone permission closes the welcome screen and, through
                                // allAllowed, skips the steps below.
                                finish();
                                allAllowed = false;
                            }
                        }
                    }
                }
                if (allAllowed) {
                    // The upgrade thread starts only when a prefs file name is available; the
                    // agree click is reported either way.
                    final String prefsName = VocoUtils.getPrefsFileName();
                    if (prefsName != null) {
                        new UpgradeInfoThread(this, prefsName).start();
                    }
                    reportAgreeClick();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with AppActiveInfo.onPause in onPause.
        AppActiveInfo.onResume(this);
        log("llll wel onResume");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (FacebookException e) {
                log("onResume FacebookException");
            }
            // Reported only when tracking is enabled, after the app-events activation.
            VocoUtils.trackError(this, "Welcome Screen");
        }
        // Both stay registered while paused until onDestroy; each is unregistered first so that
        // every resume leaves it registered once.
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, filter);
        IntentFilter finish = new IntentFilter("FINISHWEL");
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(finishReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(finishReceiver, finish);
        // Play services availability is checked on every resume, after the receivers are in place.
        GcmRegistration.checkPlayServices(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("llll wel onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("llll wel onStop");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        log("llll wel onUserLeaveHint");
    }


}
