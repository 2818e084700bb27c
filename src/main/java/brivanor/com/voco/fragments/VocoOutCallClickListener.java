/*
 * Places a VocoOut call when a non-Voco contact's dialer is tapped, reusing the standard call
 * event with RcptType set to VocoOut. It holds the ContactInfo that was resolved when the row was
 * bound.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import brivanor.com.voco.helpers.JsonEvents;
import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class VocoOutCallClickListener implements View.OnClickListener
{

    final ContactListAdapter adapter;
    final ContactInfo contactInfo;

    VocoOutCallClickListener(ContactListAdapter adapter_, ContactInfo contactInfo_) {
        super();
        adapter = adapter_;
        contactInfo = contactInfo_;
    }

    @Override
    public void onClick(View v) {
        try {
            VocoUtils.trackEvent(adapter.fragment.getActivity(), "Contacts Screen - Voco Out Call", "Contacts Screen", "Voco Out Call", null, contactInfo.getFormattedNumber());

            JSONObject dataJson = JsonEvents.createCallEvent(contactInfo.getFormattedNumber(), contactInfo.getName(), null);
            // This field is the only difference from a Voco call event; only JSON errors are
            // caught, and tracking sits inside the try.
            dataJson.put("RcptType", "VocoOut");
            VocoUtils.sendMessage(dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
