/*
 * Opens the contact details screen when a non-Voco contact row's dialer area is long-pressed. The
 * contacts fragment's contactProfileOpen flag guards the action; this listener sets it and never
 * clears it. The contact's name, numbers and Voco status travel as a JSON string in the
 * contactInfo extra, tagged as a GetContactInfo query.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.ContactDetails;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import org.json.JSONObject;

class ContactDetailsLongClickListener implements View.OnLongClickListener
{
    final ContactListAdapter adapter;
    final LazyContactItem contact;

    ContactDetailsLongClickListener(ContactListAdapter adapter_, LazyContactItem item) {
        super();
        adapter = adapter_;
        contact = item;
    }

    @Override
    public boolean onLongClick(View v) {

        try {
            // While the flag is set, a long press does nothing but is still reported as handled.
            if (!adapter.fragment.contactProfileOpen) {
                adapter.fragment.contactProfileOpen = true;
                ContactsFragment.logDebug("_onClick alreadyOpenContactProfile:" + adapter.fragment.contactProfileOpen);
                VocoUtils.trackEvent(adapter.fragment.getActivity(), "Contact Screen - Contact Info", "Contact Screen", "Contact Info", null, contact.getItem().getFormattedNumber());

                JSONObject contactDetails = new JSONObject();
                contactDetails.put("Type", ServerMessageType.Query.toString());
                contactDetails.put("SubType", EventType.GetContactInfo.toString());
                contactDetails.put("Name", contact.getItem().getName());
                contactDetails.put("RegularNumber", contact.getItem().getPhoneNumber());
                contactDetails.put("PhoneNumber", contact.getItem().getFormattedNumber());
                contactDetails.put("IsVoco", contact.getItem().isVoco());
                contactDetails.put("FromRecent", false);
                // Clears the service's static fromRecent flag so it matches the FromRecent false
                // field sent to the details screen.
                C3Service.fromRecent = false;

                Intent intent = new Intent(adapter.fragment.getActivity(), ContactDetails.class);
                intent.putExtra("contactInfo", contactDetails.toString());
                adapter.fragment.startActivity(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning true consumes the long click, so the view does not also fire a normal click
        // for it.
        return true;
    }
};
