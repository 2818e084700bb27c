/*
 * Handles a tap on the phone-number edit control of the call-me screen. It tracks the tap and
 * sends a Clicked event for the Edit button. The event carries CurrentScreen set to CallMe, so the
 * receiver can tell which screen the edit came from.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ScreenName;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CallMeEditListener implements View.OnClickListener {
    final CallMeActivity activity;

    CallMeEditListener(CallMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            CallMeActivity.logLife("click on phone edit");
            VocoUtils.trackEvent(activity, "Call Me Screen - Edit Btn", "Call Me Screen", "Edit Btn", null, null);
            JSONObject dataObj = new JSONObject();
            dataObj.put("Type", ServerMessageType.Event.toString());
            dataObj.put("EventType", ClickEvent.Clicked.toString());
            dataObj.put("ObjectName", ButtonAction.Edit.toString());
            dataObj.put("CurrentScreen", ScreenName.CallMe.toString());
            // The JSON is sent straight through sendMessage, not wrapped in a service intent as
            // the call-me button does.
            VocoUtils.sendMessage(dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
