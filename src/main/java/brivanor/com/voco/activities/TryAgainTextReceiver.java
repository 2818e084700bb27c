/*
 * Broadcast receiver on the try-again screen that replaces the message text with the stored
 * try_again_msg template whenever its broadcast arrives.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Shows the engine's try_again_msg template on the try-again screen. The service stores the
 * templates before it broadcasts the answer.
 */
class TryAgainTextReceiver extends BroadcastReceiver
{
    final TryAgainActivity activity;

    TryAgainTextReceiver(final TryAgainActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent's extras are ignored; the text comes from the template store, so each
        // broadcast just rewrites the message with the current template.
        activity.messageText.setText(VocoUtils.getTextTemplate(StringKey.try_again_msg));
    }
}
