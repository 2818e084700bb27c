/*
 * Runs the app's main screen: a navigation drawer whose entries swap page fragments into
 * R.id.frame_container, plus an action bar menu with search, add-contact and sync-progress items.
 * onCreate builds the view, shows the dialer page, then applies the launching intent's extras
 * (page index, link to open, chat to open) and records any ACTION_SEND text or image so fragments
 * can read it through the getters. The menu fields exist only after onCreateOptionsMenu, and their
 * visibility depends on C3Service.syncDone and on the page shown, so every setter checks for null
 * first. Back presses are routed by finding the page fragment through its class-name tag. Local
 * broadcast receivers are registered in onCreate and onResume, and all are unregistered in
 * onDestroy.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.adapters.DrawerListAdapter;
import brivanor.com.voco.fragments.AboutFragment;
import brivanor.com.voco.fragments.CashFragment;
import brivanor.com.voco.fragments.CashRequestFragment;
import brivanor.com.voco.fragments.CashStatusFragment;
import brivanor.com.voco.fragments.CashTransferFragment;
import brivanor.com.voco.fragments.DialerTabFragment;
import brivanor.com.voco.fragments.PlansFragment;
import brivanor.com.voco.fragments.ProfileFragment;
import brivanor.com.voco.fragments.ReferralFragment;
import brivanor.com.voco.fragments.SimSwitchFragment;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.NotificationHelper;
import brivanor.com.voco.helpers.ShareIntentHelper;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.AppActiveInfo;
import brivanor.com.voco.services.C3Service;
import brivanor.com.voco.ui.SettingItem;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods depend on initView having set drawerLayout and drawerList after setContentView.
 */
public class DrawerActivity extends LifecycleLoggingAppCompatActivity {

    //region Var
    public static int selectedFragment = -1;
    /**
     * Assigned in onCreateOptionsMenu and null before it, which is why selectPage checks it and
     * onBackPressed wraps its use in a try block.
     */
    public Menu menu;
    public BooleanStateCallback syncDoneCallback;
    /**
     * MIME type of the last intent passed to checkForExternalShare, taken from any intent and not
     * only ACTION_SEND; clearShareState sets it back to null.
     */
    public String shareType;
    DrawerLayout drawerLayout;
    ExpandableListView drawerList;
    MenuItem progressSyncItem;
    MenuItem addContactItem;
    MenuItem searchItem;
    SearchView searchView;
    /**
     * Top-level drawer entries, in the order of the JSON array given to loadDrawerItems.
     */
    List<SettingItem> drawerItems;
    /**
     * Keyed by the parent's index in drawerItems; only parents whose JSON has "SubSettings" get an
     * entry.
     */
    HashMap<Integer, List<SettingItem>> subItems;
    InputMethodManager inputMethodManager;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Page index from the intent's "selectPage" extra; handleIntent replaces the -1 "absent" value
     * with 0.
     */
    private int selectedPage;
    private Uri sharedImageUri = null;
    private String sharedText = null;
    //endregion

    //region Receivers
    BroadcastReceiver templateChangedReceiver = new TextTemplateChangedReceiver(this);
    /**
     * textReceiver is registered in onCreate and the other two in onResume; onDestroy unregisters
     * all three.
     */
    BroadcastReceiver refreshReceiver = new SyncDoneReceiver(this);
    BroadcastReceiver textReceiver = new ServerAnswerReceiver(this);
    //endregion

    private void selectPage(int position) {
        // Stays null for positions that launch another activity (3, 5, 6) or are unknown, so the
        // current page remains in place.
        Fragment fragment = null;
        String fragmentTag = null;
        logLifecycle("selectPage");

        switch (position) {
            case 0:
                // The dialer page only shows search and add-contact after contact sync has
                // finished; before that their visibility is left unchanged.
                if (menu != null) {
                    if (C3Service.syncDone) {
                        setSearchVisible(true);
                        setAddContactVisible(true);
                    }
                }
                fragment = new DialerTabFragment();
                ((DialerTabFragment) fragment).listener = new DrawerSearchResetListener(this);
                // The class name is used as the tag so onBackPressed can find the current page
                // with findFragmentByTag.
                fragmentTag = DialerTabFragment.class.getName();
                break;
            case 1:
                VocoUtils.trackEvent(DrawerActivity.this, "Menu - About", "Menu", "About", null, null);
                if (menu != null) {
                    setAddContactVisible(false);
                    setSearchVisible(false);
                }
                fragment = new AboutFragment();
                fragmentTag = AboutFragment.class.getName();
                break;
            case 2:
                VocoUtils.trackEvent(DrawerActivity.this, "Menu - Profile", "Menu", "Profile", null, null);
                if (menu != null) {
                    setAddContactVisible(false);
                    setSearchVisible(false);
                }
                fragment = new ProfileFragment();
                fragmentTag = ProfileFragment.class.getName();
                break;
            case 3:
                VocoUtils.trackEvent(DrawerActivity.this, "Menu - Share", "Menu", "Share", null, null);
                startActivity(ShareIntentHelper.getShareVocoIntent());
                break;
            case 4:
                VocoUtils.trackEvent(DrawerActivity.this, "Menu - SIM Change", "Menu", "SIM Change", null, null);
                if (menu != null) {
                    setAddContactVisible(false);
                    setSearchVisible(false);
                }
                fragment = new SimSwitchFragment();
                fragmentTag = SimSwitchFragment.class.getName();
                break;
            case 5:
                VocoUtils.trackEvent(DrawerActivity.this, "Menu - Settings", "Menu", "Settings", null, null);
                startActivity(new Intent(DrawerActivity.this, DualSimActivity.class));
                break;
            case 6:
                VocoUtils.trackEvent(DrawerActivity.this, "Menu - Bug Report", "Menu", "Bug Report", null, null);
                startActivity(new Intent(DrawerActivity.this, BugReportActivity.class));
                break;
            case 7:
                fragment = new CashFragment();
                fragmentTag = CashFragment.class.getName();
                break;
            case 8:
                fragment = new PlansFragment();
                fragmentTag = PlansFragment.class.getName();
                break;
            default:
                break;
        }

        // replace removes the fragments already in the container, so the tag lookups in
        // onBackPressed normally find only the page now shown.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment, fragmentTag);
            fragmentTransaction.commit();
        }
    }

    //region Helpers
    private void handleIntent(Intent intent) {
        // Logs the previous selectedPage; the same message below logs the value read from this
        // intent.
        logLifecycle("selectPage:::" + selectedPage);
        NotificationHelper.handleCancelIntent("GetSelectedPage", intent);

        selectedPage = intent.getIntExtra("selectPage", -1);
        // The static field is shared by all instances and is overwritten on every handled intent,
        // -1 when the extra is absent.
        selectedFragment = intent.getIntExtra("selectFragment", -1);
        logLifecycle("selectPage:::" + selectedPage);

        // A link is opened only when both the "Action" and "Link" extras are present; the Link
        // string is parsed as-is into an ACTION_VIEW intent.
        if (intent.hasExtra("Action")) {
            if (intent.hasExtra("Link")) {
                String url = intent.getStringExtra("Link");

                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(openLinkIntent);
            }
        }

        if (intent.hasExtra("OpenChat")) {
            try {
                // The "OpenChat" extra is a JSON string; its "msisdn" and "sender" fields are
                // forwarded as an Info message with the OpenChat subtype. optString yields "" for
                // missing keys, and malformed JSON is only logged.
                JSONObject info = new JSONObject(intent.getStringExtra("OpenChat"));
                JSONObject chat = new JSONObject();
                chat.put("Type", ServerMessageType.Info.toString());
                chat.put("SubType", EventType.OpenChat);
                chat.put("DstMsisdn", info.optString("msisdn"));
                chat.put("Sender", info.optString("sender"));
                // The flag is set before the message is sent.
                C3Service.fromRecent = true;
                VocoUtils.sendMessage(chat.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // No "selectPage" extra falls back to page 0, and 0 is stored so later reads see a real
        // page.
        if (selectedPage == -1) {
            selectPage(0);
            selectedPage = 0;
        } else {
            selectPage(selectedPage);
        }
    }

    private void setSharedImageUri(Uri sharedImageUri) {
        this.sharedImageUri = sharedImageUri;
    }

    /**
     * Rebuilds both lists from scratch and attaches a new adapter. Example: [{Title:"A"},
     * {Title:"B", SubSettings:[null, {Title:"C"}]}] gives drawerItems [A, B] and subItems {1:
     * [C]}. If parsing throws partway, the items read so far are still shown.
     */
    void loadDrawerItems(JSONArray jsonDrawerItems) {
        drawerItems = new ArrayList<>();
        subItems = new HashMap<>();

        try {
            for (int i = 0; i < jsonDrawerItems.length(); i++) {
                JSONObject drawerItem = jsonDrawerItems.getJSONObject(i);
                // optString returns "" for missing keys, so each SettingItem gets non-null
                // strings.
                drawerItems.add(new SettingItem(drawerItem.optString("Title"),
                        drawerItem.optString("URL"),
                        drawerItem.optString("Action")));

                if (drawerItem.has("SubSettings")) {
                    List<SettingItem> items = new ArrayList<>();
                    JSONArray subSettings = drawerItem.getJSONArray("SubSettings");

                    for (int j = 0; j < subSettings.length(); j++) {
                        // Null entries in SubSettings are skipped rather than failing the parse.
                        if (!subSettings.isNull(j)) {
                            JSONObject subSetting = subSettings.getJSONObject(j);
                            // Sub-settings whose title contains "call recording" (case-sensitive)
                            // are left out of the drawer.
                            if (!subSetting.optString("Title").contains("call recording")) {
                                items.add(new SettingItem(subSetting.optString("Title"),
                                        subSetting.optString("URL"),
                                        subSetting.optString("Action")));
                            }
                        }
                    }
                    // A parent gets an entry even if every child was filtered out, in which case
                    // the list is empty.
                    subItems.put(i, items);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DrawerListAdapter drawerListAdapter = new DrawerListAdapter(this, drawerItems, subItems);
        drawerList.setAdapter(drawerListAdapter);

        // Each listener gets this activity so it can act on the drawer and pages.
        drawerList.setOnGroupClickListener(new DrawerGroupClickListener(this));
        drawerList.setOnChildClickListener(new DrawerChildClickListener(this));
        drawerList.setOnGroupExpandListener(new DrawerGroupExpandListener(this));
        drawerList.setOnGroupCollapseListener(new DrawerGroupCollapseListener(this));
    }

    /**
     * Only an ACTION_SEND with a type stores a payload: an exact "text/plain" stores the text, and
     * any type starting with "image" stores the stream Uri. Any other type leaves the earlier text
     * and image in place.
     */
    private void checkForExternalShare(Intent intent) {
        Log.d("TAG", "checkForExternalShare");
        shareType = intent.getType();
        Log.d("TAG", "type: " + shareType);
        if (Intent.ACTION_SEND.equals(intent.getAction()) && shareType != null) {
            if ("text/plain".equals(shareType)) {
                setSharedText(intent.getStringExtra(Intent.EXTRA_TEXT));
            } else if (shareType.startsWith("image")) {
                setSharedImageUri((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
    }

    /**
     * Every lifecycle and navigation trace in this class goes through this single tag.
     */
    static void logLifecycle(String msg) {
        VocoUtils.logVerbose("DrawerActivity:life", msg);
    }

    /**
     * Called on every onResume; _reason is used only in the log line. It asks for the text
     * templates for the listed string keys under the GetTextTemplate event.
     */
    final void requestContent(String _reason) {
        logLifecycle("TEXT::requestContent " + _reason);
        VocoUtils.queryTemplates(EventType.GetTextTemplate.toString(),
                StringKey.generic_share, StringKey.generic_share_header, StringKey.contacts_lbl,
                StringKey.call_logs_lbl, StringKey.lbl_home, StringKey.lbl_about,
                StringKey.lbl_profile, StringKey.lbl_share, StringKey.lbl_sim_switch,
                StringKey.lbl_settings, StringKey.lbl_report, StringKey.additional_menu_items,
                StringKey.main_menu, StringKey.agree_terms_btn);
    }

    private void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }
    //endregion

    private void initView() {
        logLifecycle("initView");

        // findViewById needs the layout set by setContentView in onCreate, so this must run after
        // it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerList = (ExpandableListView) findViewById(R.id.left_drawer);

        drawerToggle = new DrawerToggle(this, DrawerActivity.this, drawerLayout, R.string.drawer_open, R.string.drawer_close);

        // Syncs the toggle's indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);

        // setDisplayOptions replaces all flags with SHOW_CUSTOM; the calls below then turn home
        // and up back on and keep the title hidden.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.view_actionbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //region PublicMethods
    public void showProgress() {
        // Swaps the item's action view for the progress layout; a no-op until the menu has been
        // created.
        if (progressSyncItem != null) {
            progressSyncItem.setActionView(R.layout.action_view_progress);
            progressSyncItem.setVisible(true);
        }
    }

    public void setAddContactVisible(boolean mode) {
        if (addContactItem != null) {
            addContactItem.setVisible(mode);
        }
    }

    /**
     * Removes the item from the menu but keeps the field, so later showProgress calls act on an
     * item that is no longer in the menu. menu is non-null here because both are set in
     * onCreateOptionsMenu.
     */
    public void hideProgress() {
        if (progressSyncItem != null) {
            progressSyncItem.setVisible(false);
            progressSyncItem.setEnabled(false);
            menu.removeItem(R.id.progressSync);
        }
    }

    public void setSearchVisible(boolean mode) {
        if (searchItem != null) {
            searchItem.setVisible(mode);
        }
    }

    public String getSharedText() {
        return this.sharedText;
    }

    public String getShareType() {
        return this.shareType;
    }

    public Uri getSharedImageUri() {
        return this.sharedImageUri;
    }

    /**
     * After clearing, getSharedText returns an empty string rather than null, while the type and
     * image Uri become null.
     */
    public void clearShareState() {
        this.shareType = null;
        this.sharedImageUri = null;
        this.sharedText = "";
    }
    //endregion

    @Override
    public void onBackPressed() {
        // A non-empty search query is cleared first and consumes the back press. If the menu is
        // not yet created, the null access is caught and handling continues with the pages.
        logLifecycle("onBackPressed");
        try {
            MenuItem searchItem = this.menu.findItem(R.id.actionSearch);
            if (searchItem != null) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
                if (searchView != null) {
                    if (!searchView.getQuery().toString().isEmpty()) {
                        searchView.setQuery("", false);
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every page is looked up by its tag and whichever is present handles the press;
        // super.onBackPressed is never called, so back never finishes this activity.
        Fragment dialerFragment = getSupportFragmentManager().findFragmentByTag(DialerTabFragment.class.getName());
        Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag(AboutFragment.class.getName());
        Fragment profileFragment = getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
        Fragment cashFragment = getSupportFragmentManager().findFragmentByTag(CashFragment.class.getName());
        Fragment referralFragment = getSupportFragmentManager().findFragmentByTag(ReferralFragment.class.getName());
        Fragment plansFragment = getSupportFragmentManager().findFragmentByTag(PlansFragment.class.getName());
        Fragment simSwitchFragment = getSupportFragmentManager().findFragmentByTag(SimSwitchFragment.class.getName());
        logLifecycle("onBackPressed:::Init");

        if (dialerFragment instanceof DialerTabFragment) {
            int position = ((DialerTabFragment) dialerFragment).getCurrentPage();
            logLifecycle("onBackPressed:::instanceof:::DialerFragment:::position: " + position);
            // On the dialer's first tab back closes an open drawer, or else moves the task to the
            // background; on the second tab it returns to the first; other tabs ignore it.
            switch (position) {
                case 0:
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        moveTaskToBack(true);
                    }
                    break;
                case 1:
                    ((DialerTabFragment) dialerFragment).showFirstPage();
                    break;
                default:
                    break;
            }
        }

        if (aboutFragment instanceof AboutFragment) {
            logLifecycle("onBackPressed:::instanceof:::AboutFragment");
            selectPage(0);
        }

        if (profileFragment instanceof ProfileFragment) {
            logLifecycle("onBackPressed:::instanceof:::ProfileFragment");
            selectPage(0);
        }

        // Back walks the cash tabs in reverse: the request tab (0) goes home, the transfer tab (1)
        // shows its form or, if the form is already showing, switches to tab 0, and the status tab
        // (2) switches to tab 1.
        if (cashFragment instanceof CashFragment) {
            logLifecycle("onBackPressed:::instanceof:::CashFragment");
            int position = ((CashFragment) cashFragment).getCurrentPosition();
            Fragment fragment = ((CashFragment) cashFragment).getFragment(position);

            switch (position) {
                case 0:
                    if (fragment instanceof CashRequestFragment) {
                        selectPage(0);
                    }
                    break;
                case 1:
                    if (fragment instanceof CashTransferFragment) {
                        if (((CashTransferFragment) fragment).formVisible) {
                            ((CashFragment) cashFragment).setPosition(0);
                        } else {
                            ((CashTransferFragment) fragment).showForm();
                        }
                    }
                    break;
                case 2:
                    if (fragment instanceof CashStatusFragment) {
                        ((CashFragment) cashFragment).setPosition(1);
                    }
                    break;
                default:
                    break;
            }
        }

        if (referralFragment instanceof ReferralFragment) {
            logLifecycle("onBackPressed:::instanceof:::ReferralFragment");
            selectPage(0);
        }

        if (plansFragment instanceof PlansFragment) {
            logLifecycle("onBackPressed:::instanceof:::PlansFragment");
            // From the plan list back goes home; from any other plans view it returns to the list.
            if (((PlansFragment) plansFragment).planListVisible) {
                selectPage(0);
            } else {
                ((PlansFragment) plansFragment).showPlanList();
            }
        }

        if (simSwitchFragment instanceof SimSwitchFragment) {
            logLifecycle("onBackPressed:::instanceof:::SimChangeFragment");
            selectPage(0);
        }
    }

    /**
     * The order matters: setContentView before initView, initView before any page is selected.
     * selectPage(0) runs first, then handleIntent selects again from the intent's extras. The text
     * receiver registered here stays registered until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        logLifecycle("onCreate 0");
        AppContext.setContext(this);

        // The SDK is set up once with this app's id, and only if no earlier start has already done
        // so.
        if (!com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.FacebookSdk.setApplicationId(getResources().getString(R.string.app_id));
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        }
        setContentView(R.layout.activity_drawer);

        Intent intent = getIntent();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        IntentFilter iff = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(textReceiver, iff);

        initView();
        selectPage(0);
        handleIntent(intent);
        logLifecycle("onCreate 1");
        checkForExternalShare(getIntent());
    }

    /**
     * Caches the search, add-contact and progress items for the visibility setters. If sync is
     * already done, search and add-contact are shown and the progress item is removed; otherwise
     * they keep the visibility the menu resource gives them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logLifecycle("onCreateOptionsMenu");
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchItem = this.menu.findItem(R.id.actionSearch);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        addContactItem = this.menu.findItem(R.id.addContact);
        progressSyncItem = this.menu.findItem(R.id.progressSync);

        if (C3Service.syncDone) {
            setAddContactVisible(true);
            setSearchVisible(true);
            this.menu.removeItem(R.id.progressSync);
        }

        if (this.searchView != null) {
            // Search text changes are handed to DrawerSearchQueryListener, which gets this
            // activity.
            searchView.setOnQueryTextListener(new DrawerSearchQueryListener(this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLifecycle("onDestroy 0");
        // All three receivers are unregistered here, including the two that onResume re-registers
        // each time.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(textReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(templateChangedReceiver);
        logLifecycle("onDestroy 1");
    }

    /**
     * A new intent reaching the running activity is handled like the one in onCreate: page and
     * extras first, then share detection.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        logLifecycle("onNewIntent");
        super.onNewIntent(intent);
        handleIntent(intent);
        checkForExternalShare(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logLifecycle("onOptionsItemSelected");

        // The drawer toggle consumes the home/up press to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.actionSearch:
                VocoUtils.trackEvent(DrawerActivity.this, "Contacts Screen - Search", "Contacts Screen", "Search", null, null);
                break;
            case R.id.addContact:
                VocoUtils.trackEvent(DrawerActivity.this, "Contacts Screen - Add Contact", "Contacts Screen", "Add Contact", null, null);
                // Starts the system contact-insert screen; 777 is the request code passed with it.
                Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(addContactIntent, 777);
                break;
            default:
                break;
        }
        // Search is only tracked here, and every item still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle("onPause 0");

        // Deactivation is reported only when tracking is enabled, and an SDK exception is only
        // logged so the pause still completes.
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.deactivateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLifecycle("onPause - FacebookException");
            }
        }

        try {
            // Any failure here is printed and swallowed so that onPause always finishes.
            brivanor.com.voco.services.AppActiveInfo.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logLifecycle("onPause 1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume 0");
        // Runs on every resume, together with a fresh template request.
        AppActiveInfo.onResume(this);
        requestContent("onResume");

        // Activation and the screen event are sent only when tracking is enabled, and an SDK
        // exception is only logged.
        if (VocoUtils.isTrackingEnabled()) {
            try {
                com.facebook.appevents.AppEventsLogger.activateApp(this, getString(R.string.app_id));
            } catch (com.facebook.FacebookException e) {
                logLifecycle("onResume - FacebookException");
            }
            VocoUtils.trackError(DrawerActivity.this, "Main Screen");
        }
        // Both stay registered while paused until onDestroy; each is unregistered first so that
        // every resume leaves it registered once.
        IntentFilter iff = new IntentFilter(IntentActions.ACTION_TEXT_TEMPLATE_CHANGED);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(templateChangedReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(templateChangedReceiver, iff);

        IntentFilter refreshFilter = new IntentFilter(IntentActions.ACTION_SYNC_CONTACT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(refreshReceiver, refreshFilter);
        logLifecycle("onResume 1");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests an auto-reply update every time the activity becomes visible.
        VocoUtils.requestAutoReplyUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only traces the stop; nothing is released here.
        logLifecycle("onStop 0");
        logLifecycle("onStop 1");
    }
}
