/*
 * Tags the no-Voco-contacts placeholder row; it holds only the adapter.
 */
package brivanor.com.voco.fragments;

public class NoContactsHolder {
    final ContactListAdapter adapter;

    public NoContactsHolder(ContactListAdapter adapter_) {
        super();
        adapter = adapter_;
    }

}
