/*
 * Shows a list of contacts and lets the user pick one. onCreate starts a contact search with an
 * empty query and attaches ContactPickListener to the list. The search result comes back as an
 * IntentActions.ACTION_SET_VOCO_CONTACTS broadcast, which contactsReceiver handles only between
 * onResume and onPause.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.helpers.ContactEntry;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

public class CashContacts extends LifecycleLoggingActivity {

    ListView contactsList;
    List<ContactEntry> contacts = new ArrayList<>();
    ContactsAdapter contactsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        setContentView(R.layout.cash_contacts);
        // The search starts in onCreate with an empty query string, before onResume registers the
        // receiver that takes its result.
        VocoUtils.searchVocoContacts("");
        contactsList = (ListView) findViewById(R.id.cash_contacts_list);
        contactsList.setOnItemClickListener(new ContactPickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(contactsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter iff = new IntentFilter(IntentActions.ACTION_SET_VOCO_CONTACTS);
        // Registered on every resume and removed on every pause, so it is never registered twice.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(contactsReceiver, iff);
    }

    BroadcastReceiver contactsReceiver = new ContactsLoadedReceiver(this);
}
