/*
 * Opens SimSwitchFragment's country prefix dialog, built in onViewCreated, when the flag image it
 * is attached to is clicked.
 */
package brivanor.com.voco.fragments;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final SimSwitchFragment fragment;

    ShowDialogClickListener(SimSwitchFragment simSwitchFragment) {
        this.fragment = simSwitchFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.prefixDialog.show();
    }
}
