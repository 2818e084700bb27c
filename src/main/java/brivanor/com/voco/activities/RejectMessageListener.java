/*
 * On click, logs a reject-with-message event, then either opens the CallActivity's reject dialog
 * or shows a toast when the caller has no number.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.Toast;

import brivanor.com.voco.helpers.VocoUtils;

class RejectMessageListener implements View.OnClickListener {

    final CallActivity activity;

    RejectMessageListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VocoUtils.trackEvent(activity, "Incoming Call - Reject With A Message", "Incoming Call", "Reject With A Message", null, activity.getIntent().getStringExtra("Src"));

        // An empty source means the number is unknown, so there is nobody to send a chat message
        // to. source must be non-null here, since isEmpty is called on it.
        if (activity.source.isEmpty()) {
            Toast.makeText(activity, "Sorry, but you cannot reject an Unknown number with chat message", Toast.LENGTH_SHORT).show();
        } else {
            activity.showRejectDialog();
        }
    }

}
