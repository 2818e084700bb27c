/*
 * Layout listener on the chat view that posts a scroll-to-last runnable to chatList when the
 * view's bottom edge moves up.
 */
package brivanor.com.voco.activities;

import android.view.View;

/**
 * Scrolls the chat list back to the last message when its layout shrinks, as it does when the
 * keyboard opens.
 */
class ScrollToLastOnLayoutChangeListener implements View.OnLayoutChangeListener
{
    final MessagesListUpdater updater;

    ScrollToLastOnLayoutChangeListener(final MessagesListUpdater updater)
    {
        this.updater = updater;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // A smaller bottom means the view shrank. Posting lets the scroll run after the current
        // layout pass, once the list has its new height.
        if (bottom < oldBottom)
            updater.parser.receiver.activity.chatList.post(new ScrollToLastRunnable(this));
    }
}
