/*
 * Opens the contact details screen when a Voco contact row's dialer area is long-pressed. It uses
 * the contacts fragment's contactProfileOpen flag to guard against stacking screens. It builds a
 * GetContactInfo query as JSON from the item's ContactInfo and passes it as the contactInfo extra.
 * It differs from the non-Voco listener only in its analytics event name and in catching only
 * JSONException.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.ContactDetails;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import org.json.JSONException;
import org.json.JSONObject;

class ContactInfoLongClickListener implements View.OnLongClickListener
{
    final ContactListAdapter adapter;
    final LazyContactItem contact;

    ContactInfoLongClickListener(ContactListAdapter adapter_, LazyContactItem item) {
        super();
        adapter = adapter_;
        contact = item;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // Once set, the flag blocks every later long click handled here, because this class
            // never resets it.
            if (!adapter.fragment.contactProfileOpen) {
                adapter.fragment.contactProfileOpen = true;
                ContactsFragment.logDebug("_onClick alreadyOpenContactProfile:" + adapter.fragment.contactProfileOpen);
                VocoUtils.trackEvent(adapter.fragment.getActivity(), "ContactScreen - Contact Info", "Contact Screen", "Contact Info", null, contact.getItem().getFormattedNumber());

                JSONObject contactDetails = new JSONObject();
                contactDetails.put("Type", ServerMessageType.Query.toString());
                contactDetails.put("SubType", EventType.GetContactInfo.toString());
                contactDetails.put("Name", contact.getItem().getName());
                contactDetails.put("RegularNumber", contact.getItem().getPhoneNumber());
                contactDetails.put("PhoneNumber", contact.getItem().getFormattedNumber());
                contactDetails.put("IsVoco", contact.getItem().isVoco());
                contactDetails.put("FromRecent", false);
                // Keeps the service's static fromRecent flag in step with the FromRecent false
                // field.
                C3Service.fromRecent = false;

                Intent intent = new Intent(adapter.fragment.getActivity(), ContactDetails.class);
                intent.putExtra("contactInfo", contactDetails.toString());
                adapter.fragment.startActivity(intent);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // The long click is always reported as handled, whether or not a screen was opened.
        return true;
    }
};
