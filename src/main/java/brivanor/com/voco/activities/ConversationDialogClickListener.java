/*
 * Runs when a dialog is confirmed and either clears or deletes the current conversation, as chosen
 * by the clear flag.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

import brivanor.com.voco.EventType;
import brivanor.com.voco.helpers.VocoUtils;

class ConversationDialogClickListener implements DialogInterface.OnClickListener
{
    final ChatActivity activity;
    final boolean clear;

    ConversationDialogClickListener(final ChatActivity activity, final boolean clear)
    {
        this.activity = activity;
        this.clear = clear;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // The image cache is emptied before the event is sent, in both cases.
        VocoUtils.clearChatImageCache();

        activity.sendMenuOption(this.clear ? EventType.ClearConversation.toString() : EventType.DeleteConversation.toString());

        dialog.dismiss();

        // Only deletion closes the chat screen; a cleared chat stays open.
        if (!this.clear)
            activity.finish();
    }
}
