/*
 * Forwards ViewPager page events to the owning SlidingTabLayout's tab strip, then to the optional
 * pageChangeListener stored on the layout. It remembers the last scroll state so that
 * onPageSelected moves the indicator only when the pager is idle. While the pager is dragging or
 * settling, onPageScrolled tracks the motion instead.
 */
package brivanor.com.voco.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class SlidingTabPageListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout owner;
    private int scrollState;

    SlidingTabPageListener(SlidingTabLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        int tabStripChildCount = owner.tabStrip.getChildCount();
        // A position outside the strip's children, or an empty strip, is dropped before the
        // indicator is touched. In that case the outer listener is not called either.
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
            return;
        }
        owner.tabStrip.updateIndicator(position, positionOffset);
        View selectedTitle = owner.tabStrip.getChildAt(position);
        // The extra scroll is the swipe fraction times the current tab's width. For example, 0.5
        // across a 200 px tab gives 100 px, passed on to scrollToTab.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        owner.scrollToTab(position, extraOffset);

        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Outside the idle state, onPageScrolled already moves the indicator, so it is snapped
        // here only for selections made while idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            owner.tabStrip.updateIndicator(position, 0f);
            owner.scrollToTab(position, 0);
        }
        // Afterwards only the child at the selected position is marked selected; all other tabs
        // are cleared.
        for(int i=0;i <owner.tabStrip.getChildCount();i++) {
            owner.tabStrip.getChildAt(i).setSelected(position == i);
        }

        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageSelected(position);
        }
    }

}
