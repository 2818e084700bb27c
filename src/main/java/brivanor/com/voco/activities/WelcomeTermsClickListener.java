package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Opens the terms screen from the welcome screen.
 */
class WelcomeTermsClickListener implements View.OnClickListener
{
    final WelcomeActivity activity;

    WelcomeTermsClickListener(WelcomeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View v)
    {
        WelcomeActivity.log("Terms of service - clicked");
        VocoUtils.trackEvent(activity, "Welcome Screen - ToS", "Welcome Screen", "ToS", null, null);
        Intent intent = new Intent(activity, TermsActivity.class);
        // termsLink holds the terms_link text from WelcomeTextReceiver. It stays as whatever it was
        // until that text has arrived.
        intent.putExtra("terms_link", activity.termsLink);
        activity.startActivity(intent);
    }
}
