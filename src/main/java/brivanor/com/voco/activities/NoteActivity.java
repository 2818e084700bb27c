/*
 * Lets the user write a free-text note and either send it to the server as a chat command flagged
 * as a note or drop it. Save and the back key both go through saveNote, while clear and close both
 * go through confirmDiscard. Either path closes the screen at once when the text field is empty,
 * and only confirmDiscard asks before leaving.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteActivity extends LifecycleLoggingActivity implements View.OnClickListener {
    ImageButton closeButton;
    Button saveButton;
    Button clearButton;
    EditText noteEditText;

    private void confirmDiscard() {
        // Only a completely empty field skips the dialog; text made of spaces still counts as
        // content and asks for confirmation.
        if (noteEditText.getText().toString().isEmpty()) {
            finish();
        } else {
            int theme;
            ContextThemeWrapper contextWrapper;

            // Material themes exist from Lollipop on; older releases use the Holo Light one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                theme = android.R.style.Theme_Material_Light_NoActionBar;
                contextWrapper = new ContextThemeWrapper(this, theme);
            } else {
                theme = android.R.style.Theme_Holo_Light_NoActionBar;
                contextWrapper = new ContextThemeWrapper(this, theme);
            }

            // Building from the themed wrapper rather than the activity gives the dialog the
            // chosen light theme whatever the activity's own theme is.
            AlertDialog.Builder discardBuilder = new AlertDialog.Builder(contextWrapper);
            discardBuilder.setTitle("Voco");
            discardBuilder.setMessage("Are you sure you want to discard this note?\nThe content will not be saved");

            discardBuilder.setPositiveButton("Discard", new NoteFinishDialogListener(this));
            discardBuilder.setNegativeButton("No", new NoteDismissDialogListener(this));

            AlertDialog dialog = discardBuilder.create();
            dialog.show();
        }
    }

    private void saveNote() {
        String note = noteEditText.getText().toString();
        // An empty note closes without sending anything; a whitespace-only note is not empty, so
        // it is sent.
        if (note.isEmpty()) {
            finish();
        } else {
            try {
                JSONObject pushCmd = new JSONObject();

                pushCmd.put("Type", ServerMessageType.Cmd.toString());
                pushCmd.put("SubType", EventType.SendChatMessage.toString());
                pushCmd.put("IsNote", true);
                pushCmd.put("MsgTxt", note);

                VocoUtils.sendMessage(pushCmd.toString());

                // If building the JSON throws, finish is skipped and the screen stays open with
                // the text kept.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves instead of discarding: typed text is sent and the screen closes, while an
        // empty note just closes.
        saveNote();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_save:
                saveNote();
                break;
            case R.id.note_clear:
                confirmDiscard();
                break;
            case R.id.note_close:
                confirmDiscard();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        closeButton = (ImageButton) findViewById(R.id.note_close);
        // SRC_ATOP keeps the icon's shape and replaces its colours with black.
        closeButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        clearButton = (Button) findViewById(R.id.note_clear);

        saveButton = (Button) findViewById(R.id.note_save);

        noteEditText = (EditText) findViewById(R.id.note_edit);

        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Save starts disabled; any later change to that state is left to the text watcher given
        // this activity.
        saveButton.setEnabled(false);
        noteEditText.addTextChangedListener(new NoteTextWatcher(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
