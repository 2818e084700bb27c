/*
 * Answers an incoming call on tap: it tracks the event with the call intent's Src extra as the
 * last argument, then calls answerCall on the activity.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class CallAnswerListener implements View.OnClickListener {

    final CallActivity activity;

    CallAnswerListener(CallActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        VocoUtils.trackEvent(activity, "Incoming Call - Answered", "Incoming Call",
                "Answered", null, activity.getIntent().getStringExtra("Src"));
        activity.answerCall();
    }
}
