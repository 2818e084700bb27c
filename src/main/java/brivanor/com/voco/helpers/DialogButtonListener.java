/*
 * Forwards every click to DialogHelper.handleOkClick, which holds the actual OK-button logic.
 */
package brivanor.com.voco.helpers;

import android.view.View;

class DialogButtonListener implements View.OnClickListener {
    final DialogHelper dialogHelper;

    DialogButtonListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        dialogHelper.handleOkClick();
    }
}
