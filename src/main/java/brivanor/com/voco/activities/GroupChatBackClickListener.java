/*
 * View click handler that passes the tap to the group chat settings activity's onBackPressed, so
 * it acts like the system back key.
 */
package brivanor.com.voco.activities;

import android.view.View;

class GroupChatBackClickListener implements View.OnClickListener {

    final GroupChatSettingsActivity activity;

    GroupChatBackClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
