/*
 * Routes the action-bar search text to whichever page of the dialer tabs is showing. Each
 * keystroke goes to the contacts page or the call log page; submitting only hides the keyboard.
 */
package brivanor.com.voco.activities;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;

class DrawerSearchQueryListener implements SearchView.OnQueryTextListener {
    final DrawerActivity activity;

    DrawerSearchQueryListener(DrawerActivity in_activity)
    {
        activity = in_activity;
    }

    @Override
    public boolean onQueryTextChange(String query)
    {

        // The dialer fragment is looked up by its class name as tag; if it is absent or of another
        // type the query is dropped.
        Fragment dialerFragment = activity.getSupportFragmentManager().findFragmentByTag(brivanor.com.voco.fragments.DialerTabFragment.class.getName());
        if (dialerFragment instanceof brivanor.com.voco.fragments.DialerTabFragment) {
            int pageId = ((brivanor.com.voco.fragments.DialerTabFragment)dialerFragment).getCurrentPage();
            Fragment visibleFragment = ((brivanor.com.voco.fragments.DialerTabFragment)dialerFragment).getFragment(pageId);
            if (visibleFragment != null) {
                // Page 0 is contacts and page 1 the call log; other pages ignore the search.
                switch (pageId) {
                case 0:
                    ((brivanor.com.voco.fragments.ContactsFragment)visibleFragment).setSelectedContact(query);
                    break;
                case 1:
                    ((brivanor.com.voco.fragments.CallLogFragment)visibleFragment).setSearchQuery(query);
                    break;
                }
            }
        }
        // Returning true marks the change as handled, so the SearchView does nothing further with
        // it.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        DrawerActivity.logLifecycle("DBG1 onQueryTextSubmit query " + query);
        // Filtering already happened on each change, so submit only dismisses the soft keyboard.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
        return true;
    }
}
