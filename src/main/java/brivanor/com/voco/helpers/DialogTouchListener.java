/*
 * Hides the keyboard on any touch of the view it is attached to.
 */
package brivanor.com.voco.helpers;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener{
    final DialogHelper dialogHelper;

    DialogTouchListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialogHelper.hideKeyboard(v);
        // Returning false leaves the event unconsumed, so the view still handles the touch as
        // usual.
        return false;
    }
}
