/*
 * Opens a dialog showing the About screen's terms of use in a WebView when its button is clicked,
 * after logging and tracking the tap.
 */
package brivanor.com.voco.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import brivanor.com.voco.helpers.VocoUtils;

class TermsClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    TermsClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public void onClick(View v) {
        AboutFragment.logMessage("termsBtn");
        VocoUtils.trackEvent(this.fragment.getActivity(), "About Screen - ToS", "About Screen", "ToS", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        // A fresh WebView is built on each click and kept on the fragment, replacing the one from
        // any earlier click.
        this.fragment.webView = new WebView(this.fragment.getActivity());
        // termsHtml holds the terms_of_use template and closeText the btn_close template.
        // AboutTextReceiver sets both.
        this.fragment.webView.loadDataWithBaseURL(null, this.fragment.termsHtml, "text/html", "UTF-8", null);
        builder.setView(this.fragment.webView);
        // The dismiss listener receives this listener, which reaches the fragment through its
        // fragment field.
        builder.setNegativeButton(this.fragment.closeText, new TermsDismissClickListener(this));
        builder.show();
    }
}
