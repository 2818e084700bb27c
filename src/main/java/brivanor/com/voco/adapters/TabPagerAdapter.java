package brivanor.com.voco.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import brivanor.com.voco.fragments.TourPageFragment;

/**
 * Tour pager with a fixed five pages. Each page is a TourPageFragment built from its position and
 * the user key.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    Context context;
    String userKey;
    private int pageCount = 5;

    public TabPagerAdapter(FragmentManager fm, String userKey, Context context) {
        super(fm);
        this.userKey = userKey;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so a
        // new instance is created each time.
        return TourPageFragment.newInstance(position, userKey);
    }
}
