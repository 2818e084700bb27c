/*
 * Allow button of the permission intro dialog: it records an analytics event, asks for the
 * contacts-read and SMS-send permissions in a single request, and dismisses the dialog.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class RegistrationPermissionAllowListener implements View.OnClickListener {

    final RegistrationActivity activity;

    RegistrationPermissionAllowListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VocoUtils.trackEvent(activity, "Permissions SMS & Contacts Intro - Allow", "Permissions", "SMS & Contacts Intro - Allow", null, null);
        // Request code 900 is handed back with the user's answer to the activity's permission
        // result callback.
        ActivityCompat.requestPermissions(activity, new String[]
                {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS}, 900);

        activity.permissionDialog.dismiss();
    }
}
