/*
 * Posted to the UI thread after the loader fetches new photos, so the adapter redraws the rows
 * with them.
 */
package brivanor.com.voco.fragments;

final class ScrollNotifyRunnable implements Runnable {
    final ContactsScrollListener listener;

    ScrollNotifyRunnable(ContactsScrollListener contactsScrollListener) {
        this.listener = contactsScrollListener;
    }

    public void run() {
        ContactsFragment.logAtLevel(5, "onScroll notifyDataSetChanged");
        this.listener.fragment.contactsAdapter.notifyDataSetChanged();
    }
}
