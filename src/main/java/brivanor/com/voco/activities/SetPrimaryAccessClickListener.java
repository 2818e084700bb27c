/*
 * Selects public access: highlights the public holder, clears the private holder's background,
 * sets publicSelected, hides both holders and sets optionsShown to false so the next toggle tap
 * opens them again.
 */
package brivanor.com.voco.activities;

import android.graphics.Color;
import android.view.View;

class SetPrimaryAccessClickListener implements View.OnClickListener {

    final GroupChatSettingsActivity activity;

    SetPrimaryAccessClickListener(GroupChatSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.publicHolder.setBackgroundColor(Color.rgb(207, 220, 0));
        activity.privateHolder.setBackgroundColor(0);

        activity.publicSelected = true;

        activity.privateHolder.setVisibility(View.GONE);
        activity.publicHolder.setVisibility(View.GONE);

        activity.optionsShown = false;
    }
}
