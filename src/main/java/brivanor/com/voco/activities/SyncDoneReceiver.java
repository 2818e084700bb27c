/*
 * Reacts to contact sync progress broadcasts. A full sync hides the progress indicator and shows
 * the add-contact and search actions; any other state shows progress and hides those actions.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncDoneReceiver extends BroadcastReceiver {
    final DrawerActivity activity;

    SyncDoneReceiver(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing sync_done extra counts as not full, so progress is shown.
        boolean full = intent.getBooleanExtra("sync_done", false);
        DrawerActivity.logLifecycle("sync:" + full);
        if (full) {
            DrawerActivity.logLifecycle("Full");
            activity.hideProgress();
            activity.setAddContactVisible(true);
            activity.setSearchVisible(true);
            // Only a full sync notifies syncDoneCallback, once the Contacts tab has set it; a tab
            // attached later reads C3Service.syncDone itself.
            if (activity.syncDoneCallback != null)
                activity.syncDoneCallback.onStateChanged(true);
        }
        else
        {
            activity.showProgress();
            activity.setAddContactVisible(false);
            activity.setSearchVisible(false);
        }
    }
};
