/*
 * LinearLayout that holds the tab views. updateIndicator and setSelectedIndicatorColors only store
 * state and invalidate. onDraw then paints a coloured bar along the bottom edge, with its ends
 * interpolated between the selected tab and the next one.
 */
package brivanor.com.voco.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views inside SlidingTabLayout. It draws a line under the selected tab, which slides
 * towards the next tab as the pager is dragged.
 */
class SlidingTabStrip extends LinearLayout {

    private final int indicatorThickness;

    private final Paint indicatorPaint;

    /**
     * A single default colour is used until setSelectedIndicatorColors replaces it. The array must
     * never be empty, or the modulo in onDraw divides by zero.
     */
    private int[] indicatorColors = new int[]{0xFF33B5E5};

    private int selectedPosition;

    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout draws nothing by default, so onDraw would be skipped.
        setWillNotDraw(false);
        // 3dp high, e.g. 9px at density 3.
        indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint = new Paint();
    }

    /**
     * Colours are taken in turn by tab position; a single colour serves every tab.
     */
    void setSelectedIndicatorColors(int... colors) {
        // The array is stored as passed, not copied.
        indicatorColors = colors;
        invalidate();
    }

    /**
     * offset is the drag fraction from tab position towards the next one, from 0 to 1.
     */
    void updateIndicator(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        // Nothing is drawn when there are no tabs or the position lies outside them, such as a
        // position left over after tabs were removed.
        if (childCount == 0 || selectedPosition < 0 || selectedPosition >= childCount) {
            return;
        }
        View selectedTab = getChildAt(selectedPosition);
        int left = selectedTab.getLeft();
        int right = selectedTab.getRight();
        // The last tab has no next tab, so any offset is ignored there and the bar stays under it.
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View nextTab = getChildAt(selectedPosition + 1);
            // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 250, offset 0.4: left = 0 + 0.4 ×
            // 100 = 40, right = 100 + 0.4 × 150 = 160.
            left = (int) (left + selectionOffset * (nextTab.getLeft() - left));
            right = (int) (right + selectionOffset * (nextTab.getRight() - right));
        }
        // Example: with two colours, tabs 0 and 2 get the first colour and tabs 1 and 3 the
        // second.
        indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
        int height = getHeight();
        // The bar fills the bottom indicatorThickness pixels of the strip, below the tab content.
        canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
    }
}
