/*
 * Turns call-progress broadcasts into UI and audio changes on the owning CallActivity. Each intent
 * carries a CallAction extra holding JSON with Action (an AbortChoice name), State (a CallState
 * name) and Text. The handling is chosen by three keys in turn: whether the call is incoming, then
 * Action, then State. Combinations not listed are ignored. The audio controller is static on
 * CallActivity, so it is shared with the activity and any other code that reaches it.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.AbortChoice;
import brivanor.com.voco.CallState;
import brivanor.com.voco.helpers.AudioRequestType;
import brivanor.com.voco.helpers.ToneType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CallActionReceiver extends BroadcastReceiver
{
    final CallActivity activity;

    CallActionReceiver(CallActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Any exception from parsing is printed and dropped, so a bad broadcast never leaves this
     * method. That covers a missing key, which throws JSONException, and an Action or State that
     * names no enum constant, which makes valueOf throw IllegalArgumentException.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            processCallAction(context, intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Example: on an outgoing call, {"Action":"Abort","State":"Busy","Text":"Busy"} shows "Busy",
     * plays the busy tone and schedules the delayed task. All three keys are read before any
     * branch runs, so a State that only the other direction uses must still be a valid CallState
     * name.
     */
    public void processCallAction(Context context, Intent intent) throws JSONException
    {
        String action = intent.getStringExtra("CallAction");
        JSONObject jsonObj = new JSONObject(action);
        String answer = jsonObj.getString("Action");
        AbortChoice objAnswer = AbortChoice.valueOf(answer);
        String callAction = jsonObj.getString("State");
        CallState callState = CallState.valueOf(callAction);
        String msg = jsonObj.getString("Text");

        // isIncoming is read on every broadcast, so the same JSON can lead to different handling
        // depending on the direction of the call.
        if (activity.isIncoming)
        {
            switch (objAnswer)
            {
                case Continue:
                {
                    switch (callState)
                    {
                        case Aborted:
                        case Timeout:
                        {
                            // Audio is stopped before endCall so that no ringtone or tone keeps
                            // playing after the call ends.
                            CallActivity.audioController.stopAll();
                            activity.endCall();
                        }
                        break;
                        // While an incoming call is still ringing, the server text is just shown;
                        // no audio or lifecycle change happens here.
                        case IncomingCall:
                        {
                            activity.stateText.setText(msg);
                        }
                        break;
                    }
                }
                break;
                case Abort:
                {
                    switch (callState)
                    {
                        case Aborted:
                        case Close:
                        case HangedUp:
                        case Timeout:
                        {
                            CallActivity.audioController.stopAll();
                            activity.endCall();
                            break;
                        }
                    }
                    break;
                }
            }
        }
        else
        {
            switch (objAnswer)
            {
                case Continue:
                {
                    switch (callState)
                    {
                        // ServerAcked on an outgoing call only replaces the status text.
                        case ServerAcked:
                        {
                            activity.stateText.setText(msg);
                            break;
                        }

                        // Ringing is tracked as an event, its text gets a "..." suffix, and the
                        // ringtone tone starts. The tone is passed by ordinal, so it depends on
                        // the order of the ToneType constants.
                        case Ringing:
                        {
                            VocoUtils.trackEvent(activity, "Outgoing Call - Ringing", "Outgoing Call", "Ringing", null, activity.line1);
                            activity.stateText.setText(msg + "...");
                            CallActivity.audioController.playRequest(AudioRequestType.ToneGenerate, ToneType.Ringtone.ordinal());
                            break;
                        }
                    }
                    break;
                }
                case Abort:
                {
                    switch (callState)
                    {
                        // Close alone only schedules the delayed task. The other states that do so
                        // also show the server text first.
                        case Close:
                        {
                            activity.scheduleDelayedTask();
                            break;
                        }

                        case HangedUp:
                        {
                            VocoUtils.trackEvent(activity, "Outgoing Call - Hunged Up", "Outgoing Call", "Hunged Up", null, activity.line1);
                            activity.stateText.setText(msg);
                            CallActivity.audioController.playRequest(AudioRequestType.ToneGenerate, ToneType.Busy.ordinal());
                            activity.scheduleDelayedTask();
                            break;
                        }

                        // Aborted and Timeout end an outgoing call at once instead of scheduling
                        // the delayed task.
                        case Aborted:
                        case Timeout:
                        {
                            activity.endCall();
                            break;
                        }

                        // Busy, HangedUp and NoAnswer all play the Busy tone and then schedule the
                        // delayed task.
                        case Busy:
                        {
                            VocoUtils.trackEvent(activity, "Outgoing Call  - Busy", "Outgoing Call",  "Busy", null, activity.line1);
                            activity.stateText.setText(msg);
                            CallActivity.audioController.playRequest(AudioRequestType.ToneGenerate, ToneType.Busy.ordinal());
                            activity.scheduleDelayedTask();
                            break;
                        }

                        // NotConnected and UserNotAvailable show the text and schedule the delayed
                        // task without playing any tone.
                        case NotConnected:
                        {
                            activity.stateText.setText(msg);
                            activity.scheduleDelayedTask();
                            break;
                        }

                        case NoAnswer:
                        {
                            VocoUtils.trackEvent(activity, "Outgoing Call - No Answer", "Outgoing Call", "No Answer", null, activity.line1);
                            activity.stateText.setText(msg);
                            CallActivity.audioController.playRequest(AudioRequestType.ToneGenerate, ToneType.Busy.ordinal());
                            activity.scheduleDelayedTask();
                            break;
                        }

                        case UserNotAvailable:
                        {
                            VocoUtils.trackEvent(activity, "Outgoing Call - User Unavailable", "Outgoing Call", "User Unavailable", null, activity.line1);
                            activity.stateText.setText(msg);
                            activity.scheduleDelayedTask();
                            break;
                        }
                    }

                    break;
                }
            }
        }
    }
}
