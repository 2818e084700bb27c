/*
 * Cancel handler for the Play Services error dialog: when the dialog is dismissed, a short toast
 * in the stored activity says Google Play Services must be installed.
 */
package brivanor.com.voco.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

final class PlayServicesCancelListener implements DialogInterface.OnCancelListener {

    final Activity activity;

    PlayServicesCancelListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        String text = "Google Play Services must be installed..";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
