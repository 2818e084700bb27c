/*
 * Rebuilds the contact list of the group chat screen when its broadcast arrives, from the shared
 * ContactInfo.savedContacts data; if that is null it only logs. The adapter is created on first
 * use, the list reloaded, selected entries put back in place, and the adapter set on the list
 * view.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.ContactEntry;
import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

class GroupChatContactsReceiver extends BroadcastReceiver {

    final GroupChatContactsActivity activity;

    GroupChatContactsReceiver(GroupChatContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ContactInfo.savedContacts == null) {
            VocoUtils.logVerbose("VocoContacts", "null");
        } else {
            if (activity.contactsAdapter == null) {
                activity.contactsAdapter = new ContactAdapter(activity);
            }
            // Each answer replaces activity.contacts, so the list shows its contacts once however
            // often the screen resumes. A selected contact keeps its entry, and so its marks.
            activity.contacts.clear();
            activity.contactsAdapter.loadContacts(ContactInfo.savedContacts);
            // Entries match by phone number, and each match is replaced by the selected object
            // itself, so later taps change the same object selectedContacts holds.
            for (ContactEntry selected : activity.selectedContacts)
                for (int i = 0; i < activity.contacts.size(); i++)
                    if (activity.contacts.get(i).getPhoneNumber().equals(selected.getPhoneNumber()))
                        activity.contacts.set(i, selected);
            activity.contactsList.setAdapter(activity.contactsAdapter);
        }
    }
}
