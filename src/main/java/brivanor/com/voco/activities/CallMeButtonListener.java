/*
 * Handles a tap on the call-me button. It tracks the tap, strips dashes from the activity's msisdn
 * and sends an event intent to the service. It then greys out and disables the button so it cannot
 * be tapped again.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CallMeButtonListener implements View.OnClickListener {
    final CallMeActivity activity;

    CallMeButtonListener(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            CallMeActivity.logLife("click on call me btn");
            VocoUtils.trackEvent(activity, "Call Me Screen - Call Me Btn", "Call Me Screen", "Call Me Btn", null, null);
            Intent sendIntent = new Intent();
            JSONObject dataObj = new JSONObject();
            dataObj.put("Type", ServerMessageType.Event.toString());
            dataObj.put("EventType", ClickEvent.Clicked.toString());
            dataObj.put("ObjectName", ButtonAction.CallMe.toString());
            // The event JSON and the phone number travel as two separate extras, dataToSend and
            // user_msisdn.
            sendIntent.putExtra("dataToSend", dataObj.toString());
            // Dashes are stripped and written back to msisdn, e.g. "12-345-678" becomes
            // "12345678". Later reads see the stripped form.
            activity.msisdn = activity.msisdn.replace("-", "");
            sendIntent.putExtra("user_msisdn", activity.msisdn);
            VocoUtils.sendIntentToService(sendIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button is disabled and greyed even when building the JSON failed, because these
        // lines sit outside the try.
        activity.callMeButton.setEnabled(false);
        activity.callMeButton.setBackgroundColor(Color.GRAY);
    }
}
