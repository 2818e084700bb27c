package brivanor.com.voco.fragments;

class VocoUiUpdateRunnable implements Runnable {
    final VocoContactsReceiver receiver;

    VocoUiUpdateRunnable(VocoContactsReceiver vocoContactsReceiver) {
        this.receiver = vocoContactsReceiver;
    }

    public void run() {
        ContactsFragment.logDebug("voco_contacts_rcvr::onReceive 3");
        // 8 is View.GONE and 0 is View.VISIBLE. Runs on the UI thread, posted from
        // VocoContactsReceiver.
        this.receiver.fragment.permissionBlock.setVisibility(8);
        this.receiver.fragment.contactsBlock.setVisibility(0);
        if (this.receiver.fragment.progressBar != null) {
            this.receiver.fragment.progressBar.setVisibility(8);
            // Cleared only when the progress bar exists.
            this.receiver.fragment.settingsOpened = false;
        }
    }
}
