/*
 * Asks the server to download a message's attachment again when its retry button is tapped, by
 * sending a command JSON with type, subtype and attachment id.
 */
package brivanor.com.voco.adapters;

import android.view.View;

import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.VocoUtils;

import org.json.JSONException;
import org.json.JSONObject;

 class RetryClickListener implements View.OnClickListener {

     RetryClickListener(MessageViewHolder holder, MessageInfo messageInfo){
         this.holder = holder;
         message = messageInfo;
     }

     final MessageViewHolder holder;
     final MessageInfo message;

    @Override
    public void onClick(View view) {
        // Same read-storage gate as MediaClickListener: without the permission the adapter's
        // notice is shown and nothing is sent.
        if (VocoUtils.hasReadStoragePermission(holder.adapter.activity)) {
            try {
                final JSONObject infoMessage = new JSONObject();
                infoMessage.put("Type", ServerMessageType.Cmd.toString());
                infoMessage.put("SubType", "RetryDownload");
                infoMessage.put("AttachmentId", message.getAttachmentId());
                VocoUtils.sendMessage(infoMessage.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else holder.adapter.showPermissionNotice();
    }
}
