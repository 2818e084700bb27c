/*
 * When the contacts-loaded broadcast arrives, moves the static ContactInfo.savedContacts into the
 * picker's list. It creates the adapter on first use and attaches it to the list view.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

class ContactsLoadedReceiver extends BroadcastReceiver {
    final CashContacts contacts;

    ContactsLoadedReceiver(CashContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null savedContacts is only logged, so the list stays as it was.
        if (ContactInfo.savedContacts == null) {
            VocoUtils.logVerbose("VocoContacts", "null");
        } else {

            if (contacts.contactsAdapter == null)
                contacts.contactsAdapter = new ContactsAdapter(contacts);

            // Each broadcast appends the whole saved array again. Two broadcasts with the same
            // data show every contact twice.
            contacts.contactsAdapter.addContacts(ContactInfo.savedContacts);
            contacts.contactsList.setAdapter(contacts.contactsAdapter);
        }
    }
}
