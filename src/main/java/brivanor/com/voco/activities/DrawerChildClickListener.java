/*
 * Maps a tap on a drawer menu child to its action by group and child position, tracking an
 * analytics event for each known child and closing the drawer after it. Group 0 opens the
 * auto-reply screen or, for items whose action is OpenBrowser, opens the item's subtitle in a
 * browser; group 1 opens the dual SIM or SIM change screens. The return value tells the list
 * whether the click was handled. It is true for groups 1 to 4 and false for group 0 and any other
 * group, because group 0 breaks out of the switch instead of returning.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.ui.SettingAction;
import brivanor.com.voco.ui.SettingItem;

class DrawerChildClickListener implements ExpandableListView.OnChildClickListener {

    final DrawerActivity activity;

    DrawerChildClickListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The item is read before the switch, so both positions must lie within subItems or get
        // throws before anything else runs.
        SettingItem settingItem = activity.subItems.get(groupPosition).get(childPosition);
        switch (groupPosition) {
            case 0:
                switch (childPosition) {
                    case 0:
                        VocoUtils.trackEvent(activity, "Menu - AutoReply", "Menu", "Auto Reply", null, null);
                        Intent intent = new Intent(activity, AutoMessagesActivity.class);
                        activity.startActivity(intent);
                        activity.drawerLayout.closeDrawers();
                        break;
                    case 1:
                        VocoUtils.trackEvent(activity, "Menu - Plans", "Menu", "Plans", null, null);
                        // The subtitle serves as the address to open; for any other action only
                        // the event is tracked and the drawer closed.
                        if (settingItem.getAction() == SettingAction.OpenBrowser) {
                            VocoUtils.openBrowser(activity, settingItem.getSubtitle());
                        }
                        activity.drawerLayout.closeDrawers();
                        break;
                    case 2:
                        VocoUtils.trackEvent(activity, "Menu - Rates", "Menu", "Rates", null, null);
                        if (settingItem.getAction() == SettingAction.OpenBrowser) {
                            VocoUtils.openBrowser(activity, settingItem.getSubtitle());
                        }
                        activity.drawerLayout.closeDrawers();
                        break;
                    case 3:
                        VocoUtils.trackEvent(activity, "Menu - FreeTrial", "Menu", "Free Trial", null, null);
                        if (settingItem.getAction() == SettingAction.OpenBrowser) {
                            VocoUtils.openBrowser(activity, settingItem.getSubtitle());
                        }
                        activity.drawerLayout.closeDrawers();
                        break;

                }
                break;
            case 1:
                switch (childPosition) {
                    case 0:
                        VocoUtils.trackEvent(activity, "Menu - Dual SIM", "Menu", "Dual SIM", null, null);
                        Intent intent = new Intent(activity, DualSimActivity.class);
                        activity.startActivity(intent);
                        activity.drawerLayout.closeDrawers();
                        break;
                    case 1:
                        //open SIM change page
                        VocoUtils.trackEvent(activity, "Menu - SIM Change", "Menu", "SIM Change", null, null);
                        // Only an OpenView action starts the SIM change screen.
                        if (settingItem.getAction() == SettingAction.OpenView) {
                            Intent simChangeIntent = new Intent(activity, SimChangeActivity.class);
                            activity.startActivity(simChangeIntent);
                        }
                        activity.drawerLayout.closeDrawers();
                        break;
                    case 2:
                        // This child only tracks the event and closes the drawer.
                        VocoUtils.trackEvent(activity, "Menu - Call Record", "Menu", "Enable Call Recording", null, null);
                        activity.drawerLayout.closeDrawers();
                        break;
                }
                return true;
            // Groups 2 to 4 report the click as handled but do nothing.
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;

        }
        return false;
    }
}
