package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import brivanor.com.voco.helpers.ContactEntry;

/**
 * Returns the tapped contact to the caller as Name and Msisdn extras with RESULT_OK, then closes
 * the picker.
 */
class ContactPickListener implements AdapterView.OnItemClickListener {
    final CashContacts contacts;

    ContactPickListener(CashContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //pick contact
        ContactEntry entry = contacts.contacts.get(position);
        //return result
        Intent resultIntent = new Intent();
        //add data
        resultIntent.putExtra("Name", entry.getLabel());
        // Msisdn is filled from the entry's getPhoneNumber value.
        resultIntent.putExtra("Msisdn", entry.getPhoneNumber());
        //return to calling activity
        contacts.setResult(CashContacts.RESULT_OK, resultIntent);
        contacts.finish();
    }
}
