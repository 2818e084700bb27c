/*
 * Opens and closes the two access choices of the group chat settings screen. optionsShown holds
 * whether they are open; SetPrimaryAccessClickListener and SetSecondaryAccessClickListener reset
 * it to false when a choice is made, so the next tap opens them again.
 */
package brivanor.com.voco.activities;

import android.graphics.Color;
import android.view.View;

/**
 * Flips optionsShown. When it becomes true, both option holders are shown; otherwise both are
 * hidden.
 */
class GroupSettingsToggleListener implements View.OnClickListener {

    final GroupChatSettingsActivity activity;

    GroupSettingsToggleListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.optionsShown = activity.optionsShown ? false : true;
        if (activity.optionsShown) {
            activity.publicHolder.setVisibility(View.VISIBLE);
            activity.privateHolder.setVisibility(View.VISIBLE);

            // Only the public holder's background is set here; the private holder keeps whatever
            // background it had.
            if (activity.publicSelected) {
                activity.publicHolder.setBackgroundColor(Color.rgb(200, 220, 0));
            } else {
                activity.publicHolder.setBackgroundColor(0);
            }

        } else {

            activity.publicHolder.setVisibility(View.GONE);
            activity.privateHolder.setVisibility(View.GONE);

        }
    }
}
