/*
 * Handles the Later button of the SIM change popup. It records an analytics event, tells the
 * server that the popup's Later object was clicked, then finishes the DialogHelper.
 */
package brivanor.com.voco.helpers;

import android.view.View;

import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;

import org.json.JSONException;
import org.json.JSONObject;

class LaterSimClickListener implements View.OnClickListener {

    final DialogHelper dialogHelper;

    LaterSimClickListener(DialogHelper dialogHelper) {

        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {

        try {

            VocoUtils.trackEvent(dialogHelper, "SIM Change Popup - Later Btn", "SIM Change Popup", "Later Btn", null, null);
            JSONObject event1 = new JSONObject();
            event1.put("Type", ServerMessageType.Event.toString());
            event1.put("EventType", ClickEvent.Clicked.toString());
            // The object name is the helper's popupName with ".Later" appended.
            event1.put("ObjectName", dialogHelper.popupName + ".Later");

            VocoUtils.sendMessage(event1.toString());

            // finish runs only after the message is sent; a JSONException skips it.
            dialogHelper.finish();

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
