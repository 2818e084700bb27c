/*
 * Collapse listener for the drawer's expandable list; it keeps the activity but takes no action
 * when a group collapses.
 */
package brivanor.com.voco.activities;

import android.widget.ExpandableListView;

class DrawerGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final DrawerActivity activity;

    DrawerGroupCollapseListener(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition)
    {
    }
}
