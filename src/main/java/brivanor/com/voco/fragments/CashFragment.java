package brivanor.com.voco.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;
import brivanor.com.voco.ui.SlidingTabLayout;

import com.brivanor.voco.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Class :           - CashFragment.java
 *  Description :     - Sets up the child Fragment pages for viewing. Most of
 *                      the Fragment logic is done in the Fragments that are passed into the FragmentPagerAdapter
 *  Methods :         - onCreateView, onCreate, onPause, onResume - initial lifecycle methods
 *  requestCreditBalance  - send request to retrieve the up to the second credit balance
 */
public class CashFragment extends Fragment {

    // The current page that is visible on the screen
    public int currentPosition = 0;

    // View fragment that contains everything we see
    private View rootView;
    // Titles of the tab pages
    String[] tabTitles = new String[] {"Request", "Transfer", "Status"};
    // Map of all the Fragment per page
    Map<Integer, Fragment> pageFragments = new HashMap<Integer, Fragment>();
    // To hold the sliding tab pages
    SlidingTabLayout tabLayout;

    // ViewPager that will allow the user to flip between fragments
    private ViewPager viewPager;

    // To show the up to the second balance for the user
    public static TextView creditBalanceView;

    // Used to capture incoming intents containing credit balances from the server
    BroadcastReceiver balanceReceiver = new CreditBalanceReceiver(this);

    // Convenience method for logging verbose messages
    static void log(final String msg){VocoUtils.logVerbose("CashFragment", msg);}

    /**
     * When the user navigates to this Fragment from another screen then you can handle screen
     * updates from here.
     * @param inPosition - The screen in the tab that was selected
     */
    private void handleFragmentEntered(final int inPosition){

        log("enterFragment:::fragment="+inPosition);

        // Cancel any credit events that might be lurking around in the Notification bar
        final Context context = AppContext.getContext();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only the Status page (position 2) clears notifications. It cancels by the CreditEvents
        // ordinal, so that id must match the one used when the notification was posted. Other
        // positions leave the notification bar unchanged.
        switch(inPosition)
        {
            case 2:
                notificationManager.cancel(NotificationType.CreditEvents.ordinal());
                break;

        }
    }

    /**
     * Get the current position of where we are in the ViewPager
     * @return - The current position
     */
    public int getCurrentPosition()
    {
        log("getCurrentPosition currentPosition="+currentPosition);
        return currentPosition;
    }

    /**
     * Retrieve the current Fragment from the cache
     * @param inPosition - The position on the screen where the Fragment can be found
     * @return - The cached Fragment, or null if there is none for that position
     */
    public Fragment getFragment(final int inPosition) {
        // The map is filled by CashPagerAdapter as the pager builds or restores each page. A page
        // the pager has not reached yet gives null.
        return pageFragments.containsKey(inPosition) ? pageFragments.get(inPosition) : null;
    }

    /**
     * Gets the credit balance from the server
     * This assumes that we expect the server
     * to return a JSONObject
     */
    public void requestCreditBalance() {

        // The balance comes back later through balanceReceiver, not from this call. A
        // JSONException here means nothing is sent to the service.
        try {
            // Type: Query
            // SubType: GetBalance
            JSONObject jsonData = new JSONObject();
            jsonData.put("Type", ServerMessageType.Query.toString()); // What type of message it is
            jsonData.put("SubType", EventType.GetBalance.toString()); // The type of query it is

            // The payload reaches C3Service as a JSON string under "dataToSend", and "dbg" names
            // the caller.
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), C3Service.class);
            intent.putExtra("dbg", "CashFragmentRequestCreditBalance");
            intent.putExtra("dataToSend", jsonData.toString());
            AppContext.getContext().startService(intent);

        } catch (JSONException e) {
            e.printStackTrace(); // record the failure
        }
    }

    /**
     * Sets the current position of the selected page
     * @param inPosition - The value of the position that the Fragment occupies in the pager adapter
     */
    public void setPosition(final int inPosition)
    {
        log("setPosition position="+inPosition);
        // viewPager is assigned in onViewCreated, so this must not be called before the view
        // exists.
        viewPager.setCurrentItem(inPosition);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        log("onActivityCreated");
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A contact pick puts the display name in the provider field and keeps the Msisdn apart.
        // The request code must match the one ContactsClickListener passes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CashRequestFragment.CONTACT_PICK_REQUEST:
                    CashRequestFragment.providerEdit.setText(data.getStringExtra("Name"));
                    CashRequestFragment.isMsisdn = true;
                    CashRequestFragment.selectedMsisdn = data.getStringExtra("Msisdn");
                default:
                    break;
            }
        } else {
            // Any result other than OK, for any request code, clears the Msisdn flag, so a later
            // send uses the typed provider ID.
            CashRequestFragment.isMsisdn = false;
        }
    }

    /**
     * Creating the main view for this Fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs once per fragment instance, before any view exists. The balance is shown only
        // if its broadcast arrives while balanceReceiver is registered, between onResume and
        // onPause.
        log("onCreate");

        // Request the balance here so that it is available by the time the child fragments
        // are displayed.
        requestCreditBalance();
    }

    @Override
    public View onCreateView(final LayoutInflater inInflater, final ViewGroup inContainer, Bundle savedInstanceState) {

        log("onCreateView");
        View view = inInflater.inflate(R.layout.fragment_cash, inContainer, false);
        return view;
    }

    /**
     * Due to the fact that there is a Receiver registed and  if we land on another Fragment the receiver
     * then becomes an invalid Reference
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // This must pair with the registration in onResume. The receiver holds this fragment and
        // writes to the static creditBalanceView.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(balanceReceiver);
    }

    /**
     * Due to the fact that there is a Receiver registed and  if we land on another Fragment the receiver
     * then becomes an invalid Reference
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // For get credit balance updates
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVE_BALANCE);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(balanceReceiver, filter);
    }
    
    /**
     * Put all the elements you require in the rootview. The framework only represents a Fragment after the 
     * constructor is called. The complete object is only ready once onCreateView is completed therefore your
     * initializations must be done outside of you constructors and inside Methods like this instead.
     * @param inView - The view that will be passed through to the Fragment to be drawn
     * @param savedInstanceState - The saved state of the Fragment, if any
     */
    @Override
    public void onViewCreated(View inView, Bundle savedInstanceState)
    {
        log("onViewCreated");

        super.onViewCreated(inView, savedInstanceState);
        rootView = inView;

        // set up the ViewPager with the content fragment
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        // The adapter must be set before setCurrentItem below, which does nothing on a pager
        // without an adapter.
        viewPager.setAdapter(new CashPagerAdapter(this, getChildFragmentManager()));
        // creditBalanceView is static, so it always refers to the view from the latest
        // onViewCreated, shared by every instance.
        creditBalanceView = (TextView)rootView.findViewById(R.id.cashCurrentCredits);

        // Set up the sliding tabs and set the OnPageChangeListener to receive events
        tabLayout = (SlidingTabLayout)rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.primary_color));
        tabLayout.setOnPageChangeListener(new CashPageListener(this));

        // Only when this Fragment is the one the user selected in the Drawer should we navigate
        // directly to it.
        log("selectFragment:::"+DrawerActivity.selectedFragment);

        // -1 means the Drawer asked for no page. Any other value is used as a page index and must
        // lie within 0 to 2.
        if(DrawerActivity.selectedFragment!=-1)
        {
            // navigate to the correct position
            viewPager.setCurrentItem(DrawerActivity.selectedFragment);
        }

        // Reset the selectedFragment
        DrawerActivity.selectedFragment=-1;

        // Handle the screen wake up after we have changed to the whatever we wanted to show
        handleFragmentEntered(viewPager.getCurrentItem());
    }

}
