/*
 * On a text-template change broadcast, asks DrawerActivity to fetch its content again, passing
 * this receiver's name to requestContent.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TextTemplateChangedReceiver extends BroadcastReceiver {
    final DrawerActivity activity;

    TextTemplateChangedReceiver(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DrawerActivity.logLifecycle("TEXT::textTemplateChangedRcvr");
        activity.requestContent("textTemplateChangedRcvr");
    }
}
