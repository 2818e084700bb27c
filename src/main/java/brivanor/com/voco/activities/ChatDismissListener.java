package brivanor.com.voco.activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that just closes the dialog, whichever button was pressed. The
 * ChatActivity it holds is not touched on click.
 */
class ChatDismissListener implements DialogInterface.OnClickListener
{

    final ChatActivity activity;

    ChatDismissListener(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
