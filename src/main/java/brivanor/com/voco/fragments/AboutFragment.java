/*
 * Shows the About screen. Once the view exists, it binds the support, FAQ and terms buttons to
 * their listeners and asks for the ten text templates the screen needs. Answers arrive as
 * ACTION_RECEIVED_TEXT local broadcasts, which aboutReceiver gets only while the fragment is
 * resumed: it is registered in onResume and unregistered in onPause. When tracking is enabled,
 * those same two callbacks also activate and deactivate app event logging.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.EventType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.FaqViews;
import brivanor.com.voco.helpers.VocoUtils;

public class AboutFragment extends Fragment {
    Button supportButton;
    Button contactButton;
    Button termsButton;
    TextView adLabel;
    TextView versionLabel;
    String closeText;
    WebView webView;
    Uri faqUri;
    Uri supportUri;
    String termsHtml;
    /**
     * Created with the fragment and kept for its whole life, so onPause unregisters the same
     * instance that onResume registered.
     */
    BroadcastReceiver aboutReceiver = new AboutTextReceiver(this);

    /**
     * Sends one GetTextTemplate query that carries all ten keys at once, rather than one query per
     * label.
     */
    private void loadTemplates() {
        logMessage("requestContent");
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.about_adv_lbl.toString(),
                StringKey.lbl_version.toString(),
                StringKey.about_faq_lbl.toString(),
                StringKey.take_tour_tv.toString(),
                StringKey.about_terms_lbl.toString(),
                StringKey.about_faq_link.toString(),
                StringKey.about_support_link.toString(),
                StringKey.terms_of_use.toString(),
                StringKey.terms_btn.toString(),
                StringKey.btn_close.toString());
    }

    /**
     * Writes a verbose log line under one fixed tag, so this screen's lifecycle steps can be
     * filtered together.
     */
    static void logMessage(String message) {
        Log.v("vococ4ui_AboutFragment", message);
    }

    /**
     * Overridden only to log the call; the animation itself comes unchanged from the base class.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        logMessage("onCreateAnimation");
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logMessage("onCreateView");
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        logMessage("onPause");
        // A FacebookException is logged and swallowed, so the receiver below is still
        // unregistered.
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.deactivateApp(getActivity(), getActivity().getString(R.string.app_id));
            } catch (FacebookException ex){
                logMessage("onPause-FacebookException");
            }
        }
        // Pairs with the registration in onResume, so template answers are not handled while the
        // screen is paused.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(aboutReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        logMessage("onResume");
        if (VocoUtils.isTrackingEnabled()) {
            try {
                AppEventsLogger.activateApp(getActivity(), getActivity().getString(R.string.app_id));
            } catch (FacebookException ex) {
                logMessage("onResume - FacebookException");
            }
            // Runs after activation, and only when tracking is enabled, passing this screen's
            // name.
            VocoUtils.trackError(getActivity(), "About Screen");
        }
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(aboutReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logMessage("onViewCreated");
        supportButton = (Button) view.findViewById(R.id.supportBtn);
        // The FAQ button is found through the FaqViews helper rather than by id here, and then
        // gets FaqClickListener.
        contactButton = FaqViews.findFaqButton(view);
        termsButton = (Button) view.findViewById(R.id.aboutTermsBtn);
        adLabel = (TextView) view.findViewById(R.id.aboutAdvLbl);
        versionLabel = (TextView) view.findViewById(R.id.aboutVocoVersion);
        supportButton.setOnClickListener(new AboutTakeTourListener(this));
        contactButton.setOnClickListener(new FaqClickListener(this));
        termsButton.setOnClickListener(new TermsClickListener(this));
        // Requested last, after every view field above has been set.
        loadTemplates();
    }

}
