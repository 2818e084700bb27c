/*
 * Keeps every link navigation inside the same WebView by loading the URL itself and returning
 * true, so no other app is asked to open it.
 */
package brivanor.com.voco.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient
{
    final WebViewActivity activity;
    WebViewUrlClient(WebViewActivity act)
    {
        this.activity = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}
