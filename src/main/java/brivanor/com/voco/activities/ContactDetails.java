package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ContactType;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContactDetails class manages the behavior of the
 * Contact Details activity
 *
 * On this activity a user could call a contact
 * or invite a contact to install Voco application
 *
 */

public class ContactDetails extends LifecycleLoggingActivity {

    ImageButton backButton;
    Button leftButton;
    Button rightButton;

    TextView contactName;
    TextView phoneNumber;
    TextView planInfo;
    TextView message;
    ImageView contactImage;

    String regularNumber;
    String sender;

    JSONObject contactInfo = null;
    JSONObject contactInfoReply;
    JSONObject rightButtonJson;
    JSONObject leftButtonJson;
    Drawable avatar = null;

    boolean planAvailable = false;
    boolean isVoco = false;

    ContactType dialOutType = ContactType.Unknown;

    BroadcastReceiver vocoReceiver = new ContactInfoReceiver(this);
    BroadcastReceiver vocoOutReceiver = new UpdateDataReceiver(this);

    /**
     * This method returns a drawable object
     * according to the current API platform
     *
     * @param drawableId The id of the drawable
     */
    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(final int drawableId) {
        // Lollipop added the theme-aware getDrawable overload; older platforms only have the
        // one-argument form, which is why deprecation is suppressed.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ?
                getResources().getDrawable(drawableId, getTheme()) :
                getResources().getDrawable(drawableId);
    }

    /**
     * This method sets the background of a button according to
     * the current API platform
     *
     * @param drawable The {@link Drawable} to set as the background.
     * @param btn The {@link Button} whose background is going to change
     */
    @SuppressWarnings("deprecation")
    private void setButtonBackground(final Drawable drawable, final Button btn) {
        // setBackground exists only from Jelly Bean on, so earlier platforms need
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(drawable);
        } else {
            btn.setBackground(drawable);
        }
    }

    /*
     * Styles the left button
     * according to its action
     */
    void styleLeftButton(LeftButtonAction action) {
        // Only VocoOutCall restyles the left button; any other action leaves its current look
        // unchanged.
        switch (action) {
            case VocoOutCall:
                setButtonBackground(loadDrawable(R.drawable.ellipse_shape_orange), leftButton);
                leftButton.setTextColor(Color.WHITE);
                break;
        }
    }

    /*
     * Styles the right button
     * according to its action
     */
    void styleRightButton(RightButtonAction action) {
        // RegularCall and Invite share the plain outline with dark text, and VocoCall gets green
        // with white text. Any other action leaves the button as it is.
        switch (action) {
            case RegularCall:
            case Invite:
                setButtonBackground(loadDrawable(R.drawable.elipse_shape), rightButton);
                rightButton.setTextColor(Color.parseColor("#0D3E5D"));
                break;
            case VocoCall:
                setButtonBackground(loadDrawable(R.drawable.ellipse_shape_green), rightButton);
                rightButton.setTextColor(Color.WHITE);
                break;
        }
    }

    /*
     * This method sends a query
     * to the server to retrieve the
     * contact's info
     */
    final void sendContactQuery() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("Type", ServerMessageType.Query.toString());
            requestJson.put("SubType", EventType.GetContactInfo.toString());
            VocoUtils.sendMessage(requestJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * This method logs a message
     * with the class name and the message
     * to be logged
     */
    static void logMessage(String message) {
        VocoUtils.logVerbose("ContactDetails", message);
    }

    /**
     * Called from both onStart and onResume. Each receiver is unregistered first, so it stays
     * registered once however often the screen starts and resumes, until onDestroy.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(vocoReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).
                registerReceiver(vocoReceiver, new IntentFilter(IntentActions.ACTION_RECEIVE_CONTACT_INFO));
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(vocoOutReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).
                registerReceiver(vocoOutReceiver, new IntentFilter("UpdateVocoOut"));
    }

    /**
     * This method updates the contact details' view
     * with the contact's information
     */
    public void refreshContactView() {
        contactName.setText(contactInfo.optString("Name"));
        // DidInfo takes precedence over PhoneNumber when present, and the shown number is also the
        // one used for the photo lookup.
        String phone = contactInfo.has("DidInfo") ? contactInfo.optString("DidInfo") : contactInfo.optString("PhoneNumber");
        phoneNumber.setText(phone);

        // Without contacts permission no lookup runs, so the avatar keeps its earlier value and
        // the default image is shown while it is null.
        if (VocoUtils.hasReadContactsPermission(this)) {
            avatar = VocoUtils.loadContactPhotoByNumber(this, phone, false);
        }

        if (avatar != null) {
            contactImage.setImageDrawable(avatar);
        } else {
            Drawable d = VocoUtils.getDefaultUserDrawable(this, false);
            contactImage.setImageDrawable(d);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);

        try {
            //let try to get some info about the contact
            String strContactInfo = getIntent().getStringExtra("contactInfo");
            contactInfo = new JSONObject(strContactInfo);

            // getBoolean throws if IsVoco is missing or not a boolean, and the catch then skips
            // every field read below, leaving them at their defaults.
            isVoco = contactInfo.getBoolean("IsVoco");

            if (contactInfo.has("RegularNumber")) {
                regularNumber = contactInfo.getString("RegularNumber");
                // RegularNumber is taken out of contactInfo once read, so the JSON sent to the
                // server in onStart never carries it.
                contactInfo.remove("RegularNumber");
            }

            if (contactInfo.has("DialOutType")) {
                // ContactType.Unknown is passed as the fallback value and is also the field's
                // starting value.
                dialOutType = VocoUtils.parseEnum(contactInfo.optString("DialOutType"), ContactType.Unknown);
            }

            // A Sender extra on the intent wins over a Sender entry inside the contact JSON.
            if (getIntent().hasExtra("Sender")) {
                sender = getIntent().getStringExtra("Sender");
            } else if (contactInfo.has("Sender")) {
                sender = contactInfo.getString("Sender");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        backButton = (ImageButton) findViewById(R.id.backBtn);
        rightButton = (Button) findViewById(R.id.rightButton);
        leftButton = (Button) findViewById(R.id.leftButton);
        contactName = (TextView) findViewById(R.id.contactName);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        planInfo = (TextView) findViewById(R.id.planInfo);
        message = (TextView) findViewById(R.id.msg);
        contactImage = (ImageView) findViewById(R.id.contactImg);

        // This must come after the views are looked up, because it writes into them.
        refreshContactView();

        backButton.setOnClickListener(new BackClickListener(this));
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vocoReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(vocoReceiver);
        }
        if (vocoOutReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(vocoOutReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceivers();

        if (VocoUtils.isTrackingEnabled())
            VocoUtils.trackError(this, "Contact Info");
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceivers();
        // Sends the contact JSON each time the activity becomes visible, with RegularNumber
        // already removed in onCreate.
        VocoUtils.sendMessage(contactInfo.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
