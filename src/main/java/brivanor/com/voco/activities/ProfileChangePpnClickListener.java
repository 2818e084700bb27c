/*
 * Starts a PPN change from the profile screen. The tap is first logged as an app event; then a Cmd
 * message with SubType ChangePpn is sent through VocoUtils.sendMessage while the progress dialog
 * is shown. ProfileChangePpnReceiver dismisses that dialog when the change_ppn answer arrives.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileChangePpnClickListener implements View.OnClickListener {

    final ProfileActivity activity;

    ProfileChangePpnClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // If the SDK's AppEventsLogger fails, only an error is logged, and the command is
            // still sent.
            AppEventsLogger logger = AppEventsLogger.newLogger(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.app_id));
            logger.logEvent("ProfileScreen-ChangePpnBtn");
        } catch (FacebookException parameters) {
            ProfileActivity.logError("changePpn- FacebookException");
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("Type", ServerMessageType.Cmd.toString());
            obj.put("SubType", EventType.ChangePpn.toString());

            activity.progressDialog.show();

            VocoUtils.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
