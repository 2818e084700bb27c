/*
 * Applies a freshly parsed message list to the chat view on the UI thread, creating the adapter on
 * first use and updating it after that.
 */
package brivanor.com.voco.activities;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;

import brivanor.com.voco.adapters.ChatListAdapter;

class MessagesListUpdater implements Runnable
{
    final MessagesListParser parser;

    MessagesListUpdater(final MessagesListParser parser)
    {
        this.parser = parser;
    }

    @Override
    public void run()
    {
        // When a layout manager already exists, it is replaced with a new one that stacks from the
        // end, so the list fills from the bottom.
        if (parser.receiver.activity.layoutManager != null)
        {
            parser.receiver.activity.logDebug("Create linearlayoutManager");

            parser.receiver.activity.layoutManager = null;

            parser.receiver.activity.layoutManager = new LinearLayoutManager(parser.receiver.activity);
            parser.receiver.activity.layoutManager.setStackFromEnd(true);
            parser.receiver.activity.chatList.setLayoutManager(parser.receiver.activity.layoutManager);
        }

        if (parser.receiver.activity.chatAdapter == null)
        {
            parser.receiver.activity.chatAdapter = new ChatListAdapter(parser.receiver.activity, parser.receiver.activity.messages, parser.receiver.activity.lineName, parser.receiver.activity.dstMsisdn);
            parser.receiver.activity.chatList.setAdapter(parser.receiver.activity.chatAdapter);

            // The scroll-to-last listener is added only with the first adapter, so refreshes do
            // not stack more of them; addOnLayoutChangeListener needs Honeycomb or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                parser.receiver.activity.chatList.addOnLayoutChangeListener(new ScrollToLastOnLayoutChangeListener(this));
        }
        else
            parser.receiver.activity.chatAdapter.updateMessages(parser.receiver.activity.messages, true);

        // Dropping the pooled views makes every row be created again for the new data.
        parser.receiver.activity.chatList.getRecycledViewPool().clear();
        parser.receiver.activity.chatAdapter.notifyDataSetChanged();
    }
}
