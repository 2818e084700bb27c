package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loads the saved contacts into the new-chat list when they change.
 */
class ContactsUpdateReceiver extends BroadcastReceiver {
    final CreateNewChatActivity activity;

    ContactsUpdateReceiver(CreateNewChatActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no saved contacts, the list is left as it is and only a verbose log is written.
        if(brivanor.com.voco.helpers.ContactInfo.savedContacts==null) {
            brivanor.com.voco.helpers.VocoUtils.logVerbose("VocoContacts", "null");
        }
        else {
            // The adapter is created once and reused. Each answer replaces activity.contacts, so
            // the list shows its contacts once however often the screen resumes.
            if(activity.contactAdapter == null)
            {
                activity.contactAdapter = new NewChatListAdapter(activity);
            }
            activity.contacts.clear();
            activity.contactAdapter.addContacts(brivanor.com.voco.helpers.ContactInfo.savedContacts);
            activity.contactList.setAdapter(activity.contactAdapter);
        }
    }
}
