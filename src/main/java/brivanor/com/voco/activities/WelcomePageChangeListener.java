/*
 * ViewPager listener for the welcome screen that passes each newly selected page index to
 * WelcomeActivity.highlightIndicator. The scroll callbacks are left empty.
 */
package brivanor.com.voco.activities;

import android.support.v4.view.ViewPager;

/**
 * Highlights the page indicator of the welcome page that is shown.
 */
class WelcomePageChangeListener implements ViewPager.OnPageChangeListener
{
    final WelcomeActivity activity;

    WelcomePageChangeListener(WelcomeActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Called when a page becomes selected, whether by swipe or by code, so the indicator
        // follows every page change.
        activity.highlightIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
