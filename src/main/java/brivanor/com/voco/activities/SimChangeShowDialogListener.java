/*
 * Click handler that opens the SIM-change screen's country dialog and does nothing else.
 */
package brivanor.com.voco.activities;

import android.view.View;

class SimChangeShowDialogListener implements View.OnClickListener
{

    final SimChangeActivity activity;

    SimChangeShowDialogListener(SimChangeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.countryDialog.show();
    }
}
