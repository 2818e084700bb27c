/*
 * Smoothly scrolls the chat list to its last row after layout, reading the row count from the
 * list's current adapter.
 */
package brivanor.com.voco.activities;

class ScrollToLastRunnable implements Runnable
{
    final ScrollToLastOnLayoutChangeListener listener;

    ScrollToLastRunnable(final ScrollToLastOnLayoutChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Scrolls only when there are two or more rows; with 0 or 1 row the list stays where it
        // is.
        if (listener.updater.parser.receiver.activity.chatList.getAdapter().getItemCount() - 1 > 0)
            listener.updater.parser.receiver.activity.chatList.smoothScrollToPosition(listener.updater.parser.receiver.activity.chatList.getAdapter().getItemCount() - 1);
    }
}
