/*
 * Handles the broadcast for contacts without voco. It may replace the shared updatedContacts list
 * with deletedContacts and enable ContactInfo. It then finishes the search and refreshes the list,
 * unless the shared query changed and restarted.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.helpers.ContactInfo;

class NonVocoContactsReceiver extends BroadcastReceiver {
    final ContactsFragment fragment;

    NonVocoContactsReceiver(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("dbg");
        ContactsFragment.logDebug("non_voco_contacts_rcvr::onReceive " + ContactsFragment.countItems(ContactInfo.updatedContacts) + "," + ContactsFragment.countItems(ContactInfo.deletedContacts) + "," + ContactsFragment.searchQuery.isEmpty() + ",dbg=" + stringExtra);
        // Replaces when ContactInfo is disabled, updatedContacts is null, deletedContacts exists
        // while no search text is set, or updatedContacts is shorter. With 3 updated, 5 deleted
        // and search text "ab", updatedContacts becomes the 5-item array and enabled is unchanged.
        if (!ContactInfo.enabled || ContactInfo.updatedContacts == null || ((ContactInfo.deletedContacts != null && ContactsFragment.searchQuery.isEmpty()) || ContactsFragment.countItems(ContactInfo.updatedContacts) < ContactsFragment.countItems(ContactInfo.deletedContacts))) {
            ContactInfo.updatedContacts = ContactInfo.deletedContacts;
            // Enables only when the new list is non-null and the search is empty.
            if (!(ContactInfo.updatedContacts == null || !ContactsFragment.searchQuery.isEmpty())) {
                ContactInfo.enabled = true;
            }
        }
        if (!ContactsFragment.searchQuery.restartIfChanged("nonvoco")) {
            ContactsFragment.searchQuery.setDone();
            this.fragment.itemLoader.refresh();
        }
    }
}
