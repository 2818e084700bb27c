/*
 * Sends the text typed in the message box, unless the activity has no phone number.
 */
package brivanor.com.voco.activities;

import android.view.View;
import android.widget.Toast;

class SendClickListener implements View.OnClickListener
{
    final ChatActivity activity;

    SendClickListener(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        // An empty phoneNumber shows attachNotAllowedMsg instead of sending.
        if (activity.phoneNumber.isEmpty())
            Toast.makeText(activity, activity.attachNotAllowedMsg, Toast.LENGTH_SHORT).show();
        else
        {
            // The text is saved on the activity as messageText before it is sent.
            activity.messageText = activity.messageInput.getText().toString();

            activity.sendMessage(activity.messageText);
        }
    }
}
