/*
 * Supplies the tour pager with a fixed count of five pages, each a new TourPageFragment for its
 * position with the About argument. FragmentPagerAdapter calls getItem only for positions it has
 * not created yet.
 */
package brivanor.com.voco.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TourPagerAdapter extends FragmentPagerAdapter {
    private int pageCount = 5;
    final TakeTourFragment tourFragment;

    public TourPagerAdapter(TakeTourFragment fragment, FragmentManager fm) {
        super(fm);
        this.tourFragment = fragment;
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return TourPageFragment.newInstance(position, "About");
    }
}
