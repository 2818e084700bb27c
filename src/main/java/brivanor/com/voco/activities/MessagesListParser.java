/*
 * Parses the message list from a broadcast on a worker thread, stores the result on the chat
 * activity, then posts the list refresh to the UI thread.
 */
package brivanor.com.voco.activities;

import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MessagesListParser implements Runnable
{
    final MessagesListReceiver receiver;
    final Intent intent;

    MessagesListParser(final MessagesListReceiver receiver, final Intent intent)
    {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        final String msgs = intent.getStringExtra("msgs_list");
        boolean isValid;

        isValid = msgs != null && !msgs.isEmpty();

        try
        {
            // A missing or empty extra returns early, so no refresh is posted.
            if (!isValid || msgs == null)
                return;

            final JSONObject msgsList = new JSONObject(msgs);

            // A null or absent MessageList gives an empty list, so the chat shows no messages
            // rather than keeping the old ones.
            if (msgsList.isNull("MessageList"))
                receiver.activity.messages = new ArrayList<>();
            else
                receiver.activity.parseMessages(msgsList.getJSONArray("MessageList"));

            // Cannot access view hierarchy from non-UI thread.
            receiver.activity.runOnUiThread(new MessagesListUpdater(this));
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
    }
}
