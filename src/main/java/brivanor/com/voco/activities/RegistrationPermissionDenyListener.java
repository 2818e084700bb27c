/*
 * Decline button of the permission intro dialog: it records a did-not-allow analytics event and
 * closes the dialog without requesting any permission.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class RegistrationPermissionDenyListener implements View.OnClickListener {

    final RegistrationActivity activity;

    RegistrationPermissionDenyListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VocoUtils.trackEvent(activity, "Permissions SMS & Contacts Intro - Didnt Allow", "Permissions",
                "SMS & Contacts Intro - Didnt Allow", null, null);
        activity.permissionDialog.dismiss();
    }
}
