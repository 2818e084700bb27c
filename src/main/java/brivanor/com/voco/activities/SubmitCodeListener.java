/*
 * Handles the submit button for the call-me verification code. A code of at least five characters
 * is sent to the server as a VerificationCode click event. A shorter code is tracked and shows an
 * alert instead.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitCodeListener implements View.OnClickListener {
    final CallMeActivity activity;

    SubmitCodeListener(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String val = activity.callMeCodeInput.getText().toString();
        CallMeActivity.logLife("click on send code");
        VocoUtils.trackEvent(activity, "Call Me Screen - Submit Code", "Call Me Screen", "Submit Code", null, null);
        // Only the length is checked. "1234" brings up the alert, while "12345" or "abcde" is sent
        // as typed, with no check on the characters.
        if (val.length() >= 5) {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("Type", ServerMessageType.Event.toString());
                dataObj.put("EventType", ClickEvent.Clicked.toString());
                dataObj.put("ObjectName", ButtonAction.VerificationCode.toString());
                // The code is read from the input again rather than taken from val, so the value
                // sent is whatever the field holds at this point.
                dataObj.put("Code", activity.callMeCodeInput.getText().toString());
                VocoUtils.sendMessage(dataObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            VocoUtils.trackEvent(activity, "Popup - Bad Registration Code", "Popup", "Bad Registration Code", null, null);
            // The alert title is the fixed text "Voco", not the stored vocoTitle label.
            activity.alertBuilder.setTitle("Voco");
            // The alert body is badCodeMessage, which CallMeLabelReceiver sets from the call_me_code_msg
            // template.
            activity.alertBuilder.setMessage(activity.badCodeMessage);
            activity.alertBuilder.show();
        }

    }
}
