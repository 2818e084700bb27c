package brivanor.com.voco.activities;

import android.view.View;

/**
 * Keeps the activity's editMode in step with focus on the name field.
 */
class InputFocusChangeListener implements View.OnFocusChangeListener
{
    final ChatActivity activity;

    InputFocusChangeListener(final ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus)
    {
        activity.editMode = hasFocus;

        // Leaving the field puts the stored display name back, which drops any unsaved typing.
        if (!hasFocus)
        {
            activity.userNameInput.setText(activity.displayName);
        }
        else
            activity.userNameInput.setCursorVisible(true);

        // Rebuilds the options menu after each focus change.
        activity.invalidateOptionsMenu();
    }
}
