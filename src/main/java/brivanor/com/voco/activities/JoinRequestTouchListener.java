/*
 * Touch handler for join request rows; it takes every event and acts on none of them.
 */
package brivanor.com.voco.activities;

import android.view.MotionEvent;
import android.view.View;

class JoinRequestTouchListener implements View.OnTouchListener
{
    final ChatJoinRequestActivity activity;

    private int touchX;
    private int touchY;
    private int touchSlop;

    JoinRequestTouchListener(final ChatJoinRequestActivity activity)
    {
        this.activity = activity;
        this.touchX = 0;
        this.touchY = 0;
        this.touchSlop = 0;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        // Returning true marks each touch as handled, so the row's own click handling does not
        // run.
        return true;
    }
}
