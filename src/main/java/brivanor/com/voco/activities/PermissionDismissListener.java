/*
 * Cancel button of the permission dialog: it closes the dialog without requesting any permission,
 * leaving the permissions as they were.
 */
package brivanor.com.voco.activities;

import android.view.View;

class PermissionDismissListener implements View.OnClickListener {

    final AuthTemplateReceiver receiver;

    PermissionDismissListener(AuthTemplateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {

        receiver.activity.dialog.dismiss();

    }
}
