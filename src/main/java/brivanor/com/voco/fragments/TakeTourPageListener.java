/*
 * ViewPager listener for the tour that passes each selected page index to
 * TakeTourFragment.selectIndicator; scroll events are ignored.
 */
package brivanor.com.voco.fragments;

import android.support.v4.view.ViewPager;

/**
 * Marks the dot of the selected tour page.
 */
class TakeTourPageListener implements ViewPager.OnPageChangeListener {
    final TakeTourFragment tourFragment;

    TakeTourPageListener(TakeTourFragment fragment) {
        this.tourFragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the zero-based index of the new page.
        this.tourFragment.selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
