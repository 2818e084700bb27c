/*
 * Shows a web page in a WebView, taking its address from the launching intent's url extra.
 * onCreate enables JavaScript, attaches a bridge object, a progress chrome client and a view
 * client, and sets a custom toolbar whose close view gets a click listener before the page loads.
 * updateProgress is the package-visible entry for moving the progress bar, and back steps through
 * the page history before leaving the screen.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.AppActiveInfo;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

public class WebViewActivity extends LifecycleLoggingAppCompatActivity {

    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    private void setupToolbar() {
        // Must run after setCustomView in onCreate, because the close view is looked up inside the
        // custom toolbar layout; the image is tinted white.
        ImageView image = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.close);
        image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        image.setOnClickListener(new WebViewCloseClickListener(this));
    }

    final void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // A value of 100 means loading finished, so the bar is hidden. For example, 40 keeps it
        // visible at 40 of the maximum 100 set in resetProgress.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the maximum to 100 to match the value updateProgress treats as finished, and starts
     * hidden at zero.
     */
    private void resetProgress() {
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
    }

    static void log(String message) {
        VocoUtils.logVerbose("WebView", message);
    }

    @Override
    public void onBackPressed() {
        log("back Pressed");
        // Goes back through the page history first; back closes the screen only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Intent intent = getIntent();
        // Defaults to an empty string when the intent carries no url extra.
        url = "";
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        resetProgress();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge object under the name cbPlans, which needs the JavaScript
        // setting enabled above.
        webView.addJavascriptInterface(new WebViewJsInterface(this, this), "cbPlans");
        webView.setWebChromeClient(new WebViewProgressChromeClient(this));
        webView.setWebViewClient(new WebViewUrlClient(this));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.toolbar_webview);
        setupToolbar();
        // Loaded last, after the clients and the bridge are attached, so they observe the first
        // load.
        webView.loadUrl(url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with AppActiveInfo.onPause in onPause.
        AppActiveInfo.onResume(this);
        log("onResume");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (FacebookException e) {
                log("onResume FacebookException");
            }
            // Reported only when tracking is enabled, after the app-events activation.
            VocoUtils.trackError(this, "Profile Assignment Screen");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
        AppActiveInfo.onPause(this);
    }

}
