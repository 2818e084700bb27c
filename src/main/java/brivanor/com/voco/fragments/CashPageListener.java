package brivanor.com.voco.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Class : CashPageListener.java
 * Description: Provides callbacks on the movement through the pages of this Fragment
 * Methods: onPageScrolled, onPageSelected, onPageScrollStateChanged
 */
class CashPageListener implements ViewPager.OnPageChangeListener {

    // We need a reference to the main Fragment structure
    final CashFragment cashFragment;

    // The main Fragment that contains this instance
    CashPageListener(CashFragment inFragment)
    {
        cashFragment = inFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // This is called repeatedly during a single swipe, so anything added here runs many times
        // per gesture.
        CashFragment.log("onPageScrolled position="+position);
    }

    @Override
    public void onPageSelected(int position)
    {
        CashFragment.log("onViewCreated::onPageSelected position="+position);

        // in case the users swipes over and the keyboard is still open hide it
        final InputMethodManager imm = (InputMethodManager)cashFragment.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the tab strip's window token, which shares the window
        // with the page fields. getActivity() must be non-null whenever a page is selected.
        imm.hideSoftInputFromWindow(cashFragment.tabLayout.getWindowToken(), 0);

        // Ensure that we can track the current position in case we need it later on in the code
        cashFragment.currentPosition = position;

        // This is null when the adapter has not created or restored the page yet, and the
        // instanceof checks below then skip it.
        Fragment fragment = cashFragment.getFragment(position);

        switch(position)
        {
            case 0: // Credit request fragment
                if(fragment instanceof CashRequestFragment)
                {
                    // Add your code to tell the CashRequestFragment what has changed
                    CashRequestFragment currentFragment = (CashRequestFragment)fragment;
                }
                break;
            // Entering Transfer or Status asks the server for that queue on every selection.
            // Request (position 0) sends nothing.
            case 1: // Transfer Fragment
                if(fragment instanceof CashTransferFragment)
                {
                    // Send request to retrieve the credits that need to be transferred
                    VocoUtils.requestCreditQueue("Transfer");

                    // Add your code to tell the CashTransferFragment what has changed
                    CashTransferFragment currentFragment = (CashTransferFragment)fragment;
                }
                break;
            case 2: // Status Fragment
                if(fragment instanceof CashStatusFragment)
                {
                    // request the status account queue
                    VocoUtils.requestCreditQueue("Status");

                    // Add your code to tell the CashStatusFragment what has changed
                    CashStatusFragment currentFragment = (CashStatusFragment)fragment;
                }
                break;
            default: // We don't know what we are
            break;
        }
    }
}
