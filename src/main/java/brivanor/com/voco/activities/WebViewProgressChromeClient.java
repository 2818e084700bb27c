/*
 * Forwards each page loading progress value, from 0 to 100, to the activity before the default
 * WebChromeClient handling.
 */
package brivanor.com.voco.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewProgressChromeClient extends WebChromeClient
{
    final WebViewActivity activity;

    WebViewProgressChromeClient(WebViewActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        this.activity.updateProgress(progress);
        super.onProgressChanged(view, progress);
    }
}
