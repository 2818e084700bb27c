/*
 * Click listener for a back control on the chat screen. It logs the tap and hands it to the
 * activity's onBackPressed, so the control acts the same as the system back key.
 */
package brivanor.com.voco.activities;

import android.view.View;

class ChatBackClickListener implements View.OnClickListener
{
    final ChatActivity activity;

    ChatBackClickListener(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.logDebug("back holder was clicked");
        activity.onBackPressed();
    }
}
