/*
 * Opens the app's own settings page so the user can grant the contacts permission. It starts
 * through the parent host so the parent receives the result.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final ActivityResultHost parentHost;
    final ContactsFragment fragment;

    SettingsClickListener(ContactsFragment contactsFragment, ActivityResultHost activityResultHost) {
        this.fragment = contactsFragment;
        this.parentHost = activityResultHost;
    }

    public void onClick(View view) {
        try {
            Intent intent = new Intent();
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
            // and the recents list once the user leaves it.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + this.fragment.appContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.parentHost.startActivityForResult(intent, 1220);
            // onResume reads this flag to hide the prompt once the permission is granted.
            this.fragment.settingsOpened = true;
        } catch (Exception e) {
            e.printStackTrace();
            // If the details page cannot be started, the general application list opens instead
            // and the flag is still set.
            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
            this.parentHost.startActivityForResult(intent, 1220);
            this.fragment.settingsOpened = true;
        }
    }
}
