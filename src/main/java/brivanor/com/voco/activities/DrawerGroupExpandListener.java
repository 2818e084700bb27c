/*
 * Listens for group expansions in the drawer's expandable list and takes no action when one
 * expands.
 */
package brivanor.com.voco.activities;

import android.widget.ExpandableListView;

class DrawerGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final DrawerActivity activity;

    DrawerGroupExpandListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }
}
