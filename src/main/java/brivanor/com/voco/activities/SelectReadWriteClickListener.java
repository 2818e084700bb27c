/*
 * Toggles a contact's read-write mark (isEnabled) when its label is tapped and clears the
 * read-only mark when read-write turns on. It then brings selectedContacts in line with the new
 * mark and redraws the list.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.ContactEntry;

class SelectReadWriteClickListener implements View.OnClickListener {

    final ContactAdapter adapter;
    final ContactEntry contact;

    SelectReadWriteClickListener(ContactAdapter adapter, ContactEntry contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = contact.isChecked();
        boolean isEnabled = contact.isEnabled();

        // toggle read-write; selecting it clears read-only
        isEnabled = (!isEnabled ? true : false);
        // Read-only is cleared only when read-write turns on: starting from isChecked true and
        // isEnabled false, a tap gives isEnabled true and isChecked false.
        isChecked = (isEnabled && isChecked) ? false : isChecked;

        contact.setChecked(isChecked);
        contact.setEnabled(isEnabled);

        if (isEnabled) {
            if (!adapter.activity.selectedContacts.contains(contact)) {
                adapter.activity.selectedContacts.add(contact);
            }
        } else {
            adapter.activity.selectedContacts.remove(contact);
        }
        adapter.notifyDataSetChanged();
    }
}
