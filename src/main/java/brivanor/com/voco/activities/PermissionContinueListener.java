/*
 * Continue button of the permission dialog: it requests SEND_SMS and READ_CONTACTS from the auth
 * activity, then dismisses the dialog. Android reports the result to the activity's
 * onRequestPermissionsResult with request code 900.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class PermissionContinueListener implements View.OnClickListener {
    final AuthTemplateReceiver receiver;

    PermissionContinueListener(AuthTemplateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {

        ActivityCompat.requestPermissions(receiver.activity,
                new String[]{
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_CONTACTS},
                900);
        receiver.activity.dialog.dismiss();
    }
}
