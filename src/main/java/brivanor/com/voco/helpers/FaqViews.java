/*
 * Finds the FAQ button by its resource id inside the given view and casts it to Button;
 * findViewById gives null when the id is absent.
 */
package brivanor.com.voco.helpers;

import android.view.View;
import android.widget.Button;

import com.brivanor.voco.R;

public class FaqViews {

    public static Button findFaqButton(View v) {

        return (Button) v.findViewById(R.id.faqBtn);
    }

}
