package brivanor.com.voco.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONObject;

/*
 ************************************************************************
 *
 * Class: CashRequestFragment
 *
 * Methods: onCreateView, onViewCreated, onPause, onResume
 *
 * Pupose:
 *	Request cash from another provider.
 *
 */

public class CashRequestFragment extends Fragment {
    public static CashRequestFragment newInstance(){ return new CashRequestFragment(); }

    // The view to populate
    private View rootView;
    private Activity activity;

    // sanitizing the providerid field
    final String sanitize(final String inString){
        // Every character that is not an ASCII letter or digit is dropped, e.g. " ab-12 3" becomes
        // "ab123". An input made only of symbols becomes empty.
        return inString.replaceAll("[^A-Za-z0-9]", "");
    }

    // The following are all objects used to store data that was retrieved in this class
    public static EditText providerEdit; // Sent to the server as "Rcpt"
    EditText textEdit;
    EditText amountEdit;
    private ImageView sendButton;
    // Labels
    TextView providerIdLabel;
    TextView requestedLabel;
    TextView requestMsgLabel;
    TextView noteLabel;
    private ImageButton contactButton;

    // This is for the setting of a self requesting VoCos to another MS account
    // Cannot request to self
    String ownProviderId = "";

    // Has the user selected a contact from the contact screen
    public static boolean isMsisdn = false;
    /**
     * These are set by onActivityResult or ContactReceiver. Being static, they are read without an
     * instance and shared by every request page.
     */
    public static String selectedMsisdn;

    // Selected contact data from the contact Fragment
    JSONObject contactData;

    // The request code used to match any results coming out of the Contact selection screen
    static final int CONTACT_PICK_REQUEST = 9000;

    // This is used to capture text from the server that we want to display on this Fragment
    BroadcastReceiver contactReceiver = new ContactReceiver(this);
    /**
     * Both receivers are live only between onResume and onPause.
     */
    BroadcastReceiver templateReceiver = new CashRequestTemplateReceiver(this);

    /**
     * Retrieve all the text templates for the screen to display and as
     * the value to send with the payload to the server
     */
    public void requestTemplates()
    {
        // Issue a request to get all the templates for this screen
        // This will set all the labels and return results for other fields that the user must populate
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(), // Command to retrieve the text templates
                StringKey.lbl_provider_id.toString(), // The label of the Provider ID field
                StringKey.lbl_requested_voco.toString(), // The label of the amount field
                StringKey.lbl_request_msg.toString(), // The label of the request message field
                StringKey.lbl_note.toString(), // The label of the note field
                StringKey.lbl_request.toString() // The button for the screen
        );
    }

    @Override
    public void onAttach(Activity inActivity)
    {
        super.onAttach(inActivity);
        activity = inActivity;
    }

    @Override
    public View onCreateView(final LayoutInflater inInflater, final ViewGroup inContainer, Bundle savedInstanceState) {

        // build the view
        rootView = inInflater.inflate(R.layout.fragment_cash_request, inContainer, false);

        // find the required elements
        providerEdit = (EditText)rootView.findViewById(R.id.cashRequestProviderEdit);
        // providerEdit is static and reassigned on each view creation, so it points at the field
        // of the latest request page.
        amountEdit = (EditText)rootView.findViewById(R.id.cashRequestAmountEdit);
        textEdit = (EditText)rootView.findViewById(R.id.cashRequestTextEdit);
        sendButton = (ImageView)rootView.findViewById(R.id.cashRequestSendBtn);
        requestMsgLabel = (TextView)rootView.findViewById(R.id.requestMsgLbl);
        noteLabel = (TextView)rootView.findViewById(R.id.noteLbl);
        providerIdLabel = (TextView)rootView.findViewById(R.id.providerIdLbl);
        requestedLabel = (TextView)rootView.findViewById(R.id.requestedLbl);
        contactButton = (ImageButton)rootView.findViewById(R.id.selectContact);

        // Request the text templates for the labels
        requestTemplates();
        // Templates are requested on every view creation. The reply is applied only if it arrives
        // while templateReceiver is registered, and that registration happens in onResume, after
        // this method.
        return rootView;
    }
    
    
    @Override
    public void onPause()
    {
        super.onPause();
        // This mirrors onResume, so a paused page receives neither template nor contact
        // broadcasts.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(templateReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(contactReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Register all the elements required for the
        // request screen to display
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        // Template replies arrive on ACTION_RECEIVED_TEXT and contact selections on
        // ACTION_CONTACT.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(templateReceiver, filter);

        // For contacts
        filter = new IntentFilter(IntentActions.ACTION_CONTACT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(contactReceiver, filter);
    }

    @Override
    public void onViewCreated(final View inView, Bundle savedInstanceState)
    {
        super.onViewCreated(inView, savedInstanceState);
        // The listeners are attached here because the buttons are looked up in onCreateView, which
        // runs before this method.
        contactButton.setOnClickListener(new ContactsClickListener(this));
        sendButton.setOnClickListener(new SendRequestClickListener(this));
    }
}
