/*
 * Back button of the SIM-change popup: tracks the click and sends the server a Clicked event whose
 * ObjectName is the popup name plus ".Back".
 */
package brivanor.com.voco.helpers;

import android.view.View;

import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;

import org.json.JSONException;
import org.json.JSONObject;

class SimChangeBackListener implements View.OnClickListener{
    final DialogHelper dialogHelper;
    SimChangeBackListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        try {
            VocoUtils.trackEvent(dialogHelper, "SIM Change Popup - Back Btn", "SIM Change Popup", "Back Btn", null, null);
            JSONObject obj = new JSONObject();
            obj.put("Type", ServerMessageType.Event.toString());
            obj.put("EventType", ClickEvent.Clicked.toString());
            // E.g. a popupName of "simChangedPopup" gives "simChangedPopup.Back".
            obj.put("ObjectName", dialogHelper.popupName + ".Back");
            // The dialog is not finished here; in this package, PopupFinishReceiver closes it when
            // a matching broadcast arrives.
            VocoUtils.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
