/*
 * Acts on tab changes from the dialer's tab strip: on selection it runs
 * DialerTabFragment.enterTab, stores the page index in currentPage and reports a screen name for
 * the Contacts and Recent tabs.
 */
package brivanor.com.voco.fragments;

import android.support.v4.view.ViewPager;

import brivanor.com.voco.helpers.VocoUtils;

class DialerPageSelectListener implements ViewPager.OnPageChangeListener {
    DialerPageSelectListener(DialerTabFragment dialer) {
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
        DialerTabFragment.logAt(5, "onPageSelected");
        // enterTab runs before currentPage is updated, so a listener it notifies that reads
        // getCurrentPage still sees the previous index.
        dialerFragment.enterTab(arg0);
        dialerFragment.currentPage = arg0;
        // Page 2 only records its index; an index outside 0 to 2 keeps the value set above and
        // reports nothing.
        switch (arg0) {
            case 0:    /*Contacts*/
                dialerFragment.currentPage = 0;
                VocoUtils.trackError(dialerFragment.getActivity(), "Contacts Screen");
                break;
            case 1: /*Call Log*/
                dialerFragment.currentPage = 1;
                VocoUtils.trackError(dialerFragment.getActivity(), "Recent Screen");
                break;
            case 2:
                dialerFragment.currentPage = 2;
                break;
        }
    }

    final DialerTabFragment dialerFragment;
}
