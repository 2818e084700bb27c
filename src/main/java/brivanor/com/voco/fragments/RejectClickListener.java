/*
 * Handles the reject button of the transfer form with the same check and message as approval. The
 * only difference is that it sends a Reject response for the selected item.
 */
package brivanor.com.voco.fragments;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.EventType;
import brivanor.com.voco.InviteResponse;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

class RejectClickListener implements View.OnClickListener {
    final TransferItemClickListener parent;
    /**
     * The tapped list item; it supplies ServerId as MqId and the integer Amount.
     */
    final JSONObject item;

    RejectClickListener(TransferItemClickListener parent, JSONObject item) {
        this.parent = parent;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        try {
            String ppn = parent.fragment.ppnEdit.getText().toString();
            // The code must be one or two characters long; an empty field or, for example, "abc"
            // shows the error dialog instead of sending.
            if (ppn.isEmpty() || ppn.length() > 2) {
                parent.fragment.errorDialogBuilder.setTitle("Voco");
                // The message comes from the lbl_transfer_err template, and the button text from
                // okText.
                parent.fragment.errorDialogBuilder.setPositiveButton(parent.fragment.okText, new RejectErrorDialogListener(this));
                parent.fragment.errorDialogBuilder.show();
            } else {
                JSONObject msg = new JSONObject();
                msg.put("Type", ServerMessageType.Cmd.toString());
                msg.put("SubType", EventType.CreditTransferAction.toString());
                msg.put("MqId", item.getString("ServerId"));
                msg.put("Amount", item.getInt("Amount"));
                msg.put("Response", InviteResponse.Reject.toString());
                msg.put("Ppn", ppn.toString());
                // Returns to the list view at once, before the send call.
                parent.fragment.listBlock.setVisibility(View.VISIBLE);
                parent.fragment.formBlock.setVisibility(View.GONE);
                VocoUtils.sendMessage(msg.toString());
            }
        } catch (JSONException e) {
            // Thrown before the view swap when the item lacks ServerId or an integer Amount, so
            // nothing is sent and the form stays visible.
            e.printStackTrace();
        }
    }
}
