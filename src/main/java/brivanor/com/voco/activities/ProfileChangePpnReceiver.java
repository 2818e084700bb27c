/*
 * Handles the change_ppn broadcast. A non-empty answer closes the progress dialog opened by
 * ProfileChangePpnClickListener. If the answer's JSON holds Ppn, the value is saved on
 * ProfileActivity and a confirmation dialog is shown whose button is handled by
 * ProfilePpnDialogListener.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileChangePpnReceiver extends BroadcastReceiver {

    final ProfileActivity activity;

    ProfileChangePpnReceiver(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.hasExtra("change_ppn")) {
                String answer = intent.getStringExtra("change_ppn");

                if (!answer.isEmpty() && answer != null) {

                    // The dialog is dismissed before parsing, so it closes even when the answer is
                    // not valid JSON or has no Ppn.
                    activity.progressDialog.dismiss();

                    JSONObject obj = new JSONObject(answer);

                    if (obj.has("Ppn")) {

                        activity.ppn = obj.getString("Ppn");

                        // The title is the fixed text "Voco", not the stored vocoTitle. The
                        // message and button text are whatever ProfileAnswerReceiver has stored by
                        // the time this runs.
                        activity.dialogBuilder.setTitle("Voco");
                        activity.dialogBuilder.setMessage(activity.ppnChangedMsg);
                        activity.dialogBuilder.setPositiveButton(activity.okLabel,
                                new ProfilePpnDialogListener(this));
                        activity.dialogBuilder.show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
