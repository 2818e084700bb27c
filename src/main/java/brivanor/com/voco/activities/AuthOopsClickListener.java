/*
 * Handles the "oops" button on the verification screen. After logging the tap, it opens
 * RegistrationActivity with the authData string it was given and finishes the verification screen,
 * so that screen leaves the back stack.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivanor.voco.R;

import brivanor.com.voco.services.Analytics;

class AuthOopsClickListener implements View.OnClickListener {

    final AuthActivity authActivity;
    /**
     * Extras the verification screen was started with; only the authData string is read, passed on
     * unchanged, and it is null if that key is absent.
     */
    final Bundle extras;

    AuthOopsClickListener(AuthActivity authActivity, Bundle extras) {
        this.authActivity = authActivity;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {

        AuthActivity.logDebug("oopsClick");

        try {
            com.facebook.appevents.AppEventsLogger.newLogger(authActivity, authActivity.getResources().getString(R.string.app_id))
                    .logEvent("VerificationScreen-OopsBtn");
        } catch (com.facebook.FacebookException e) {
            AuthActivity.logDebug("oopsBtn - FacebookException");
        }

        Analytics.sendEvent("AuthScreen", "Oops");

        Intent oopsIntent = new Intent(authActivity, RegistrationActivity.class);
        oopsIntent.putExtra("authData", extras.getString("authData"));
        authActivity.startActivity(oopsIntent);

        authActivity.finish();

    }
}
