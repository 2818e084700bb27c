/*
 * Turns a tap on the new-chat list into an Info message sent to the server. The first row asks for
 * a new group chat; every other row opens a chat with one contact.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class CreateNewChatItemClickListener implements AdapterView.OnItemClickListener {
    final CreateNewChatActivity activity;

    CreateNewChatItemClickListener(CreateNewChatActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
    {
        try
        {
            JSONObject msg = null;

            // Row 0 is the fixed group-chat entry, so contact rows are offset by one: position 3
            // maps to contacts.get(2).
            if(position==0)
            {
                msg = new JSONObject();
                msg.put("Type", brivanor.com.voco.ServerMessageType.Info.toString());
                msg.put("SubType", brivanor.com.voco.EventType.NewGroupChat.toString());
            }
            else
            {
                msg = new JSONObject();
                msg.put("Type", brivanor.com.voco.ServerMessageType.Info.toString());
                msg.put("SubType", brivanor.com.voco.EventType.OpenChat.toString());
                msg.put("DstMsisdn", activity.contacts.get(position - 1).getPhoneNumber());
            }

            // A JSONException while building the message is logged and nothing is sent.
            brivanor.com.voco.helpers.VocoUtils.sendMessage(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
