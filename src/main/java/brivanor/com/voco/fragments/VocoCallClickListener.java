/*
 * Places a Voco call when a Voco contact's dialer is tapped. It records an analytics event, builds
 * a call event from the contact's formatted number and name, and sends it as a JSON string.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import brivanor.com.voco.helpers.JsonEvents;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONObject;

class VocoCallClickListener implements View.OnClickListener
{

    final ContactListAdapter adapter;
    final LazyContactItem contact;

    VocoCallClickListener(ContactListAdapter adapter_, LazyContactItem contact_) {
        super();
        adapter = adapter_;
        contact = contact_;
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before the try, so the event is recorded even when building or sending the
        // call fails.
        VocoUtils.trackEvent(adapter.fragment.getActivity(), "Contacts Screen - Voco Call", "Contacts Screen", "Voco Call",null,contact.getItem().getFormattedNumber());
        try{
            JSONObject callObj = JsonEvents.createCallEvent(contact.getItem().getFormattedNumber(), contact.getItem().getName(),null);

            VocoUtils.sendMessage(callObj.toString());

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
