/*
 * Builds JSON messages for the server. createCallEvent returns a click event for a call to the
 * caller. sendChatMessage builds a chat command and sends it at once through
 * VocoUtils.sendMessage.
 */
package brivanor.com.voco.helpers;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;

public class JsonEvents {

    /**
     * Sender is added whenever it is non-null, even when empty; on JSONException the partly filled
     * object is still returned.
     */
    public static JSONObject createCallEvent(String callee, String name, String sender) {

        JSONObject eventJson = new JSONObject();

        try {

            eventJson.put("Type", ServerMessageType.Event.toString());
            eventJson.put("EventType", ClickEvent.Clicked.toString());
            eventJson.put("ObjectName", "Call");
            eventJson.put("Callee", callee);
            eventJson.put("Name", name);

            if (sender != null) {

                eventJson.put("Sender", sender);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return eventJson;
    }

    public static void sendChatMessage(String messageText, String mSisdn, String name) {

        try {

            JSONObject json = new JSONObject();
            json.put("Type", ServerMessageType.Cmd.toString());
            json.put("SubType", EventType.SendChatMessage.toString());
            json.put("MsgTxt", messageText);
            // The destination is sent with an "msisdn:" prefix, so 5551234 becomes
            // "msisdn:5551234"; a null or empty number or name leaves its key out.
            if(mSisdn != null && !mSisdn.isEmpty()){
                json.put("DstMsisdn", "msisdn:" + mSisdn);
            }

            if (name != null && !name.isEmpty()){

                json.put("Sender", name);
            }
            // Nothing is sent if building the JSON throws, since the exception skips this call.
            VocoUtils.sendMessage(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
