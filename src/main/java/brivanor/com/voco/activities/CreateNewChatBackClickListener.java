/*
 * Makes a back view on CreateNewChatActivity act like the system Back key by calling the
 * activity's onBackPressed.
 */
package brivanor.com.voco.activities;

import android.view.View;

class CreateNewChatBackClickListener implements View.OnClickListener {
    final CreateNewChatActivity activity;

    CreateNewChatBackClickListener(CreateNewChatActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
