/*
 * Forwards a cancel-button tap to PlansFragment.cancelPurchase, which hides the purchase form and
 * shows the plan list again.
 */
package brivanor.com.voco.fragments;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    CancelClickListener(PlansFragment plansFrag) {
        plansFragment = plansFrag;
    }
    @Override
    public void onClick(View v) {
        plansFragment.cancelPurchase();
    }

    final PlansFragment plansFragment;
}
