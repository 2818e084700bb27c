/*
 * Handles taps on the top-level rows of the drawer menu by group position. Each known row logs an
 * analytics event; rows 2 to 4 also open their screen and close the drawer, while rows 0 and 1
 * only track. The handler returns false, so the list still applies its own expand or collapse
 * handling to the tapped group.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import brivanor.com.voco.helpers.ShareIntentHelper;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.ui.SettingItem;

class DrawerGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final DrawerActivity activity;

    DrawerGroupClickListener(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        SettingItem item = activity.drawerItems.get(groupPosition);
        // Positions are fixed: 0 Calls, 1 Settings, 2 Bug Report, 3 Share, 4 About. Any other
        // position is neither tracked nor acted on, so reordering the drawer items must be matched
        // here.
        switch (groupPosition) {
            case 0:
                VocoUtils.trackEvent(activity,"Menu - Calls", "Menu", "Calls", null, null);
                break;
            case 1:
                VocoUtils.trackEvent(activity,"Menu - Settings", "Menu", "Settings", null, null);
                break;
            case 2:
                VocoUtils.trackEvent(activity,"Menu - Bug Report", "Menu", "Bug Report", null, null);
                Intent bugReport = new Intent(activity, BugReportActivity.class);
                activity.startActivity(bugReport);
                // Closing the drawer after starting the activity means the drawer is shut when the
                // user comes back.
                activity.drawerLayout.closeDrawers();
                break;
            case 3:
                VocoUtils.trackEvent(activity,"Menu - Share", "Menu", "Share", null, null);
                activity.startActivity(ShareIntentHelper.getShareVocoIntent());
                activity.drawerLayout.closeDrawers();
                break;
            case 4:
                VocoUtils.trackEvent(activity,"Menu - About", "Menu", "About", null, null);
                Intent about = new Intent(activity, AboutActivity.class);
                activity.startActivity(about);
                activity.drawerLayout.closeDrawers();
                break;
        }
        // False tells ExpandableListView the click was not consumed, so it still expands or
        // collapses the group.
        return false;
    }
}
