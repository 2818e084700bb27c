/*
 * Shows one try-again message. initViews binds the text view and requests the try_again_msg
 * template, and textReceiver listens for ACTION_RECEIVED_TEXT only between onResume and onPause.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

public class TryAgainActivity extends LifecycleLoggingActivity {

    TextView messageText;
    BroadcastReceiver textReceiver = new TryAgainTextReceiver(this);

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set.
     */
    public void initViews() {
        messageText = (TextView) findViewById(R.id.tryAgainText);
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(), StringKey.try_again_msg.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared context has to be set before onResume registers the receiver through it.
        AppContext.setContext(this);
        setContentView(R.layout.activity_try_again);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each registration here is removed in onPause, so repeated resumes do not stack
        // receivers.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT));
    }
}
