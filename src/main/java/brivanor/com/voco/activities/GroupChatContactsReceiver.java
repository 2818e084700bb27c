package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Loads ContactInfo.savedContacts into the contacts list whenever this broadcast arrives.
 */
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
            // The adapter is created once and reused on later broadcasts.
            if (activity.contactsAdapter == null) {
                activity.contactsAdapter = new ContactAdapter(activity);
            }
            // loadContacts appends to activity.contacts, so each broadcast adds the saved contacts
            // again instead of replacing them.
            activity.contactsAdapter.loadContacts(ContactInfo.savedContacts);
            activity.contactsList.setAdapter(activity.contactsAdapter);
        }
    }
}
