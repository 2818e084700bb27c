/*
 * Starts the runtime permission request and dismisses the dialog right away, without waiting for
 * the user's answers.
 */
package brivanor.com.voco.activities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Asks for storage, phone state and call permissions from the permission dialog.
 */
class WelcomePermissionClickListener implements View.OnClickListener
{
    final WelcomeActivity activity;
    WelcomePermissionClickListener(WelcomeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View view)
    {
        // The answers come back to the activity's onRequestPermissionsResult tagged with request
        // code 1000.
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE
                },
                1000);

        activity.permissionDialog.dismiss();
    }
}
