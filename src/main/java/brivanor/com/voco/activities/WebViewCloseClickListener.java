/*
 * Closes the web view screen on click, first recording a Profile Assignment Screen Close analytics
 * event.
 */
package brivanor.com.voco.activities;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

class WebViewCloseClickListener implements View.OnClickListener
{
    final WebViewActivity activity;

    WebViewCloseClickListener(WebViewActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onClick(View view)
    {
        VocoUtils.trackEvent(activity, "Profile Assignment Screen - Close", "Profile Assignment Screen", "Close", null, null);
        activity.finish();
    }
}
