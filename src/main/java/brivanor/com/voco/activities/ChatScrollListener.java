/*
 * Logs an analytics event, tagged with the chat's destination number, each time the list's scroll
 * state changes.
 */
package brivanor.com.voco.activities;

import android.support.v7.widget.RecyclerView;

import brivanor.com.voco.helpers.VocoUtils;

class ChatScrollListener extends RecyclerView.OnScrollListener
{
    final ChatActivity activity;

    ChatScrollListener(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);

        // One swipe can pass through dragging, settling and idle, and each of those logs an event.
        VocoUtils.trackEvent(activity, "Chat - Scrolls", "Chat", "Scrolls", null, activity.dstMsisdn);
    }
}
