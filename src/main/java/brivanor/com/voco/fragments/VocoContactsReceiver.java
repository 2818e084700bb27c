/*
 * Handles the broadcast for voco contacts. onReceive hands the work to a VocoReceiveThread, which
 * calls handleReceive off the main thread. handleReceive posts the UI switch from the permission
 * prompt to the list and adjusts the shared ContactInfo lists when no search text is set. It then
 * either finishes the search and refreshes, or requests the non-voco contacts.
 */
package brivanor.com.voco.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

class VocoContactsReceiver extends BroadcastReceiver {
    final ContactsFragment fragment;

    VocoContactsReceiver(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    public void onReceive(Context context, Intent intent) {
        ContactsFragment.logDebug("voco_contacts_rcvr::onReceive dbg=" + intent.getStringExtra("dbg"));
        // Each broadcast gets its own thread, and onReceive returns at once.
        new VocoReceiveThread(this, context, intent).start();
    }

    void handleReceive(Context context, Intent intent) {
        // The fragment may already be detached when the thread runs.
        if (this.fragment.getActivity() == null) {
            ContactsFragment.logDebug("voco_contacts_rcvr getActivity()==null");
            return;
        }
        int checkSelfPermission = ActivityCompat.checkSelfPermission(this.fragment.getActivity(), Manifest.permission.READ_CONTACTS);
        ContactsFragment.logDebug("contacts_fragment : _voco");
        // Without the permission only the logs run.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 1");
        } else if (ContactsFragment.searchQuery.restartIfChanged("voco")) {
            return;
        } else {
            ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 2");
            this.fragment.getActivity().runOnUiThread(new VocoUiUpdateRunnable(this));
            ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 4");
            boolean forceClear = false;
            // Only without search text does pendingContacts take savedContacts. When ContactInfo
            // is also enabled, either a non-null updatedContacts is copied into deletedContacts or
            // an existing deletedContacts is kept, and both cases set forceClear.
            if (ContactsFragment.searchQuery.isEmpty()) {
                ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 5");
                ContactInfo.pendingContacts = ContactInfo.savedContacts;
                if (ContactInfo.enabled) {
                    ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 6");
                    if (ContactInfo.updatedContacts != null) {
                        ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 7");
                        ContactInfo.deletedContacts = ContactInfo.updatedContacts;
                        forceClear = true;
                    } else {
                        ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 8");
                        if (ContactInfo.deletedContacts == null) {
                            ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 9");
                        } else {
                            forceClear = true;
                        }
                    }
                } else {
                    ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 10");
                }
            } else {
                ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 11");
            }
            // The list is refreshed here and again by VocoReceiveThread after this method returns.
            if (forceClear) {
                ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 12");
                ContactsFragment.searchQuery.setDone();
                this.fragment.itemLoader.refresh();
            } else {
                ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 13");
                ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 14");
                // Defaults to true, so a broadcast without the extra still requests the non-voco
                // contacts for the current search text.
                boolean booleanExtra = intent.getBooleanExtra(IntentActions.EXTRA_CALL_GET_NON_VOCO_CONTACTS, true);
                ContactsFragment.logDebug("CALL_GETNONVOCOCONTACTS=" + booleanExtra);
                if (booleanExtra) {
                    ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 15");
                    VocoUtils.requestNonVocoContacts(ContactsFragment.searchQuery.getSearchText());
                }
            }
            ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 16");
            // Cleared only on the path where the permission is granted and the query did not
            // restart.
            this.fragment.settingsOpened = false;
        }
        ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 17");
    }
}
