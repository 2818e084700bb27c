/*
 * Sends a CheckMsisdn query when SimSwitchFragment's update button is clicked. The prefix and
 * number fields are trimmed and saved on the fragment, so " 44 " becomes 44. They are then packed
 * with the SIM country ISO and FromMenu true into a Query message for VocoUtils.sendMessage. The
 * tap is tracked before the message is built.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.TelephonyHelper;
import brivanor.com.voco.helpers.VocoUtils;

class UpdateClickListener implements View.OnClickListener {
    final SimSwitchFragment fragment;

    UpdateClickListener(SimSwitchFragment simSwitchFragment) {
        this.fragment = simSwitchFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.countryPrefix = this.fragment.prefixField.getText().toString().trim();
        this.fragment.msisdn = this.fragment.msisdnField.getText().toString().trim();
        JSONObject sendObject = new JSONObject();
        VocoUtils.trackEvent(this.fragment.getActivity(), "SIM Change Screen - Update", "SIM Change Screen", "Update", null, null);
        try {
            sendObject.put("Type", ServerMessageType.Query.toString());
            sendObject.put("SubType", EventType.CheckMsisdn.toString());
            sendObject.put("Msisdn", this.fragment.msisdn);
            sendObject.put("CountryPrefix", this.fragment.countryPrefix);
            sendObject.put("MsisdnCountryCode2", TelephonyHelper.getSimCountryIso());
            sendObject.put("FromMenu", true);
            // sendMessage sits inside the try, so if any put throws, nothing is sent and the error
            // is only printed.
            VocoUtils.sendMessage(sendObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
