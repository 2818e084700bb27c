package brivanor.com.voco.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Class: CashPagerAdapter.java
 * Description: Provides the adapter to handle all the sub pages (Fragments) in this Fragment
 * Methods: getPageTitle, getCount, and getItem
 */
class CashPagerAdapter extends FragmentPagerAdapter
{
    // A reference to all the resources accessible in this Fragment
    final CashFragment cashFragment;

    CashPagerAdapter(final CashFragment inCashFragment, final FragmentManager inManager)
    {
        super(inManager);
        cashFragment = inCashFragment;
    }

    // Creates the individual page Fragments
    private Fragment createFragment(final int inPosition)
    {
        Fragment pageFragment = null;

        // Positions 0 to 2 must stay in step with tabTitles, whose length is the page count. Any
        // other position yields null.
        switch(inPosition)
        {
            case 0: // Credit request screen
                pageFragment = CashRequestFragment.newInstance();
                break;
            case 1: // Credit transfer screen
                pageFragment = CashTransferFragment.newInstance();
                break;
            case 2: // Credit status screen
                pageFragment = CashStatusFragment.newInstance();
                break;
                default:
                    break;
        }

        return pageFragment;
    }

    @Override
    public int getCount()
    {
        return cashFragment.tabTitles.length;
    }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter calls getItem only for pages it has not yet created in the child
        // FragmentManager. Pages restored from saved state are reused without passing here, and
        // instantiateItem puts those in the cache.
        Fragment pageFragment = createFragment(position);
        // Put it in to the cache
        cashFragment.pageFragments.put(position, pageFragment);
        return pageFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment pageFragment = (Fragment) super.instantiateItem(container, position);
        cashFragment.pageFragments.put(position, pageFragment);
        return pageFragment;
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        // This uses the same index as getItem, so title order follows page order.
        return cashFragment.tabTitles[position];
    }
}
