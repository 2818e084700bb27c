/*
 * Handles the Update button of the SIM change popup. It records an analytics event, then sends the
 * server a CheckMsisdn query built from the typed number, the typed country prefix and the SIM's
 * country code.
 */
package brivanor.com.voco.helpers;

import android.view.View;
import android.widget.EditText;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateSimClickListener implements View.OnClickListener {

    final DialogHelper dialogHelper;
    final EditText prefixInput;

    UpdateSimClickListener(DialogHelper dialogHelper, EditText prefixInput) {

        this.dialogHelper = dialogHelper;
        this.prefixInput = prefixInput;
    }

    @Override
    public void onClick(View v) {

        try {

            VocoUtils.trackEvent(dialogHelper, "SIM Change Popup - Update Btn", "SIM Change Popup", "Update Btn", null, null);

            // Both values are sent as typed, without trimming or checking, so an empty field sends
            // an empty string.
            String msisdn = dialogHelper.msisdnEdit.getText().toString();
            String prefix = prefixInput.getText().toString();

            JSONObject json = new JSONObject();
            json.put("Type", ServerMessageType.Query.toString());
            json.put("SubType", EventType.CheckMsisdn.toString());
            json.put("Msisdn", msisdn);
            json.put("CountryPrefix", prefix);
            json.put("MsisdnCountryCode2", TelephonyHelper.getSimCountryIso());
            json.put("FromMenu", false);
            // A JSONException while building is only printed, so no query is sent.
            VocoUtils.sendMessage(json.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
