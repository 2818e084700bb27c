/*
 * Shows the About screen. onCreate binds the buttons, labels and close icon from activity_about,
 * gives each a click listener object that holds this activity, and sends one text-template query
 * for the screen's captions. While the screen is resumed, textReceiver listens for
 * ACTION_RECEIVED_TEXT broadcasts and app-event logging is active if tracking is on. onPause
 * undoes both, so every receiver registration is paired with exactly one resume. The open-source
 * licenses appear in a dialog built on demand from a bundled HTML asset.
 */
package brivanor.com.voco.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.FaqViews;
import brivanor.com.voco.helpers.VocoUtils;

public class AboutActivity extends Activity {
    TextView versionLabel;
    Button supportButton;
    Button faqButton;
    Button termsButton;
    TextView advertLabel;
    ImageView closeImage;
    Button openSourceLicensesButton;
    WebView webView;
    String closeButtonText;
    Uri faqUri;
    Uri supportUri;
    String termsHtml;
    /**
     * Created once with the activity, so onResume registers and onPause unregisters the same
     * instance. Unregistering a different instance would leave this one registered.
     */
    BroadcastReceiver textReceiver = new AboutReceiver(this);
    /**
     * Each call to showOpenSourceLicenses replaces this reference with the newly shown dialog.
     */
    private AlertDialog licensesDialog;

    /**
     * One GetTextTemplate query lists every caption key the screen uses, so a single round trip
     * covers them all. It runs only from onCreate. Replies come as ACTION_RECEIVED_TEXT
     * broadcasts, which textReceiver hears only between onResume and onPause.
     */
    private void requestContent() {
        logDebug("requestContent");
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(), StringKey.about_adv_lbl.toString(), StringKey.lbl_version.toString(),
                StringKey.about_faq_lbl.toString(), StringKey.take_tour_tv.toString(), StringKey.about_terms_lbl.toString(),
                StringKey.about_faq_link.toString(), StringKey.about_support_link.toString(), StringKey.terms_of_use.toString(),
                StringKey.terms_btn.toString(), StringKey.btn_close.toString());
    }


    /**
     * A fresh WebView is inflated on every call and loads the licenses page from the app's assets.
     * The dialog's OK button has no listener, so pressing it only dismisses the dialog. The local
     * webView hides the field of the same name.
     */
    final void showOpenSourceLicenses() {
        WebView webView = (WebView) LayoutInflater.from(this).inflate(R.layout.activity_open_source_licenses, null);
        webView.loadUrl("file:///android_asset/open_source_licenses.html");

        licensesDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("Open Source Licenses")
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();

    }

    static void logDebug(String text) {
        Log.v("vococ4ui_AboutFragment", text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logDebug("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        View mainView = findViewById(R.id.content);
        supportButton = (Button) findViewById(R.id.supportBtn);
        faqButton = FaqViews.findFaqButton(mainView);
        termsButton = (Button) findViewById(R.id.aboutTermsBtn);
        advertLabel = (TextView) findViewById(R.id.aboutAdvLbl);
        versionLabel = (TextView) findViewById(R.id.aboutVocoVersion);
        openSourceLicensesButton = (Button) findViewById(R.id.openSrcLicensesBtn);
        closeImage = (ImageView) findViewById(R.id.close);

        // SRC_ATOP with white keeps the icon's shape and alpha but paints every visible pixel
        // white.
        Drawable closeDrawable = closeImage.getDrawable();
        closeDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        closeImage.setOnClickListener(new AboutBackListener(this));

        supportButton.setOnClickListener(new TakeTourClickListener(this));

        faqButton.setOnClickListener(new FaqClickListener(this));



        termsButton.setOnClickListener(new AboutTermsClickListener(this));



        openSourceLicensesButton.setOnClickListener(new AboutClickListener(this));


        requestContent();
    }


    @Override
    public void onPause() {
        super.onPause();
        logDebug("onPause");

        // Logging is deactivated only under the same tracking condition used in onResume. A
        // FacebookException is logged and swallowed, so the method still goes on to unregister the
        // receiver.
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (FacebookException fex) {
                logDebug("onPause-FacebookException");
            }
        }

        // Both registration and removal go through the LocalBroadcastManager for AppContext's
        // context, so the receiver is dropped from the same manager that holds it.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        logDebug("onResume");
        IntentFilter intent;

        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (FacebookException fex) {
                logDebug("onResume - FacebookException");
            }

            VocoUtils.trackError(this, "About Screen");
        }

        intent = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, intent);
    }

}
