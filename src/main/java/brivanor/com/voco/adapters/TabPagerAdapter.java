package brivanor.com.voco.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import brivanor.com.voco.fragments.TourPageFragment;

/**
 * Tour pager with a fixed five pages. Each page is a TourPageFragment built from its position and
 * the title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    Context context;
    String title;
    private int pageCount = 5;

    public TabPagerAdapter(FragmentManager fm, String title, Context context) {
        super(fm);
        this.title = title;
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
        return TourPageFragment.newInstance(position, title);
    }
}
