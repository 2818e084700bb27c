/*
 * Drawer toggle for DrawerActivity that tidies the screen whenever the drawer finishes opening or
 * closing. In both cases an active soft keyboard is hidden and the search view collapsed; on
 * close, every drawer group is also collapsed so the menu reopens folded.
 */
package brivanor.com.voco.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final DrawerActivity activity;

    DrawerToggle(DrawerActivity in_activity, Activity host, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(host, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        activity = in_activity;
    }

    @Override
    public void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        // Only when the input method is active is the search view collapsed and the keyboard
        // hidden from its window.
        if (activity.inputMethodManager.isActive()) {
            activity.searchView.onActionViewCollapsed();
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
        }
        // The null check is in the loop condition, so no groups are collapsed before drawerItems
        // is loaded.
        for (int i = 0; activity.drawerItems != null && i < activity.drawerItems.size(); i++) {
            activity.drawerList.collapseGroup(i);
        }

        super.onDrawerClosed(view);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        super.onDrawerOpened(drawerView);
        if (activity.inputMethodManager.isActive()) {
            activity.searchView.onActionViewCollapsed();
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
        }

        super.onDrawerOpened(drawerView);
    }
}
