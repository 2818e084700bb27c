/*
 * Reports the agree click on the updated-terms dialog to the server as a JSON Clicked event named
 * "AgreeUpdateTC", then closes the dialog.
 */
package brivanor.com.voco.helpers;

import android.view.View;

import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;

import org.json.JSONException;
import org.json.JSONObject;

class AgreeTermsListener implements View.OnClickListener {
    final DialogHelper dialogHelper;
    AgreeTermsListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", ServerMessageType.Event.toString());
            obj.put("EventType", ClickEvent.Clicked.toString());
            obj.put("ObjectName", "AgreeUpdateTC");
            // The message is sent before finish(); if any put throws, neither the send nor the
            // finish happens.
            VocoUtils.sendMessage(obj.toString());
            dialogHelper.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
