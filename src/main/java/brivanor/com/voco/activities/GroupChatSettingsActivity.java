/*
 * Group-chat setup screen with a name field, an options panel and a public or private choice. Each
 * view's click goes to a helper listener built with this activity. Those listeners share the
 * optionsShown and publicSelected flags and the views through its fields.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.ButtonAction;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSettingsActivity extends LifecycleLoggingActivity {

    ImageView backIcon;
    Button nextButton;
    EditText groupNameInput;
    LinearLayout optionsHolder, publicHolder, privateHolder;

    /**
     * The options panel starts hidden and public access starts selected. The click listeners
     * change these flags.
     */
    boolean optionsShown = false;
    boolean publicSelected = true;

    /**
     * Before closing, tells C3Service about the back press. It sends an Event with EventType
     * Clicked and ObjectName Back in the "dataToSend" extra, tagged "GroupChatSettingsBack". If
     * the JSON cannot be built, nothing is sent but the screen still closes.
     */
    @Override
    public void onBackPressed() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("Type", ServerMessageType.Event.toString());
            jsonData.put("EventType", ClickEvent.Clicked.toString());
            jsonData.put("ObjectName", ButtonAction.Back.toString());

            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), C3Service.class);
            intent.putExtra("dataToSend", jsonData.toString());
            intent.putExtra("dbg", "GroupChatSettingsBack");
            AppContext.getContext().startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        setContentView(R.layout.activity_group_chat_settings);

        backIcon = (ImageView) findViewById(R.id.backIcon);
        nextButton = (Button) findViewById(R.id.nextBtn);
        groupNameInput = (EditText) findViewById(R.id.groupName);
        optionsHolder = (LinearLayout) findViewById(R.id.optionsHolder);
        publicHolder = (LinearLayout) findViewById(R.id.publicHolder);
        privateHolder = (LinearLayout) findViewById(R.id.privateHolder);

        optionsHolder.setOnClickListener(new GroupSettingsToggleListener(this));
        publicHolder.setOnClickListener(new SetPrimaryAccessClickListener(this));
        privateHolder.setOnClickListener(new SetSecondaryAccessClickListener(this));
        backIcon.setOnClickListener(new GroupChatBackClickListener(this));
        nextButton.setOnClickListener(new GroupChatNextClickListener(this));
    }
}
