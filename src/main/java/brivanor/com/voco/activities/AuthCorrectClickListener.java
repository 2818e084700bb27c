/*
 * Handles the confirm button on the phone verification screen. It logs the tap to Facebook app
 * events and to Analytics, then, if the activity holds auth data, starts C3Service with that data
 * and a formatted phone number.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.services.Analytics;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import org.json.JSONException;

class AuthCorrectClickListener implements View.OnClickListener {

    final AuthActivity activity;

    AuthCorrectClickListener(AuthActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        AuthActivity.logDebug("correctClick");

        try {
            // A FacebookException from creating the logger or from logging is caught, so a
            // Facebook logging failure does not stop the service start below.
            com.facebook.appevents.AppEventsLogger.newLogger(activity, activity.getResources().getString(R.string.app_id))
                    .logEvent("VerificationScreen-CorrectBtn");
        } catch (com.facebook.FacebookException fe) {
            AuthActivity.logDebug("correctBtn - FacebookException");
        }

        Analytics.sendEvent("AuthScreen", "Correct");

        // Without authData the tap only logs, and no service starts.
        if (activity.authData != null) {
            try {

                Intent contactsIntent = new Intent();
                contactsIntent.setClass(AppContext.getContext(), C3Service.class);
                contactsIntent.putExtra("dataToSend", activity.authData.toString());
                // The number is built as plus, country prefix, space, number, e.g. prefix 44 and
                // number 7700 give "+44 7700"; a missing field throws JSONException and the
                // service is not started.
                contactsIntent.putExtra("phoneNumber", "+" + activity.authData.getString("CountryPrefix") + " " +
                        activity.authData.getString("PhoneNumber"));
                contactsIntent.putExtra("dbg", "AuthActivityCorrect");
                AppContext.getContext().startService(contactsIntent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
