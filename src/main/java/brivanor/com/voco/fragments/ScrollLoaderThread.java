/*
 * Runs the listener's photo-loading loop on a background thread, started by the listener's
 * constructor.
 */
package brivanor.com.voco.fragments;

final class ScrollLoaderThread extends Thread {
    final ContactsScrollListener listener;

    ScrollLoaderThread(ContactsScrollListener contactsScrollListener) {
        this.listener = contactsScrollListener;
    }

    public void run() {
        this.listener.runLoadLoop();
    }
}
