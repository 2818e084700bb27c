/*
 * Sends a create-group-chat request when the selection holds between 1 and 100 contacts; otherwise
 * it shows a centred toast and sends nothing. The request starts from the activity's groupSettings
 * JSON text and adds the click-event fields. It then adds a People array with each selected
 * contact's Msisdn and access mark, in selection order.
 */
package brivanor.com.voco.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.ContactEntry;
import brivanor.com.voco.helpers.VocoUtils;

class CreateGroupChatClickListener implements View.OnClickListener {

    final GroupChatContactsActivity activity;

    CreateGroupChatClickListener(GroupChatContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Bounds are inclusive: 0 or 101 contacts show a toast, while 1 and 100 are sent.
        if (activity.selectedContacts.size() < 1) {
            //show toast
            Toast toast = Toast.makeText(AppContext.getContext(), "At least 1 person must be selected", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();

        } else if (activity.selectedContacts.size() > 100) {
            Toast toast = Toast.makeText(AppContext.getContext(), "You can select only 100 members", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            try {
                // If groupSettings is not a valid JSON object the constructor throws, the catch
                // below logs it and nothing is sent; keys put afterwards replace any of the same
                // name in groupSettings.
                JSONObject createGroupChatDialogInfo = new JSONObject(activity.groupSettings);
                createGroupChatDialogInfo.put("Type", ServerMessageType.Event.toString());
                createGroupChatDialogInfo.put("EventType", ClickEvent.Clicked.toString());
                createGroupChatDialogInfo.put("ObjectName", "CreateGroupChat");

                JSONArray peopleArr = new JSONArray();

                for (int i = 0; i < activity.selectedContacts.size(); i++) {
                    ContactEntry p = activity.selectedContacts.get(i);
                    String member = p.getPhoneNumber();
                    JSONObject personObj = new JSONObject();
                    personObj.put("Msisdn", member);

                    // isChecked wins over isEnabled and gives "RO"; with neither set, the person
                    // is sent with no Access key.
                    if (p.isChecked()) {
                        personObj.put("Access", "RO");
                    } else if (p.isEnabled()) {
                        personObj.put("Access", "RW");
                    }
                    peopleArr.put(personObj);
                }
                createGroupChatDialogInfo.put("People", peopleArr);

                VocoUtils.sendMessage(createGroupChatDialogInfo.toString());

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
