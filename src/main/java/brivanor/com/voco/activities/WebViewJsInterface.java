/*
 * Object exposed to page JavaScript; only methods annotated with JavascriptInterface can be called
 * from it, here performClick, which finishes the activity.
 */
package brivanor.com.voco.activities;

import android.content.Context;
import android.webkit.JavascriptInterface;

class WebViewJsInterface
{
    final WebViewActivity activity;
    android.content.Context context;

    WebViewJsInterface(WebViewActivity act, Context context)
    {
        this.activity = act;
        this.context = context;
    }

    /** Called from the web page to close the activity */
    @JavascriptInterface
    public void performClick() {
        WebViewActivity.log ("performClick()");
        activity.finish();
    }

}
