/*
 * Selects private access: highlights the private holder, clears the public holder's background,
 * clears publicSelected, hides both holders and sets optionsShown to false so the next toggle tap
 * opens them again.
 */
package brivanor.com.voco.activities;

import android.graphics.Color;
import android.view.View;

class SetSecondaryAccessClickListener implements View.OnClickListener {

    final GroupChatSettingsActivity activity;

    SetSecondaryAccessClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privateHolder.setBackgroundColor(Color.rgb(207, 220, 0));
        activity.publicHolder.setBackgroundColor(0);

        activity.publicSelected = false;

        activity.privateHolder.setVisibility(View.GONE);
        activity.publicHolder.setVisibility(View.GONE);

        activity.optionsShown = false;

    }
}
