/*
 * Click handler for the chat message input that warns with a toast when the chat has no phone
 * number.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Reacts only when phoneNumber is empty, and then shows the same toast as the send button.
 */
class MessageInputClickListener implements View.OnClickListener
{
    final ChatActivity activity;

    MessageInputClickListener(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        // phoneNumber must be non-null. A non-empty number makes the click do nothing here.
        if (activity.phoneNumber.isEmpty())
            Toast.makeText(activity, activity.attachNotAllowedMsg, Toast.LENGTH_SHORT).show();
    }
}
