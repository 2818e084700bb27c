/*
 * Any broadcast it gets, whatever its extras, makes the chat activity ask again for its full
 * message list, passing null to requestChatMessages.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageListRequestReceiver extends BroadcastReceiver
{
    final ChatActivity activity;

    MessageListRequestReceiver(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        activity.logDebug("requesting new messages list");
        activity.requestChatMessages(null);
    }
}
