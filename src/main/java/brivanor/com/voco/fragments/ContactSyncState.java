/*
 * Caches the contacts fragment's sync flag as the inverse of C3Service.syncDone, read at each
 * update call and logged with the caller's tag.
 */
package brivanor.com.voco.fragments;

import brivanor.com.voco.services.C3Service;

/**
 * Whether the contact sync was running when the list adapter was last built. While it is active
 * the list stays sectioned (the placeholder row shows the preparing text until isSyncDone and the
 * no-contacts text after); otherwise the engine's latest answers show.
 */
class ContactSyncState {
    /**
     * Starts false and changes only in update, so a later change to syncDone is not seen until
     * update runs again.
     */
    boolean active;

    void update(String tag) {
        // For example, syncDone false gives active true, which keeps the sectioned layout.
        active = !C3Service.syncDone;
        ContactsFragment.logDebug("contactSyncState::update " + tag + " active=" + active);
    }

    boolean isActive() {
        return active;
    }
}
