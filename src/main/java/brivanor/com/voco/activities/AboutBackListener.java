/*
 * Routes a view click to the AboutActivity's onBackPressed, so the view behaves like the back key.
 */
package brivanor.com.voco.activities;

import android.view.View;

class AboutBackListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutBackListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
