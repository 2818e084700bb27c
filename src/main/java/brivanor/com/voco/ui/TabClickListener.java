/*
 * Turns a tap on a tab view into a page change. The clicked view is found by identity among the
 * tab strip's children, and its index is passed to the ViewPager. A view that is not in the strip
 * changes nothing.
 */
package brivanor.com.voco.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final SlidingTabLayout owner;
    TabClickListener(SlidingTabLayout layout) {
        this.owner = layout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < owner.tabStrip.getChildCount(); i++) {
            if (v == owner.tabStrip.getChildAt(i)) {
                owner.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
