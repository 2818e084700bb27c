/*
 * Declines a call by dismissing the reject dialog first, then hanging up through
 * CallActivity.performHangUp with false as its flag.
 */
package brivanor.com.voco.activities;

import android.view.View;

class CallDeclineListener implements View.OnClickListener {

    final CallActivity activity;

    CallDeclineListener(CallActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.rejectDialog.dismiss();
        CallActivity.performHangUp(activity, false);
    }
}
