/*
 * Translates telephony callbacks into the shared C3Service's call fields and into JSON info
 * messages. onCallStateChanged updates callStatus, callPlaced, callOffHook and waitPromptPlayed
 * and drives the service's sound manager. It then reports the current status through msgHandler
 * for every callback. onServiceStateChanged keeps the last seen service state, so inService is
 * recomputed and a connectivity change is sent only when that state actually changes.
 */
package brivanor.com.voco.services;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import brivanor.com.voco.LineState;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.CallActivity;
import brivanor.com.voco.helpers.AudioRequestType;
import brivanor.com.voco.helpers.PromptType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CallStateListener extends PhoneStateListener {
    final C3Service service;
    /**
     * -1 is not one of the four states handled below, so the first service-state callback always
     * counts as a change.
     */
    int lastState = -1;

    public CallStateListener(C3Service service) {
        super();
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:

                C3Service.logD("IDLE 0");
                // Idle resets the line to Ready and turns the speaker off if CallActivity had it
                // on.
                service.callStatus = LineState.Ready.toString();

                if (CallActivity.isSpeakerOn) {
                    service.soundManager.setSpeakerOn(false);
                    CallActivity.isSpeakerOn = false;
                }

                // Only a call the service placed itself ends with stopping all audio and an
                // EndOfCall message. An idle that follows a call not placed by the service skips
                // this block.
                if (service.callPlaced) {
                    C3Service.logD("IDLE 1");
                    service.soundManager.stopAll();

                    C3Service.logD("IDLE 2");
                    service.callPlaced = false;
                    try {
                        JSONObject response = new JSONObject();
                        response.put("Type", ServerMessageType.Info.toString());
                        response.put("SubType", "EndOfCall");
                        C3Service.msgHandler.sendAsync(response, null);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (service.callOffHook) {
                    service.callPlaced = false;
                    service.callOffHook = false;
                }
                // Clearing the flag lets the wait prompt play again on the next off-hook.
                if (service.waitPromptPlayed) {
                    service.waitPromptPlayed = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING: //Incoming
                service.callStatus = LineState.Busy.toString();
                break;
            // Off-hook marks the line Busy and records callOffHook before the
            // VocoUtils.sleepMillis(500L) call, which runs on this callback's thread.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                service.callOffHook = true;
                service.callStatus = LineState.Busy.toString();
                VocoUtils.sleepMillis(500L);
                // The PleaseWait prompt plays at most once per placed call, because
                // waitPromptPlayed stays true until the next idle. The speaker is set from
                // CallActivity.isSpeakerOn before playback starts.
                if (service.callPlaced && !service.waitPromptPlayed) {
                    service.soundManager.setSpeakerOn(CallActivity.isSpeakerOn);
                    service.soundManager.playRequest(AudioRequestType.File, PromptType.PleaseWait.ordinal());
                    service.waitPromptPlayed = true;
                }
                break;
        }

        // Sent after the switch for every callback, so each one yields a CallStateChanged message.
        // A state not matched by the switch resends the previous callStatus.
        try {
            JSONObject infoJsonObj = new JSONObject();
            infoJsonObj.put("Status", service.callStatus);
            infoJsonObj.put("Type", ServerMessageType.Info.toString());
            infoJsonObj.put("SubType", "CallStateChanged");
            C3Service.msgHandler.sendAsync(infoJsonObj, null);
        }
        catch (Exception ex) {
            C3Service.logD(ex.toString());
        }

        super.onCallStateChanged(state, incomingNumber);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {

        C3Service.logD("B onServiceStateChanged " + lastState + " -> " + serviceState.getState());

        String str="UNKNOWN";

        // A repeated callback with the same state is ignored entirely, including the super call.
        if (lastState != serviceState.getState()) {
            lastState = serviceState.getState();
            // inService is reset first, so only STATE_IN_SERVICE sets it true. For example, a
            // change from IN_SERVICE to POWER_OFF sends "PhoneStateListener::POWER OFF" with
            // false.
            service.inService = false;
            switch (serviceState.getState()) {
                case ServiceState.STATE_IN_SERVICE:  str="IN_SERVICE"; service.inService = true; break;
                case ServiceState.STATE_OUT_OF_SERVICE:  str="OUT_OF SERVICE"; break;
                case ServiceState.STATE_EMERGENCY_ONLY: str="EMERGENCY_ONLY"; break;
                case ServiceState.STATE_POWER_OFF: str="POWER OFF"; break;
            }
            C3Service.logD("A onServiceStateChanged " + str);
            VocoUtils.sendConnectivityChanged("PhoneStateListener::" + str, service.inService);
            super.onServiceStateChanged(serviceState);
        }
    }
}
