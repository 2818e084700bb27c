/*
 * Supplies the dialer's Contacts and Recent pages to the ViewPager and keeps
 * DialerTabFragment.fragments in step with them. getItem builds a page through createPage only
 * when the fragment manager holds none for that position. instantiateItem runs for new and
 * restored pages alike, so the shared map is filled on both paths. The page count and titles both
 * come from DialerTabFragment.tabTitles.
 */
package brivanor.com.voco.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import brivanor.com.voco.helpers.VocoUtils;

class DialerPagerAdapter extends FragmentPagerAdapter {

    DialerPagerAdapter(DialerTabFragment dialer, FragmentManager fm) {
        super(fm);
        dialerFragment = dialer;
    }

    @Override
    public int getCount() {
        // With two titles the pager asks only for positions 0 and 1, the two cases createPage
        // builds.
        return DialerTabFragment.tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        DialerTabFragment.log("getItem");
        Fragment fragment = createPage(position);
        // The entry written here is written again by instantiateItem, which calls getItem through
        // the superclass.
        dialerFragment.fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Also records the pages that the fragment manager restores (after rotation) without calling
     * getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        dialerFragment.fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Position 0 yields a ContactsFragment and 1 a CallLogFragment; any other position returns
     * null.
     */
    private Fragment createPage(int position) {
        DialerTabFragment.log("getFragment");
        Fragment fragment = null;
        switch (position) {
            case 0:
                VocoUtils.trackError(dialerFragment.getActivity(), "Contacts Screen");
                fragment = ContactsFragment.newInstance();
                break;
            case 1:
                VocoUtils.trackError(dialerFragment.getActivity(), "Recent Screen");
                fragment = CallLogFragment.newInstance();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return DialerTabFragment.tabTitles[position];
    }

    final DialerTabFragment dialerFragment;

}
