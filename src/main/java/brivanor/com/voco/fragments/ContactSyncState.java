package brivanor.com.voco.fragments;

/**
 * Selects the sectioned contact list. It stays active before and after the contact sync, because
 * the placeholder row shows the preparing text until isSyncDone and the no-contacts text after.
 */
class ContactSyncState {

    void update(String tag) {
        ContactsFragment.logDebug("contactSyncState::update " + tag);
    }

    boolean isActive() {
        return true;
    }
}
