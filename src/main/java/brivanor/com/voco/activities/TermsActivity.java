/*
 * Shows a terms screen with a close button and a web view, sets the shared context, and requests
 * its texts when created. It registers its text receiver on resume, keeps it while paused and
 * removes it when the activity is destroyed.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.Button;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Terms screen. loadTexts queries its text templates, and textReceiver listens for
 * ACTION_RECEIVED_TEXT while registered.
 */
public class TermsActivity extends LifecycleLoggingActivity {

    Button closeButton;
    WebView termsWebView;

    BroadcastReceiver textReceiver = new TermsTextReceiver(this);

    public void loadTexts() {
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.terms_btn.toString(),
                StringKey.terms_screen_header.toString(),
                StringKey.terms_of_use.toString(),
                StringKey.btn_close.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, because the receiver is registered and removed through
        // AppContext.getContext.
        AppContext.setContext(this);
        setContentView(R.layout.activity_terms);
        loadTexts();
        closeButton = (Button) findViewById(R.id.newCloseTermsBtn);
        // Closing is handled by a separate listener that is given this activity.
        closeButton.setOnClickListener(new TermsCloseClickListener(this));
        termsWebView = (WebView) findViewById(R.id.termsView);

        Intent intent = getIntent();
        if (intent.hasExtra("terms_link")) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver, registered once on each resume, is kept while paused and removed here.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
    }

    @Override
    protected void onPause() {
        // Leaves textReceiver registered, so texts that arrive while paused still reach it.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT.toString());
        // Unregistered first, so it is registered once however often the screen resumes.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, filter);
        // The screen is logged for error tracking only when tracking is enabled.
        if (VocoUtils.isTrackingEnabled()) {
            VocoUtils.trackError(this, "T&C Screen");
        }
    }

    @Override
    protected void onStart() {
        // onStart and onStop only call through to the superclass.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
