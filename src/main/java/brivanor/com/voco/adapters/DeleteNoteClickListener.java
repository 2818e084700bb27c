/*
 * Asks the server to delete a chat note when its close button is tapped. It builds a Cmd command
 * of subtype DeleteNote that names the message by its id and sends it through
 * VocoUtils.sendMessage.
 */
package brivanor.com.voco.adapters;

import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteNoteClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final MessageInfo message;

	DeleteNoteClickListener(ChatListAdapter adapter, MessageInfo message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		try {
			JSONObject json = new JSONObject();
			json.put("Type", ServerMessageType.Cmd.toString());
			json.put("SubType", EventType.DeleteNote.toString());
			json.put("MsgId", message.getId());
			// NoteId is always sent as 0, and MsgId identifies the note's message.
			json.put("NoteId", 0);

			VocoUtils.sendMessage(json.toString());
		} catch (JSONException e) {
			ChatListAdapter.logMessage("delete note exception");
			e.printStackTrace();
		}
	}
}
