/*
 * Handles Edit Details on the SMS verification screen: it records an analytics event, then asks
 * C3Service to send an Event message reporting an Edit button click on the SmsVerification screen.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ScreenName;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import org.json.JSONException;
import org.json.JSONObject;

class VerificationEditClickListener implements View.OnClickListener
{
    final VerificationActivity activity;

    VerificationEditClickListener(VerificationActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View v)
    {
        VocoUtils.trackEvent(activity, "SMS Screen - Edit Details", "SMS Screen", "Edit Details", null, null);
        // If building the JSON fails, nothing is sent, though the analytics event above is already
        // recorded.
        try {
            JSONObject jsonOutput = new JSONObject();
            jsonOutput.put("Type", ServerMessageType.Event.toString());
            jsonOutput.put("EventType", ClickEvent.Clicked.toString());
            jsonOutput.put("CurrentScreen", ScreenName.SmsVerification.toString());
            jsonOutput.put("ObjectName", ButtonAction.Edit.toString());

            // The message reaches C3Service through an explicit intent, in the dataToSend extra,
            // with a dbg extra naming this sender.
            Intent sendIntent = new Intent();
            sendIntent.setClass(AppContext.getContext(), C3Service.class);
            sendIntent.putExtra("dataToSend", jsonOutput.toString());
            sendIntent.putExtra("dbg", "VerificationEdit");
            AppContext.getContext().startService(sendIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
