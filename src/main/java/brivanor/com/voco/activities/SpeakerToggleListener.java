/*
 * Toggles the call's speakerphone on click. It gives a short vibration and flips the static
 * CallActivity.isSpeakerOn flag, then logs the matching event, swaps the button icon and tells the
 * static audioController to route audio to match.
 */
package brivanor.com.voco.activities;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

class SpeakerToggleListener implements View.OnClickListener {

    final CallActivity activity;

    SpeakerToggleListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 50 ms on every press, before the state changes.
        vibrator.vibrate(50);
        // The flag is static, so its state carries across CallActivity instances. The branch below
        // reads it after the flip: a press while off takes the on branch, and a press while on
        // takes the off branch.
        CallActivity.isSpeakerOn = !CallActivity.isSpeakerOn;
        if (CallActivity.isSpeakerOn) {
            VocoUtils.trackEvent(activity, "Outgoing Call - Speaker On", "Outgoing Call", "Speaker On", null, null);
            activity.speakerButton.setImageResource(R.drawable.dialer_speaker_on);
            CallActivity.audioController.setSpeakerOn(true);
        } else {
            VocoUtils.trackEvent(activity, "Outgoing Call - Speaker Off", "Outgoing Call", "Speaker Off", null, null);
            activity.speakerButton.setImageResource(R.drawable.dialer_speaker_off);
            CallActivity.audioController.setSpeakerOn(false);
        }
    }

}
