/*
 * Loads contact photos in the background for the rows the list currently shows. onScroll records
 * the visible range and wakes a loader thread that the constructor starts. The thread fetches each
 * visible contact's photo once and, if anything new was loaded, posts a redraw to the UI thread.
 * loadedIds is both the set of contact ids already fetched and the monitor that wakes the thread.
 */
package brivanor.com.voco.fragments;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;

import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

import java.util.HashSet;
import java.util.Set;

final class ContactsScrollListener implements AbsListView.OnScrollListener {
    /**
     * Ids of contacts whose photo was already fetched; entries are only ever added.
     */
    final Set<Integer> loadedIds;
    int visibleCount;
    int firstVisible;
    final ContactsFragment fragment;

    ContactsScrollListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
        loadedIds = new HashSet<>();
        // Stays -1 until the first onScroll, so a pass before then loads nothing.
        visibleCount = -1;
        firstVisible = -1;
        // Starts one loader thread per listener, and that thread never exits.
        new ScrollLoaderThread(this).start();
    }

    /**
     * Returns true only the first time a contact id is seen. Out-of-range indexes, missing items
     * and any exception return false. The id is added before the fetch, so a fetch is never
     * retried.
     */
    private boolean loadItem(int itemIndex) {
        ContactsFragment.logAtLevel(5, "onScroll loadItem " + itemIndex);
        try {
            if (itemIndex < this.fragment.itemLoader.getSize()) {
                LazyContactItem cachedItem = this.fragment.itemLoader.getElement(itemIndex).item;
                if (cachedItem != null) {
                    ContactInfo contactInfo = cachedItem.getItem();
                    if (contactInfo != null) {
                        boolean[] isUpdated = new boolean[1];
                        isUpdated[0] = false;
                        int contactId = contactInfo.getContactId(true);
                        synchronized (this.loadedIds) {
                            if (this.loadedIds.contains(Integer.valueOf(contactId))) {
                                return false;
                            }
                            this.loadedIds.add(Integer.valueOf(contactId));
                        }
                        Drawable drawable = VocoUtils.getCachedContactPhoto(this.fragment.appContext, contactId, isUpdated);
                        ContactsFragment.logAtLevel(5, "onScroll loadItem is_updated=" + isUpdated[0] + ",drawable=" + drawable + ",id=" + contactId);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sleeps until onScroll notifies, then walks the visible range. With firstVisible 10 and
     * visibleCount 5 it loads indexes 10 to 14; if a scroll moves the range to start at 12
     * mid-walk, it starts over from 12.
     */
    void runLoadLoop() {
        while (true) {
            boolean anyUpdated;
            boolean done;
            synchronized (this.loadedIds) {
                try {
                    // notify reaches this wait only while the thread is waiting; range changes
                    // made while a pass runs are caught by the check inside the for loop.
                    this.loadedIds.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                anyUpdated = false;
                done = false;
            }
            try {
                restart:
                while (!done) {
                    int startVisibleCount = this.visibleCount;
                    int startFirstVisible = this.firstVisible;
                    int index = this.firstVisible;
                    for (int i = 0; i < this.visibleCount; i++) {
                        // the visible range moved while loading: start over with the new range
                        if (startVisibleCount != this.visibleCount || startFirstVisible != this.firstVisible) {
                            continue restart;
                        }
                        if (loadItem(index)) {
                            anyUpdated = true;
                        }
                        index++;
                    }
                    done = true;
                }
                // Posts one redraw per pass, however many photos were loaded.
                if (anyUpdated) {
                    this.fragment.uiHandler.post(new ScrollNotifyRunnable(this));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ContactsFragment.logAtLevel(4, "onScroll " + firstVisibleItem + "," + visibleItemCount);
        // Both values are written under the monitor the loader waits on, and then the loader is
        // woken.
        synchronized (this.loadedIds) {
            this.firstVisible = firstVisibleItem;
            this.visibleCount = visibleItemCount;
            this.loadedIds.notify();
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
