/*
 * Shows the screen for picking a contact to start a new chat. Each time it resumes, it asks the
 * server for the Voco contacts and listens for the ACTION_SET_VOCO_CONTACTS broadcast until it
 * pauses. Pausing or pressing Back clears C3Service.isSelectingContact. Back also reports the
 * click to C3Service as a JSON event.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageButton;
import android.widget.ListView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.RequestType;
import brivanor.com.voco.ScreenName;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.ContactEntry;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewChatActivity extends LifecycleLoggingActivity {
    ListView contactList;
    NewChatListAdapter contactAdapter;

    ImageButton backIcon;

    List<ContactEntry> contacts = new ArrayList<>();

    BroadcastReceiver contactReceiver = new ContactsUpdateReceiver(this);

    /**
     * Builds a Query message with SubType GetVocoContacts and hands it to VocoUtils.sendMessage;
     * no reply is awaited here. If building the JSON fails, the error is only printed and nothing
     * is sent.
     */
    public void requestVocoContacts() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", ServerMessageType.Query.toString());
            jsonObject.put("SubType", RequestType.GetVocoContacts);
            VocoUtils.sendMessage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared first, so it is reset even if building the event below throws.
        C3Service.isSelectingContact = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", ServerMessageType.Event.toString());
            jsonObject.put("EventType", ClickEvent.Clicked.toString());
            jsonObject.put("CurrentScreen", ScreenName.SelectContact.toString());
            jsonObject.put("ObjectName", ButtonAction.Back.toString());

            // The Back click reaches C3Service as the "dataToSend" extra, tagged
            // "CreateNewChatBack" under "dbg", and the service is started from the shared app
            // context.
            Intent dataIntent = new Intent();
            dataIntent.setClass(AppContext.getContext(), C3Service.class);
            dataIntent.putExtra("dataToSend", jsonObject.toString());
            dataIntent.putExtra("dbg", "CreateNewChatBack");
            AppContext.getContext().startService(dataIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super runs last, so the event is queued before the activity finishes.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The later register and unregister calls get LocalBroadcastManager through
        // AppContext.getContext(), so this must be set first.
        AppContext.setContext(this);
        setContentView(R.layout.activity_create_new_chat);
        contactList = (ListView) findViewById(R.id.selectList);
        backIcon = (ImageButton) findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new CreateNewChatBackClickListener(this));
        contactList.setOnItemClickListener(new CreateNewChatItemClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This undoes onResume: the flag is cleared and the receiver stays registered only while
        // the screen is in front.
        C3Service.isSelectingContact = false;
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(contactReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks for the contact list again.
        requestVocoContacts();
        LocalBroadcastManager.getInstance(AppContext.getContext()).
                registerReceiver(contactReceiver, new IntentFilter(IntentActions.ACTION_SET_VOCO_CONTACTS));
    }
}
