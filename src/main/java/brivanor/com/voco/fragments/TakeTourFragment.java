/*
 * Runs the tour as an activity, showing a ViewPager of tour pages with a row of five dot
 * indicators and a close button. onCreate finds the indicator views, tints the close icon white,
 * attaches the pager adapter and the page listener, and highlights the first dot. selectIndicator
 * recolors the dots so that exactly one has the selected color. It relies on onCreate having
 * filled indicators[0] to indicators[4] first.
 */
package brivanor.com.voco.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.helpers.LifecycleLoggingFragmentActivity;

public class TakeTourFragment extends LifecycleLoggingFragmentActivity {
    ImageView closeButton;
    ViewPager viewPager;
    /**
     * Slots 0 to 4 are filled in onCreate and used by selectIndicator.
     */
    private View[] indicators = new View[6];

    /**
     * mutate() gives this view its own drawable state, so changing its color does not recolor
     * other views that share the same background resource. The background must be a
     * GradientDrawable, or the cast fails.
     */
    private void setIndicatorColor(View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setColor(color);
    }

    /**
     * Paints dot i with the selected color and the other four with the deselected one; for
     * example, i = 2 colors indicators[2] as selected and 0, 1, 3 and 4 as deselected. Any i
     * outside 0 to 4 matches no case and leaves every dot as it was.
     */
    public void selectIndicator(int i) {
        int selectedColor = getResources().getColor(R.color.selected_indicator_color);
        int deselectedColor = Color.parseColor("#236190");
        switch (i) {
            case 0:
                setIndicatorColor(indicators[0], selectedColor);
                setIndicatorColor(indicators[1], deselectedColor);
                setIndicatorColor(indicators[2], deselectedColor);
                setIndicatorColor(indicators[3], deselectedColor);
                setIndicatorColor(indicators[4], deselectedColor);
                break;
            case 1:
                setIndicatorColor(indicators[0], deselectedColor);
                setIndicatorColor(indicators[1], selectedColor);
                setIndicatorColor(indicators[2], deselectedColor);
                setIndicatorColor(indicators[3], deselectedColor);
                setIndicatorColor(indicators[4], deselectedColor);
                break;
            case 2:
                setIndicatorColor(indicators[0], deselectedColor);
                setIndicatorColor(indicators[1], deselectedColor);
                setIndicatorColor(indicators[2], selectedColor);
                setIndicatorColor(indicators[3], deselectedColor);
                setIndicatorColor(indicators[4], deselectedColor);
                break;
            case 3:
                setIndicatorColor(indicators[0], deselectedColor);
                setIndicatorColor(indicators[1], deselectedColor);
                setIndicatorColor(indicators[2], deselectedColor);
                setIndicatorColor(indicators[3], selectedColor);
                setIndicatorColor(indicators[4], deselectedColor);
                break;
            case 4:
                setIndicatorColor(indicators[0], deselectedColor);
                setIndicatorColor(indicators[1], deselectedColor);
                setIndicatorColor(indicators[2], deselectedColor);
                setIndicatorColor(indicators[3], deselectedColor);
                setIndicatorColor(indicators[4], selectedColor);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity as the shared app context before the views are set up.
        AppContext.setContext(this);
        setContentView(R.layout.fragment_take_tour);
        indicators[0] = findViewById(R.id.indicator1);
        indicators[1] = findViewById(R.id.indicator2);
        indicators[2] = findViewById(R.id.indicator3);
        indicators[3] = findViewById(R.id.indicator4);
        indicators[4] = findViewById(R.id.indicator5);
        closeButton = (ImageView) findViewById(R.id.closeTour);
        // SRC_ATOP tints the icon's visible pixels white and keeps its transparent areas.
        closeButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TourPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new TakeTourPageListener(this));
        // Highlights the first dot before any page change has been reported.
        selectIndicator(0);
        closeButton.setOnClickListener(new FinishClickListener(this));
    }
}
