package brivanor.com.voco.activities;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.brivanor.voco.R;

/**
 * Callback that clears the text of the action-bar search view. It finds the search menu item, and
 * each step quietly stops if the menu item or its view is missing.
 */
class DrawerSearchResetListener implements brivanor.com.voco.helpers.Callback {
    final DrawerActivity activity;

    DrawerSearchResetListener(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public void onComplete() {
        try {
            MenuItem item = activity.menu.findItem(R.id.actionSearch);
            if (item != null) {
                SearchView searchView = (SearchView)MenuItemCompat.getActionView(item);
                if (searchView != null) {
                    // False sets the text without submitting it, so onQueryTextSubmit is not
                    // called.
                    searchView.setQuery("", false);
                }
            }
        } catch (Exception ex) {
            // Any failure, such as the menu not being built yet, is logged and ignored.
            ex.printStackTrace();
        }
    }
}
