/*
 * Starts a new thread for each broadcast to parse the message list, which keeps the JSON work off
 * the main thread that onReceive runs on.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessagesListReceiver extends BroadcastReceiver
{
    final ChatActivity activity;

    MessagesListReceiver(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        new Thread(new MessagesListParser(this, intent)).start();
    }
}
