package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.JsonEvents;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.ReplyItem;

/**
 * Sends the chosen quick reply to the caller and then hangs up. The reply holds the adapter, the
 * ReplyItem and the text captured when the row was bound.
 */
class RejectMessageClickListener implements View.OnClickListener
{
    final RejectMessageAdapter adapter;
    final ReplyItem item;
    final String text;

    RejectMessageClickListener(RejectMessageAdapter adapter, ReplyItem item, String text)
    {
        this.adapter = adapter;
        this.item = item;
        this.text = text;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed first, so it is gone before the send and the hang-up.
        adapter.activity.rejectDialog.dismiss();
        // A reply with a non-empty image is sent as an attachment with the item's text. Otherwise
        // the captured text goes out as a plain chat message.
        if (item.getImage() != null && !item.getImage().equals(""))
            MessageUtils.sendAttachmentWithSender(item.getImage(), adapter.activity.source, adapter.activity.sender, item.getText());
        else
            JsonEvents.sendChatMessage(text, adapter.activity.source, adapter.activity.sender);

        // The call is hung up whichever way the reply was sent.
        CallActivity.performHangUp(adapter.activity, true);
    }
}
