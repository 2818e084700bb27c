/*
 * Ends the tour by calling finish on the held TakeTourFragment whenever the attached view is
 * clicked.
 */
package brivanor.com.voco.fragments;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TakeTourFragment tourFragment;

    FinishClickListener(TakeTourFragment fragment) {
        this.tourFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.tourFragment.finish();
    }
}
