/*
 * Shows contacts to pick for a new group chat. onResume asks the server for the contact list, and
 * GroupChatContactsReceiver handles the ACTION_SET_VOCO_CONTACTS answer. The receiver, the adapter
 * and the create-chat listener are all built with this activity, so they share the contact lists
 * and groupSettings through its fields.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ListView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.RequestType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.ContactEntry;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatContactsActivity extends LifecycleLoggingActivity {

    /**
     * Separate from contacts, which holds the full list. The chosen subset is kept here.
     */
    List<ContactEntry> selectedContacts = new ArrayList<>();
    ListView contactsList;
    Button createChatButton;
    /**
     * Stays "" unless the starting intent has a "groupSettings" extra.
     */
    String groupSettings = "";
    List<ContactEntry> contacts = new ArrayList<>();
    ContactAdapter contactsAdapter;
    BroadcastReceiver contactsReceiver = new GroupChatContactsReceiver(this);

    public void requestContacts() {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("Type", ServerMessageType.Query.toString());
            messageObject.put("SubType", RequestType.GetVocoContacts.toString());
            VocoUtils.sendMessage(messageObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        setContentView(R.layout.activity_chat_contacts);

        if (getIntent().hasExtra("groupSettings")) {
            groupSettings = getIntent().getStringExtra("groupSettings");
        }

        contactsList = (ListView) findViewById(R.id.list_selected_contacts);
        createChatButton = (Button) findViewById(R.id.createChat);

        createChatButton.setOnClickListener(new CreateGroupChatClickListener(this));
        // Creates the adapter only when there is none yet, so it is never replaced once set.
        if (contactsAdapter == null) {
            contactsAdapter = new ContactAdapter(this);
        }
        contactsList.setAdapter(contactsAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(contactsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request is sent on every resume, so the list is fetched again each time the screen
        // returns. The receiver registered here is removed in onPause, so it is never registered
        // twice.
        requestContacts();

        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(contactsReceiver,
                new IntentFilter(IntentActions.ACTION_SET_VOCO_CONTACTS));
    }
}
