/*
 * Click handler that passes every click on its view to the owning DialogHelper's openLink. It
 * holds that helper for its whole life.
 */
package brivanor.com.voco.helpers;

import android.view.View;

class DialogHelperClickListener implements View.OnClickListener {

    final DialogHelper dialogHelper;

    DialogHelperClickListener(DialogHelper dialogHelper) {

        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {

        dialogHelper.openLink();
    }

}
