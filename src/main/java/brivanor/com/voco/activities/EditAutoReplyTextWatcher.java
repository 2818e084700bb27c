/*
 * Tracks the auto-reply text as it changes: non-empty text sets textCleared to false, sets
 * replyEnable from hasNotBeenCleared(autoReplyItem) and shows the cancel button, while null or
 * empty text only hides the button, leaving the flag and the switch as they were.
 */
package brivanor.com.voco.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EditAutoReplyTextWatcher implements TextWatcher {

    final EditAutoReplyActivity activity;

    EditAutoReplyTextWatcher(EditAutoReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((s != null) && !(s.toString().isEmpty())) {
            activity.textCleared = false;
            activity.replyEnable.setChecked(activity.hasNotBeenCleared(activity.autoReplyItem));
            activity.cancelTextButton.setVisibility(View.VISIBLE);
        } else {

            activity.cancelTextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
