package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Shows termsHtml as HTML inside a dialog when the terms button is tapped.
 */
class AboutTermsClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutTermsClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AboutActivity.logDebug("termsBtn");
        VocoUtils.trackEvent(activity, "About Screen - ToS", "About Screen", "ToS", null, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each tap builds a new WebView and stores it on the activity, replacing the previous one.
        activity.webView = new WebView(activity);
        // termsHtml is passed as the page content itself, not fetched as an address.
        activity.webView.loadDataWithBaseURL(null, activity.termsHtml, "text/html", "UTF-8", null);
        builder.setView(activity.webView);
        // closeButtonText serves as the label of the dismiss button.
        builder.setNegativeButton(activity.closeButtonText, new DialogDismissListener(this));
        builder.show();
    }
}
