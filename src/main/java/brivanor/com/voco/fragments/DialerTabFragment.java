/*
 * Hosts the dialer screen, a ViewPager of Contacts and Recent pages under a SlidingTabLayout, all
 * built in onViewCreated. DialerPagerAdapter creates the pages and records them in fragments.
 * DialerPageSelectListener, attached through the tab strip, calls enterTab on each tab change and
 * stores currentPage. enterTab fires the optional listener and clears the notification tied to the
 * entered tab. For request code 1220, onActivityResult sends the phone contacts to the server as a
 * ContactList message, but only when read-contacts permission is held.
 */
package brivanor.com.voco.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.ui.SlidingTabLayout;

import com.brivanor.voco.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialerTabFragment extends Fragment implements ActivityResultHost {

    /**
     * notifyFragmentChanged calls its onComplete on each tab entry and does nothing while it is
     * null.
     */
    public brivanor.com.voco.helpers.Callback listener;

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;
    /**
     * Index of the selected tab, written by DialerPageSelectListener on each selection; starts at
     * 0.
     */
    public int currentPage = 0;
    /**
     * Filled by DialerPagerAdapter, so a position is present only after the pager has created or
     * restored that page.
     */
    Map<Integer, Fragment> fragments = new HashMap();

    /**
     * DialerPagerAdapter takes its page count from this array, so its length sets how many tabs
     * exist.
     */
    static String[] tabTitles = {"Contacts", "Recent"};


    /**
     * Scroll and selection callbacks log through this at level 5; log below uses the verbose
     * level.
     */
    static void logAt(int level, String s) {
        brivanor.com.voco.helpers.VocoUtils.logAtLevel(level, "DialerFragment", s);
    }

    static void log(String s) {
        brivanor.com.voco.helpers.VocoUtils.logVerbose("DialerFragment", s);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public Fragment getFragment(int position) {
        log("getFragment");
        if (fragments.containsKey(position)) {
            return fragments.get(position);
        }
        return null;
    }

    public void notifyFragmentChanged() {
        log("enterFragment:::onFragmentChanged");
        if (listener != null)
            listener.onComplete();
    }

    public void showFirstPage() {
        log("m_viewPager setCurrentItem(0)A");
        // Needs onViewCreated to have run first, since viewPager is assigned there.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results with any other request code are ignored, and nothing is sent unless
            // read-contacts permission is now held.
            if (requestCode == 1220) {
                if (brivanor.com.voco.helpers.VocoUtils.hasReadContactsPermission(getActivity())) {
                    JSONArray contacts = brivanor.com.voco.helpers.VocoUtils.getPhoneContactsJson(getActivity());
                    // The message carries Type Info, SubType ContactList, the contacts array and
                    // Permission true, and is sent as one JSON string.
                    JSONObject addContactsMsg = new JSONObject();
                    addContactsMsg.put("Type", ServerMessageType.Info.toString());
                    addContactsMsg.put("SubType", "ContactList");
                    addContactsMsg.put("Contacts", contacts);
                    addContactsMsg.put("Permission", true);
                    brivanor.com.voco.helpers.VocoUtils.sendMessage(addContactsMsg.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        // This layout must contain the viewpager and sliding_tabs views that onViewCreated looks
        // up.
        View root = inflater.inflate(R.layout.fragment_contacts, container, false);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        log("m_viewPager init");
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        log("m_viewPager setAdapter");
        // The child fragment manager ties the page fragments to this fragment, so they are saved
        // and restored with it.
        viewPager.setAdapter(new DialerPagerAdapter(this, getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new DialerPageListener(this));

        slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        log("m_viewPager setViewPager");
        slidingTabs.setViewPager(viewPager);

        slidingTabs.setBackgroundColor(getResources().getColor(R.color.primary_color));

        slidingTabs.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.white)});

        // Two page-change listeners end up attached: DialerPageListener directly on the pager, and
        // this one through the tab strip, which alone updates currentPage and calls enterTab.
        slidingTabs.setOnPageChangeListener(new DialerPageSelectListener(this));

        // -1 means no tab was chosen from the drawer; any other stored value is passed to the
        // pager as the tab position.
        if (DrawerActivity.selectedFragment == -1) {
            logAt(5, "m_viewPager setCurrentItem(0)");
            viewPager.setCurrentItem(0);
        } else {
            log("m_viewPager setCurrentItem " + DrawerActivity.selectedFragment);
            viewPager.setCurrentItem(DrawerActivity.selectedFragment);
        }
    }

    /**
     * Runs on each tab selection: it notifies the listener first, then cancels the entered tab's
     * notification.
     */
    void enterTab(int fragment) {
        log("enterFragment:::fragment=" + fragment);
        notifyFragmentChanged();

        //  Cancel the notification that belongs to the entered tab
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        switch (fragment) {
            case 0 /*Contacts*/:
                // Notifications are posted under the enum ordinal as id, so entering Contacts
                // clears NewUsers; the other tabs cancel nothing.
                notificationManager.cancel(NotificationType.NewUsers.ordinal());
                break;
            case 1 /*Call Log*/:
                break;
            case 2:
                break;
        }
    }
}
