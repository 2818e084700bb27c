/*
 * Handles the Next tap on the group chat settings screen. When a group name has been typed, it
 * builds two JSON strings, a click event and the new group's settings, and hands both to C3Service
 * through an explicit start-service intent. With an empty name it shows a short centered toast
 * asking for one instead. Whether the group is private comes from the activity's publicSelected
 * flag.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.services.C3Service;

import org.json.JSONException;
import org.json.JSONObject;

class GroupChatNextClickListener implements View.OnClickListener {

    final GroupChatSettingsActivity activity;

    GroupChatNextClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String groupName = activity.groupNameInput.getText().toString();
        if (!groupName.isEmpty() && groupName != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("Type", ServerMessageType.Event.toString());
                obj.put("EventType", ClickEvent.Clicked.toString());
                obj.put("ObjectName", "Next");

                JSONObject newGroupInfo = new JSONObject();
                // Private is the inverse of publicSelected and is sent as the text "True" or
                // "False", not a JSON boolean; for example, publicSelected true gives "False".
                newGroupInfo.put("Private", !activity.publicSelected ? "True" : "False");
                newGroupInfo.put("Activity", "Default");
                newGroupInfo.put("Profile", "Default");
                newGroupInfo.put("GroupName", groupName);

                Intent it = new Intent();
                it.putExtra("dataToSend", obj.toString());
                it.putExtra("groupSettings", newGroupInfo.toString());
                it.putExtra("dbg", "GroupChatSettingsNext");
                // The intent names C3Service directly and is started from the application context,
                // so the service receives dataToSend and groupSettings as string extras.
                it.setClass(AppContext.getContext(), C3Service.class);
                AppContext.getContext().startService(it);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText(AppContext.getContext(),"Please provide a group name",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }
}
