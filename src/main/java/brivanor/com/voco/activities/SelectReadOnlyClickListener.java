/*
 * Toggles a contact's read-only mark (isChecked) when its label is tapped and clears the
 * read-write mark when read-only turns on. It then brings selectedContacts in line with the new
 * mark and redraws the list.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.ContactEntry;

class SelectReadOnlyClickListener implements View.OnClickListener {

    final ContactAdapter adapter;
    final ContactEntry contact;

    SelectReadOnlyClickListener(ContactAdapter adapter, ContactEntry contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = contact.isChecked();
        boolean isEnabled = contact.isEnabled();

        // toggle read-only; selecting it clears read-write
        isChecked = isChecked ? false : true;
        // Read-write stays on only if it was on and read-only is now off: starting with read-write
        // on, a tap gives isChecked true and isEnabled false.
        isEnabled = !isEnabled ? false : (!isChecked ? true : false);

        contact.setChecked(isChecked);
        contact.setEnabled(isEnabled);
        if (isChecked) {
            if (!adapter.activity.selectedContacts.contains(contact)) {
                adapter.activity.selectedContacts.add(contact);
            }
        } else {
            adapter.activity.selectedContacts.remove(contact);
        }
        adapter.notifyDataSetChanged();
    }
}
