/*
 * Click handler that shows the DialogHelper's prefix dialog, which must already exist when the
 * click arrives.
 */
package brivanor.com.voco.helpers;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {

    final DialogHelper dialogHelper;

    ShowDialogClickListener(DialogHelper dialogHelper) {

        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View v) {

        dialogHelper.prefixDialog.show();
    }

}
