/*
 * Page-change listener that DialerTabFragment adds to its ViewPager; its callbacks only write log
 * lines, scroll events at level 5 and page selection through the verbose log.
 */
package brivanor.com.voco.fragments;

import android.support.v4.view.ViewPager;

class DialerPageListener implements ViewPager.OnPageChangeListener {

    DialerPageListener(DialerTabFragment dialer) {
      dialerFragment = dialer;
   }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        DialerTabFragment.logAt(5, "onPageScrollStateChanged");
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        DialerTabFragment.logAt(5, "onPageScrolled");
    }

    @Override
    public void onPageSelected(int arg0) {
        DialerTabFragment.log("onPageSelected");
    }

    final DialerTabFragment dialerFragment;
}
