/*
 * Wraps a contact that is built on first request and then kept; subclasses supply createItem.
 */
package brivanor.com.voco.fragments;

import org.json.JSONException;

abstract class LazyContactItem {
    brivanor.com.voco.helpers.ContactInfo cachedItem;
    final ContactsFragment fragment;
    final Object lock;

    abstract brivanor.com.voco.helpers.ContactInfo createItem() throws JSONException;

    /**
     * When createNow is true, createItem runs inside this constructor, before any subclass field
     * initializers have run.
     */
    LazyContactItem(ContactsFragment contactsFragment, boolean createNow) throws JSONException {
        this.fragment = contactsFragment;
        this.lock = new Object();
        if (createNow) {
            this.cachedItem = createItem();
        }
    }

    /**
     * Builds under the lock, so concurrent callers get the same instance. If createItem throws,
     * null is returned and the next call tries again.
     */
    brivanor.com.voco.helpers.ContactInfo getItem() {
        synchronized (this.lock) {
            if (this.cachedItem == null) {
                try {
                    this.cachedItem = createItem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this.cachedItem;
        }
    }
}
