/*
 * Hangs up the call shown by a CallActivity when its reject view is clicked. It first logs an
 * analytics event whose wording and last argument depend on the call's direction.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class RejectCallListener implements View.OnClickListener {

    final CallActivity activity;

    RejectCallListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Outgoing calls log the dialled line1, while incoming calls log the caller taken from the
        // launching intent's Src extra.
        if (!activity.isIncoming) {
            VocoUtils.trackEvent(activity, "Outgoing Call - Reject", "Outgoing Call", "Reject", null, activity.line1);
        } else {
            VocoUtils.trackEvent(activity, "Incoming Call - Rejected", "Incoming Call", "Rejected", null, activity.getIntent().getStringExtra("Src"));
        }
        // The hang-up runs after the event is logged, whichever branch was taken.
        CallActivity.performHangUp(activity, false);
    }

}
