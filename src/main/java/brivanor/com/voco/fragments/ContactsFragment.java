/*
 * Shows the user's contacts in a list. On Android 6 and later without the read-contacts
 * permission, it shows a prompt that opens the app's settings page instead. onCreateView builds
 * the views, adapter and scroll listener and requests UI text templates, and onViewCreated asks
 * for the contact list. onResume registers the three local receivers that fill in labels and
 * contact data, and onDestroy removes them. The search state in searchQuery is static, so every
 * instance and every receiver shares it. Classes in this package read and write the
 * package-private fields directly, so renaming a field means changing them too.
 */
package brivanor.com.voco.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONArray;

public class ContactsFragment extends Fragment implements brivanor.com.voco.activities.BooleanStateCallback {
  /**
   * Static and shared by all instances and receivers: the receivers restart or finish it, and
   * setSelectedContact changes it.
   */
  public static SearchQuery searchQuery = new SearchQuery();
  static final ContactSyncState contactSyncState = new ContactSyncState();
  ListView contactsList;
  ContactListAdapter contactsAdapter;
  ProgressBar progressBar;
  RelativeLayout permissionBlock;
  RelativeLayout contactsBlock;
  TextView permissionText;
  TextView tapHerePermission;
  TextView inviteFriendsText;
  TextView preparingText;
  AlertDialog.Builder dialogBuilder;
  AlertDialog.Builder alternateDialogBuilder;
  /**
   * Returns 0 for null, so callers can loop over or compare arrays that may be absent.
   */
  public static int countItems(JSONArray a) { return a != null ? a.length() : 0; }
    /**
     * Read once from C3Service when the fragment is constructed; onStateChanged later sets it to
     * true.
     */
    boolean isSyncDone = brivanor.com.voco.services.C3Service.syncDone;

    @Override
    public void onStateChanged(boolean b) {
        logDebug("isSyncDone onSyncDone");

        isSyncDone = true;
    }

  /**
   * Filled by LabelTemplateReceiver: index 0 from select_lbl, 1 from button_cancel, 2 from
   * invite_friends. Slots stay null until their template arrives.
   */
  String[] selectLabels = new String[5];
  /**
   * Filled by LabelTemplateReceiver in the order not_have_voco, generic_share, button_ok,
   * button_cancel.
   */
  String[] shareLabels = new String[4];
  /**
   * Index 0 holds the sms_dialog_content template.
   */
  String[] smsDialogContents = new String[2];

  /**
   * Holds the list's items; the receivers call refresh on it and the scroll listener reads entries
   * by position.
   */
  final ViewElementsInfo itemLoader = new ViewElementsInfo(this);
  /**
   * Set at the end of onCreateView; the scroll loader and the settings click listener read it
   * later.
   */
  Context appContext;
  /**
   * Set when the settings page is opened from the permission prompt. onResume then hides the
   * prompt once permission is granted, and the contact receivers clear it.
   */
  boolean settingsOpened = false;
  /**
   * Reset to false on every onResume.
   */
  boolean contactProfileOpen = false;

  /**
   * Builds two initials from the first character and the character after the first space. "Ann
   * Lee" gives "AL", "Ann" gives "A " with a trailing space, and a null or empty name gives "". A
   * name ending in a space makes charAt throw, which yields "?".
   */
  String contactInitials(brivanor.com.voco.helpers.ContactInfo i) {
      String v="";
      try {
          String name = i.getName();
          if (name!=null && name.length()>0) {
            char c1=name.charAt(0);
            char c2=' ';
            int p=name.indexOf(" ");
            if (p!=-1) {
              c2=name.charAt(p+1);
            }
            v=""+c1+c2;
          }
      } catch(Exception e) { logDebug(e.toString()); v="?"; }
      return v;
    }


  /**
   * Loads the dialer drawable and tints it one of two colours by verified state. mutate() keeps
   * the tint from spreading to other drawables that share the loaded state.
   */
  final Drawable buildBadge(boolean is_verified)
  {
    Drawable db = VocoUtils.loadDrawable(R.drawable.dialerr, getActivity());

    if (is_verified) {
      db.mutate().setColorFilter(Color.parseColor("#" + "95B43C"), PorterDuff.Mode.SRC_ATOP);
    } else {
      db.mutate().setColorFilter(Color.parseColor("#" + "F17800"), PorterDuff.Mode.SRC_ATOP);
    }
    return db;
  }

  static void logAtLevel(int level, String s) { VocoUtils.logAtLevel(level, "ContactsFragment", s); }

  static void logDebug(String s) { VocoUtils.logVerbose("ContactsFragment", s); }

  /**
   * A null receiver is ignored, and any failure is printed and swallowed.
   */
  void unregisterLocalReceiver(BroadcastReceiver receiver)
  {
    logDebug("_unregisterReceiver");
    if (receiver!=null) {
      try {
        LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).unregisterReceiver(receiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Unregisters first, so calling this on every onResume does not register the same receiver
   * twice.
   */
  void registerLocalReceiver(BroadcastReceiver receiver, String action)
  {
    logDebug("_registerReceiver");
    unregisterLocalReceiver(receiver);
    try {
      LocalBroadcastManager.getInstance(brivanor.com.voco.AppContext.getContext()).registerReceiver(receiver, new IntentFilter(action));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Scrolls back to the top before handing the name to the shared search query.
   */
  public void setSelectedContact(String profile_name){
    if (contactsList!=null) {
      contactsList.setSelection(0);
    }

    searchQuery.onChanged(profile_name);
  }

  /**
   * The three receivers are created with the fragment and registered in onResume.
   */
  BroadcastReceiver vocoReceiver = new VocoContactsReceiver(this);

  BroadcastReceiver nonVocoReceiver = new NonVocoContactsReceiver(this);

  BroadcastReceiver answerReceiver = new LabelTemplateReceiver(this);
  Handler uiHandler;

  public static ContactsFragment newInstance() {
    return new ContactsFragment();
  }

  @Override
  public void onAttach(Context context) {
    // After the superclass call, registers this fragment as the DrawerActivity's sync-done
    // callback; a host activity of any other type makes the cast throw ClassCastException.
    super.onAttach(context);

    ((DrawerActivity)getActivity()).syncDoneCallback=this;

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    logDebug("onCreateView");
    View rootView = inflater.inflate(R.layout.fragment_dialer_contacts, container, false);
    contactsList = (ListView) rootView.findViewById(R.id.contactsList);
    permissionText = (TextView) rootView.findViewById(R.id.permissionText);
    tapHerePermission = (TextView) rootView.findViewById(R.id.tapHerePermission);
    progressBar = (ProgressBar) rootView.findViewById(R.id.marker_progress);
    permissionBlock = (RelativeLayout) rootView.findViewById(R.id.permissionBlock);
    contactsBlock = (RelativeLayout) rootView.findViewById(R.id.contactsBlock);
    dialogBuilder = new AlertDialog.Builder(getActivity());
    alternateDialogBuilder = new AlertDialog.Builder(getActivity());

    contactsAdapter = new ContactListAdapter(this);
    contactsList.setAdapter(contactsAdapter);
    contactsList.setOnScrollListener(new ContactsScrollListener(this));

    // The check runs on every version, but the prompt appears only from API 23, where the
    // permission is granted at run time.
    int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
    if (Build.VERSION.SDK_INT >= 23 && permissionCheck != PackageManager.PERMISSION_GRANTED) {

      // Hides the list and shows the prompt; VocoUiUpdateRunnable reverses this when voco contacts
      // arrive with permission granted.
      permissionBlock.setVisibility(View.VISIBLE);
      contactsBlock.setVisibility(View.GONE);
      // The parent fragment, if there is one, must implement ActivityResultHost.
      ActivityResultHost parentHost = (ActivityResultHost)getParentFragment();
      // The tap opens the app's settings page through the parent fragment, so the result goes to
      // the parent.
      tapHerePermission.setOnClickListener(new SettingsClickListener(this, parentHost));
    }

    // LabelTemplateReceiver places most of these keys into views or label arrays; no_voco_contacts
    // and non_voco_contacts_title fall to its default case.
    VocoUtils.queryTemplates(EventType.GetTextTemplate.toString(),StringKey.generic_share, StringKey.button_ok, StringKey.button_cancel,StringKey.contact_permission_txt,StringKey.tap_here_lbl,StringKey.sms_dialog_content,StringKey.no_voco_contacts,StringKey.lbl_preparing_contacts,StringKey.non_voco_contacts_title);

    appContext=getActivity();

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    logDebug("onDestroy");
    // The receivers stay registered from onResume until here, including while the fragment is
    // paused.
    unregisterLocalReceiver(vocoReceiver);
    unregisterLocalReceiver(nonVocoReceiver);
    unregisterLocalReceiver(answerReceiver);
  }

  @Override
  public void onPause() {
    super.onPause();
    logDebug("onPause");
    // App events are deactivated here and activated in onResume only when tracking is on; a
    // FacebookException is logged and ignored.
    if (VocoUtils.isTrackingEnabled()) {
      try {
        com.facebook.appevents.AppEventsLogger.deactivateApp(getActivity(), getResources().getString(R.string.app_id));
      } catch (com.facebook.FacebookException ex) {
        logDebug("onPause - FacebookException");
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    logDebug("onResume");
    logDebug("onResume alreadyOpenContactProfile:" + contactProfileOpen);

    contactProfileOpen = false;

    if (VocoUtils.isTrackingEnabled()) {
      try {
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity(), getResources().getString(R.string.app_id));
      } catch (com.facebook.FacebookException ex) {
        logDebug("onResume - FacebookException");
      }
    }

    registerLocalReceiver(vocoReceiver, IntentActions.ACTION_SET_VOCO_CONTACTS);
    registerLocalReceiver(nonVocoReceiver, IntentActions.ACTION_SET_NON_VOCO_CONTACTS);
    registerLocalReceiver(answerReceiver, IntentActions.ACTION_RECEIVED_TEXT);
    if (progressBar != null) {
      // Hides the permission text and link only when the user came back from the settings page and
      // the permission is now granted.
      if (settingsOpened && VocoUtils.hasReadContactsPermission(getActivity())) {
        permissionText.setVisibility(View.GONE);
        tapHerePermission.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (contactsAdapter!=null) {
      // Redraws the list from the adapter's current data each time the fragment starts.
      contactsAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    logDebug("DBG:onViewCreated 0");

    // Requests the voco contacts once the view exists.
    VocoUtils.requestVocoContacts(false);

    logDebug("DBG:onViewCreated 1");

  }

}
