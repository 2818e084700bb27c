/*
 * Switches the contacts screen from the permission prompt to the list on the UI thread and hides
 * the progress bar.
 */
package brivanor.com.voco.fragments;

import android.view.View;

class VocoUiUpdateRunnable implements Runnable {
    final VocoContactsReceiver receiver;

    VocoUiUpdateRunnable(VocoContactsReceiver vocoContactsReceiver) {
        this.receiver = vocoContactsReceiver;
    }

    public void run() {
        ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 3");
        // Runs on the UI thread, posted from VocoContactsReceiver.
        this.receiver.fragment.permissionBlock.setVisibility(View.GONE);
        this.receiver.fragment.contactsBlock.setVisibility(View.VISIBLE);
        // settingsOpened is cleared here only when the progress bar exists; VocoContactsReceiver
        // also clears it.
        if (this.receiver.fragment.progressBar != null) {
            this.receiver.fragment.progressBar.setVisibility(View.GONE);
            this.receiver.fragment.settingsOpened = false;
        }
    }
}
