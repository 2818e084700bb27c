/*
 * Edits one auto-reply item: its text, an enabled flag and an optional image. The item arrives as
 * JSON in the "item_data" extra, and the "section" and "item_pos" extras locate it in ReplyConfig.
 * Clicks from every view go to onClick. The image is picked through a dialog, and the result comes
 * back in onActivityResult. Save copies the edits into the matching ReplyConfig list, then sends
 * the whole configuration as a SetChatAutoReply Info message and closes the screen. The flags
 * imageChanged, imageRemoved and textCleared are set by the clicks and read when saving.
 */
package brivanor.com.voco.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.ImageFileUtils;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.ReplyConfig;
import brivanor.com.voco.helpers.ReplyItem;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAutoReplyActivity extends LifecycleLoggingAppCompatActivity implements View.OnClickListener {

    /**
     * Uses the runtime class name as the log tag.
     */
    String logTag = getClass().getName();
    com.google.gson.Gson gson = new com.google.gson.Gson();

    ReplyItem autoReplyItem;
    /**
     * An empty string means no image. It starts as the item's stored path, is replaced by a picked
     * image in onActivityResult and is set back to "" when the image is removed.
     */
    String imagePath = "";
    Uri imageUri;
    /**
     * Set by opening the picker or removing the image, even when the user then cancels. saveReply
     * also compares paths, so a cancelled pick writes nothing.
     */
    boolean imageChanged = false;
    private boolean imageRemoved = false;
    boolean textCleared = false;

    CheckedTextView replyEnable;
    Button cancelButton;
    Button saveButton;
    EditText replyText;
    ImageView replyImage;
    ImageButton cancelImageButton, cancelTextButton;

    /**
     * Read from the intent in onStart, with 0 as the default. section picks the ReplyConfig list
     * and itemPosition picks the index within that list.
     */
    int itemPosition, section;

    /**
     * Maps call-reply positions 0 to 3 to their icons, for example 1 to ic_reject. Any other
     * position returns 0. onStart uses this only for section 0.
     */
    private int iconForType(int position) {
        int iconResource = 0;
        switch (position) {
            case 0:
                iconResource = R.drawable.ic_busy;
                break;
            case 1:
                iconResource = R.drawable.ic_reject;
                break;
            case 2:
                iconResource = R.drawable.ic_cant_answer;
                break;
            case 3:
                iconResource = R.drawable.ic_after_answer;
                break;
        }
        return iconResource;
    }

    private void saveReply() {
        ReplyItem replyToSave = null;

        // Section 0 is call replies, 1 is default replies and 2 is message replies. For any other
        // value replyToSave stays null.
        switch (section) {
            case 0:
                replyToSave = ReplyConfig.getInstance().getCallReplies().get(itemPosition);
                break;
            case 1:
                replyToSave = ReplyConfig.getInstance().getDefaultReplies().get(itemPosition);
                break;
            case 2:
                replyToSave = ReplyConfig.getInstance().getMessageReplies().get(itemPosition);
                break;
        }

        // Editing the last default reply inserts a new item just before it instead of changing it.
        // Example: with 4 default replies and itemPosition 3, the new item goes to index 3 and the
        // old last entry moves to index 4.
        if (section == 1 && ReplyConfig.getInstance().getDefaultReplies().size() - 1 == itemPosition) {
            ReplyItem newItem = new ReplyItem();
            newItem.setText(replyText.getText().toString());
            newItem.setEnabled(replyEnable.isChecked());
            // A new item always takes the current imagePath, whatever imageChanged says.
            newItem.setImage(imagePath);
            int pos = ReplyConfig.getInstance().getDefaultReplies().size() - 1;
            ReplyConfig.getInstance().getDefaultReplies().add(pos, newItem);
        } else {
            replyToSave.setEnabled(replyEnable.isChecked());
            replyToSave.setText(replyText.getText().toString());

            // Example: choosing the same file again leaves equals true, so the stored path is not
            // rewritten.
            if (isImageChanged(imageChanged, replyToSave)) {
                replyToSave.setImage(imagePath);
            }
        }
        // Sends the whole ReplyConfig, not only this item. If the JSON cannot be built, the local
        // change stays in ReplyConfig but nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", ServerMessageType.Info.toString());
            jsonObject.put("SubType", "SetChatAutoReply");
            jsonObject.put("ChatAutoReply", ReplyConfig.toJson(ReplyConfig.getInstance()));
            VocoUtils.sendMessage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false only when both the image has been removed and the text has been cleared. After
     * removing just the image it is still true, and after also clearing the text it turns false
     * and the enable check goes off.
     */
    boolean hasNotBeenCleared(ReplyItem item) {
        return !(imageRemoved && textCleared);
    }

    /**
     * A null stored path counts as changed, because imagePath.equals(null) is false.
     */
    private boolean isImageChanged(boolean imageChanged, ReplyItem replyToSave) {
        String pathToSave = replyToSave.getImage();
        return !(imagePath.equals(pathToSave)) && imageChanged;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled, so a cancelled pick keeps the earlier imagePath.
        // Missing data gives a null pictureUri.
        if (resultCode == Activity.RESULT_OK) {
            Uri pictureUri;
            if (data == null) {
                pictureUri = null;
            } else {
                pictureUri = data.getData();
            }

            switch (requestCode) {
                // Request code 1 handles a returned URI. Gallery URIs are copied to a local file,
                // and any other URI is resolved to a file path.
                case 1:
                    if (VocoUtils.isGalleryUri(pictureUri)) {
                        imagePath = ImageFileUtils.copyUriToFile(this, pictureUri);
                    } else {
                        imagePath = MessageUtils.getPathFromUri(pictureUri, this);
                    }
                    break;

                // Request code 0 ignores the returned data and uses the file at imageUri, which
                // must already be set when this result arrives.
                case 0:
                    File cameraImage = new File(imageUri.getPath());
                    imagePath = cameraImage.getAbsolutePath();
                    break;
            }
            // Writing the path into autoReplyItem lets onResume, which Android calls after
            // onActivityResult, load the new image into the preview. Resetting imageRemoved keeps
            // hasNotBeenCleared correct once an image is back.
            autoReplyItem.setImage(imagePath);
            imageRemoved = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the image as changed, so a later save writes "" into the stored item.
            case R.id.cancelReplyImg:
                imageChanged = true;
                imageRemoved = true;
                replyImage.setImageBitmap(null);
                imagePath = "";
                replyEnable.setChecked(hasNotBeenCleared(autoReplyItem));
                break;

            case R.id.cancelReplyTxt:
                textCleared = true;
                replyText.setText("");
                replyEnable.setChecked(hasNotBeenCleared(autoReplyItem));
                break;

            case R.id.replyEnable:
                // CheckedTextView does not toggle on its own when clicked, so the state is flipped
                // here.
                replyEnable.setChecked(!replyEnable.isChecked());
                break;

            case R.id.replyCancel:
                onBackPressed();
                break;

            // saveReply runs before finish, and the screen closes even when sending the message
            // failed.
            case R.id.replySave:
                saveReply();
                finish();
                break;

            case R.id.replyImg:
                showImagePicker();
                break;

            case R.id.replyTxt:
                replyText.setCursorVisible(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_auto_reply);

        replyImage = (ImageView) findViewById(R.id.replyImg);
        replyText = (EditText) findViewById(R.id.replyTxt);
        replyEnable = (CheckedTextView) findViewById(R.id.replyEnable);
        cancelImageButton = (ImageButton) findViewById(R.id.cancelReplyImg);
        cancelTextButton = (ImageButton) findViewById(R.id.cancelReplyTxt);
        cancelButton = (Button) findViewById(R.id.replyCancel);
        saveButton = (Button) findViewById(R.id.replySave);

        //Get auto reply item
        autoReplyItem = gson.fromJson(getIntent().getStringExtra("item_data"), ReplyItem.class);
        // Starts as the item's stored image, so a picker left without a pick changes nothing.
        if (autoReplyItem.getImage() != null) {
            imagePath = autoReplyItem.getImage();
        }

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        replyEnable.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);
        cancelTextButton.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Item");

        replyImage.setOnClickListener(this);

        //Update UI
        replyText.setText(autoReplyItem.getText());
        // Set once here, like the text, so a restart (e.g. back from the image picker) keeps the
        // user's toggle.
        replyEnable.setChecked(autoReplyItem.isEnabled());

        // Added after the initial setText, so loading the stored text does not fire the watcher.
        replyText.addTextChangedListener(new EditAutoReplyTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VocoUtils.logVerbose(logTag, "onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VocoUtils.logVerbose(logTag, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a newly picked image shows at once. The image is scaled to fit
        // 250x250, with ic_clock shown while it loads.
        if (autoReplyItem.getImage() != null && !autoReplyItem.getImage().isEmpty()) {
            com.squareup.picasso.Picasso.with(this).load(Uri.fromFile(new File(autoReplyItem.getImage()))).resize(250, 250).centerInside().placeholder(R.drawable.ic_clock).into(replyImage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        itemPosition = getIntent().getIntExtra("item_pos", 0);
        section = getIntent().getIntExtra("section", 0);

        VocoUtils.logVerbose(logTag, "onStart0 item_pos = " + itemPosition + " item_section = " + section);

        //Get message image if exists
        if (this.autoReplyItem != null) {
            if (autoReplyItem.getImage() == null || autoReplyItem.getImage().isEmpty()) {
                // With no image, section 0 shows the icon for its reply type, for example position
                // 2 gives ic_cant_answer. Every other section shows img_holder.
                int img = (section == 0) ? iconForType(itemPosition) : R.drawable.img_holder;
                com.squareup.picasso.Picasso.with(this).load(img).resize(250, 250).centerInside().into(replyImage);
            }
        }

        VocoUtils.logVerbose(logTag, "onStart1 item_pos = " + itemPosition + " item_section = " + section);

        //Get message text if exists
        if (replyText.getText().toString() != null) {
            if (!replyText.getText().toString().isEmpty() && autoReplyItem.getText() != null) {
                // Moves the cursor to the end of the text. The clear-text button appears only when
                // there is text.
                replyText.setSelection(replyText.getText().length());
                cancelTextButton.setVisibility(View.VISIBLE);
            }
        }

        VocoUtils.logVerbose(logTag, "onStart2 item_pos = " + itemPosition + " item_section = " + section);

        VocoUtils.logVerbose(logTag, "onStart3 item_pos = " + itemPosition + " item_section = " + section);

        VocoUtils.logVerbose(logTag, "onStart4 item_pos = " + itemPosition + " item_section = " + section);
    }

    private void showImagePicker() {
        // The flag is set before the user chooses, so picking "Cancel" still counts as a change.
        // The path comparison in saveReply then prevents any rewrite.
        imageChanged = true;
        // The option order matters: ImagePickerDialogListener receives the chosen index.
        final CharSequence[] options = new CharSequence[]{"Gallery", "Camera", "Cancel"};
        TextView title = new TextView(this);
        title.setText("Select Image");
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setItems(options, new ImagePickerDialogListener(this));
        builder.show();
    }
}
