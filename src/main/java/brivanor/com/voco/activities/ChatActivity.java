/*
 * Shows one conversation with a single contact and talks to the backend only through JSON messages
 * sent with VocoUtils. onCreate reads the intent extras, strips any "msisdn:" prefix from the
 * destination number, builds the custom toolbar and the attach grid, and processes any pending
 * share. onStart asks for the conversation and the text templates. onResume registers the
 * broadcast receivers, sets the static C3Service.chatOpened and activeChatMsisdn fields, and
 * clears matching notifications. parseMessages rebuilds the in-memory message list from a JSON
 * array, and the request methods add the "msisdn:" prefix back to dstMsisdn before sending.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.CallType;
import brivanor.com.voco.ChatItemType;
import brivanor.com.voco.DownloadStatus;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.MessageStatus;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.adapters.ChatListAdapter;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.NotificationHelper;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in package-private fields, and each helper listener, receiver and adapter is
 * constructed with this activity instance, so they read and change that state directly.
 */
public class ChatActivity extends LifecycleLoggingAppCompatActivity {
    /**
     * Holds a file URI only between launching the camera and handling its result. onAttachOption
     * sets it, and onActivityResult passes it on and then resets it to null. A null value at
     * result time means the image came from the gallery picker.
     */
    Uri imageUri = null;
    /**
     * Stores the current messages.
     */
    List<MessageInfo> messages = new ArrayList<>();
    /**
     * Stores the contact phone number.
     */
    String phoneNumber = "";
    /**
     * Stores the contact display name.
     */
    String displayName = "";
    /**
     * Stores the destination phone number.
     */
    String dstMsisdn;
    /**
     * Stores the line name.
     */
    String lineName;
    /**
     * Stores the contact info.
     */
    String contactInfo;
    /**
     * Stores dial out type.
     */
    String dialOutType = null;
    /**
     * Stores the DID info.
     */
    String didInfo = null;
    /**
     * Stores the JSON object for contact info.
     */
    JSONObject contactJson = new JSONObject();
    /**
     * Stores value to determine whether editing the chat name is enabled.
     */
    boolean enableEdit;
    /**
     * Stores value to determine whether the attach options slider is shown.
     */
    boolean toolbarShown = false;
    /**
     * Stores value to determine whether call is enabled or not.
     */
    boolean callEnabled = true;
    /**
     * Stores value to determine whether attach file option is enabled or not.
     */
    boolean attachEnabled = true;
    /**
     * Stores value to determine whether edit is enabled or not.
     */
    boolean editMode = false;
    /**
     * Stores the new share data.
     */
    String shareData;
    /**
     * Stores the sender name of the shared data.
     */
    String sender;
    /**
     * Stores the chat list.
     */
    RecyclerView chatList;
    /**
     * Stores the send button.
     */
    ImageButton sendButton;
    /**
     * Stores the edit text used to send the messages.
     */
    EditText messageInput;
    /**
     * Stores the name field for the chat edit mode.
     */
    EditText userNameInput;
    /**
     * Stores the call menu item.
     */
    MenuItem callItem;
    /**
     * Stores the attach file option in the menu option.
     */
    MenuItem attachFileItem;
    /**
     * Stores the create new note option in the menu option.
     */
    MenuItem createNoteItem;
    /**
     * Stores the Clear chat option in the menu option.
     */
    MenuItem clearChatItem;
    /**
     * Stores the delete chat item in the menu option.
     */
    MenuItem deleteChatItem;
    /**
     * Stores the AlertDialog.Builder object.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Stores the attach file view.
     */
    RelativeLayout fileLayout;
    /**
     * Stores the attach file options grid.
     */
    RecyclerView attachFileGrid;
    /**
     * Stores the chat list adapter.
     */
    ChatListAdapter chatAdapter;
    /**
     * Stores the attach options adapter.
     */
    AttachOptionsAdapter attachAdapter;
    /**
     * Stores the chat list layout.
     */
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * Stores whether the receivers are registered.
     */
    boolean receiversRegistered = false;
    /**
     * Stores the text for displaying emptyMessage.
     */
    String emptyMessageError;
    /**
     * Stores the text for displaying attach not allowed message.
     */
    String attachNotAllowedMsg;
    /**
     * Stores the text being sent.
     */
    String messageText;
    /**
     * Stores a text template value.
     */
    String unknownNumberMsg;
    /**
     * Stores the text for the negative button of the clear or delete dialog.
     */
    String closeLabel;
    /**
     * Stores the text for displaying Yes label.
     */
    String yesLabel;
    /**
     * Stores the text for displaying the clear chat message.
     */
    String clearChatMsg;
    /**
     * Stores the text for displaying the delete chat message.
     */
    String deleteChatMsg;
    /**
     * Stores a text template value.
     */
    String attachmentLimitMsg;

    /**
     * Calls apis to query templates.
     */
    private void sendStringTemplates() {
        // Sends one query for every string key this screen may show, tagged with the
        // GetTextTemplate event type. onStart calls it each time the activity becomes visible.
        VocoUtils.queryTemplates(EventType.GetTextTemplate.toString(),
                StringKey.chat_attachment_limit,
                StringKey.chat_clear_conversation,
                StringKey.chat_delete_conversation,
                StringKey.chat_empty_msg_err,
                StringKey.chat_msg_unknown_err,
                StringKey.media_permissions_camera,
                StringKey.media_permissions_gallery,
                StringKey.file_not_found_err,
                StringKey.btn_not_now,
                StringKey.chat_new_message, StringKey.call_to_unknown_number, StringKey.btn_close,
                StringKey.btn_yes, StringKey.agree_terms_btn, StringKey.lbl_settings);
    }

    /**
     * The camera writes to a URI chosen in advance, so that stored URI is used. A gallery pick
     * carries its URI in the result intent instead, so data must be non-null when imageUri is
     * null. The original imageUri and the camera flag go to the resolver unchanged, and the
     * resolver runs on a new thread rather than the main thread.
     */
    private void startImageLoad(Intent data, Uri imageUri, boolean isCameraMode) {
        Uri chosenImageUri;
        if (imageUri == null) {
            chosenImageUri = data.getData();
        } else {
            chosenImageUri = imageUri;
        }
        new Thread(new GalleryPathResolver(this, chosenImageUri, imageUri, isCameraMode)).start();
    }

    /**
     * Requests the conversation messages.
     */
    final void requestChatMessages(final String searchTxt) {
        // Logs at verbose level under the ChatActivity tag.
        logDebug("requestChatMessage");
        try {
            // Adds the prefix at most once. "5551234" becomes "msisdn:5551234", and any value that
            // already contains ':' is left as it is. The field itself is overwritten, so it stays
            // prefixed after the first request even though onCreate stripped it.
            if (dstMsisdn != null && !dstMsisdn.contains(":")) {
                dstMsisdn = "msisdn:" + dstMsisdn;
            }
            JSONObject body = new JSONObject();
            body.put("Type", ServerMessageType.Query.toString());
            body.put("SubType", EventType.GetConversation.toString());
            body.put("DstMsisdn", dstMsisdn);
            // A null search text is sent as an empty filter, which is how onStart and sendMessage
            // request the whole conversation.
            body.put("SearchFilter", searchTxt == null ? "" : searchTxt);
            VocoUtils.sendMessage(body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the changed chat name.
     */
    private void saveChatName() {
        try {
            JSONObject body = new JSONObject();
            body.put("Type", ServerMessageType.Info.toString());
            // The message carries only the text in the name field. It has no destination number,
            // and it is not the truncated displayName.
            body.put("SubType", "ChatNameChanged");
            body.put("Name", userNameInput.getText().toString());
            VocoUtils.sendJson(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends chat menu related api's.
     */
    final void sendMenuOption(final String type) {
        // Sends a command whose subtype is the given type, addressed with the prefixed number.
        logDebug("sendMenuOptions: " + type);
        try {
            JSONObject body = new JSONObject();
            body.put("Type", ServerMessageType.Cmd.toString());
            body.put("SubType", type);
            // There is no null check here, unlike requestChatMessages, so dstMsisdn must already
            // be set when this is called.
            if (!dstMsisdn.contains(":")) {
                dstMsisdn = "msisdn:" + dstMsisdn;
            }
            body.put("Msisdn", dstMsisdn);
            VocoUtils.sendMessage(body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exits from edit mode.
     */
    private void exitEditMode() {
        // The keyboard is hidden first because hideKeyboard takes its window token from the
        // currently focused view. Clearing focus before that call would leave nothing to read the
        // token from.
        hideKeyboard();
        editMode = false;
        userNameInput.setCursorVisible(false);
        userNameInput.clearFocus();
        // Rebuilding the menu makes onCreateOptionsMenu run again with editMode false, so the
        // normal chat menu replaces the save-only edit menu.
        invalidateOptionsMenu();
    }

    /**
     * Hides the keyboard.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus must return a view here. Callers invoke this while the name field still
        // holds focus.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Calls apis when chatActivity is closed.
     */
    private void sendCloseChat() {
        // Sent from onDestroy so the backend is told the chat is closed. The message has no number
        // attached.
        try {
            JSONObject body = new JSONObject();
            body.put("Type", ServerMessageType.Info.toString());
            body.put("SubType", "CloseChat");
            VocoUtils.sendJson(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * The grid position picks the action: 0 opens the camera, 1 opens the gallery and 2 opens
     * favourites. Any other position does nothing. The request codes 0 and 1 match
     * onActivityResult, where 0 alone is treated as a camera capture.
     */
    public void onAttachOption(int position) {
        switch (position) {
            case 0:
                // The camera option also requires read-storage permission. Without it, a dialog is
                // shown using the camera permission template instead.
                if (VocoUtils.hasReadStoragePermission(this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is named after the current time in milliseconds, for example
                    // 123456789.jpg, inside the app media directory.
                    File f = new File(AppConfig.mediaDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // Passing false for ownerOnly makes the file readable by every user, not only
                    // the owner.
                    f.setReadable(true, false);
                    // The URI must be stored before launching the camera, because onActivityResult
                    // reads it back from this field rather than from the result intent.
                    setImageUri(Uri.fromFile(f));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                    startActivityForResult(intent, 0);
                } else {
                    MessageUtils.showStorageDialog(this, VocoUtils.getTextTemplate(StringKey.media_permissions_camera));
                }
                break;

            case 1:
                if (VocoUtils.hasReadStoragePermission(this)) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 1);
                } else {
                    MessageUtils.showStorageDialog(this, VocoUtils.getTextTemplate(StringKey.media_permissions_gallery));
                }
                break;

            case 2:
                startActivity(new Intent(this, FavouritesActivity.class));
                break;
        }
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Sends text as a chat message. Text that is empty or only whitespace
     * is not sent, and a toast is shown instead. A null text throws.
     */
    public void sendMessage(String text) {
        logDebug("sendMessage");
        // The trim check also rejects input made only of whitespace. For example, "   " trims to
        // "" and shows the empty-message toast.
        if (!text.isEmpty() && !text.trim().isEmpty()) {
            try {
                JSONObject body = new JSONObject();
                body.put("Type", ServerMessageType.Cmd.toString());
                body.put("SubType", EventType.SendChatMessage.toString());
                body.put("MsgTxt", text);
                VocoUtils.sendMessage(body.toString());
                // The input is cleared and a refresh requested only after the message has been
                // handed off. A JSONException skips both steps, so the typed text stays in the
                // field.
                messageInput.setText("");
                requestChatMessages(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(AppContext.getContext(), emptyMessageError, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the whole list rather than merging, because it is cleared first. Null array entries
     * are skipped. Each entry is parsed inside its own try, so one malformed entry is dropped
     * while the rest still load.
     */
    public void parseMessages(JSONArray jsonArray) {
        messages.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (!jsonArray.isNull(i)) {
                    JSONObject message = jsonArray.getJSONObject(i);
                    // IsIncoming is read as a string and parsed without regard to case. "true" or
                    // "TRUE" gives true, while a missing key or any other text gives false.
                    boolean isIncoming = Boolean.parseBoolean(message.optString("IsIncoming"));
                    String subType = message.optString("Type");
                    String text = message.optString("MsgTxt");
                    String when = message.optString("When");
                    String callType = message.optString("CallType");
                    String success = message.optString("IsSuccessful");
                    message.optString("RemoteMsisdn");
                    String messageStatus = message.optString("Status");
                    String filePath = message.optString("Path");
                    String statusTxt = message.optString("StatusText");
                    String timePattern = message.optString("TimePattern");
                    String attachmentId = message.optString("AttachmentId");
                    String label = message.optString("NoteLbl");
                    // optBoolean returns false for a missing key, so these three flags default to
                    // off.
                    boolean isFileReady = message.optBoolean("FileReady");
                    boolean showRetry = message.optBoolean("ShowRetry");
                    boolean showProgress = message.optBoolean("ShowProgress");
                    JSONObject json = message.optJSONObject("RecordInfo");
                    String msgId = message.optString("MsgId");

                    MessageInfo info;
                    // Messages with an empty Status default to Sent. For example,
                    // {"Type":"Text","MsgTxt":"hi"} becomes an outgoing Text item with status
                    // Sent.
                    MessageStatus messageStatusNew = MessageStatus.Sent;
                    // The Type string must exactly match a ChatItemType constant name. An unknown
                    // or empty name makes valueOf throw, and the catch below drops that entry.
                    ChatItemType type = ChatItemType.valueOf(subType);
                    if (!messageStatus.isEmpty()) {
                        messageStatusNew = MessageStatus.valueOf(messageStatus);
                    }
                    // Each item type uses a different MessageInfo constructor. Time items carry no
                    // text, and only Note items carry the NoteLbl label.
                    switch (type) {
                        case Time:
                            info = new MessageInfo(type, when, timePattern, msgId);
                            break;
                        case Note:
                            info = new MessageInfo(type, text, when, timePattern, label, msgId);
                            break;

                        case Text:
                            info = new MessageInfo(text, when, isIncoming, type, timePattern, messageStatusNew, msgId);
                            break;

                        case Attach:
                            info = new MessageInfo(text, when, isIncoming, type, timePattern, messageStatusNew, filePath, statusTxt, attachmentId, showRetry, isFileReady, showProgress, msgId);
                            break;
                        case Call:
                            // Call entries read path, text and download status from the nested
                            // RecordInfo object. If that object is absent, json is null, the call
                            // throws, and the catch drops the entry.
                            String playPath = json.optString("Path");
                            String recordText = json.optString("StatusText");
                            DownloadStatus downloadStatus;
                            String dowStatus = json.optString("Status");
                            // A download status that does not match a constant is parsed with
                            // DownloadStatus.UnKnown as the fallback, and the call type falls back
                            // to CallType.UnKnown in the same way.
                            downloadStatus = VocoUtils.parseEnum(dowStatus, DownloadStatus.UnKnown);
                            info = new MessageInfo(text, when, isIncoming, type, VocoUtils.parseEnum(callType, CallType.UnKnown), success, timePattern, playPath, recordText, downloadStatus, msgId);

                            break;
                        default:
                            // Any other item type throws here, so info is never added for it and
                            // the list stays consistent.
                            throw new RuntimeException("Message Type Not Supported");
                    }
                    messages.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void logDebug(String message) {
        VocoUtils.logVerbose("ChatActivity", message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 marks a camera capture, and every other code is treated as a gallery
        // pick.
        if (resultCode == RESULT_OK) {
            boolean isCamera = false;
            switch (requestCode) {
                case 0:
                    isCamera = true;
                    break;
            }

            startImageLoad(data, getImageUri(), isCamera);
            // Cleared right after the load starts, so a later gallery result cannot pick up a
            // stale camera URI.
            setImageUri(null);
        } else {
            logDebug("result - cancel");
        }
    }

    /**
     * This callback method is called when back button is pressed .
     */
    @Override
    public void onBackPressed() {
        logDebug("chatActivity onBackPressed");
        // Back is handled in priority order. An open attach panel is closed first, then an active
        // name edit is cancelled, and only after that does the screen close.
        if (fileLayout.getVisibility() == View.VISIBLE) {
            toggleViewSlide(fileLayout);
        } else if (editMode) {
            // Restores the last saved name, which discards any unsaved edit in the field.
            userNameInput.setText(displayName);
            exitEditMode();
        } else {
            VocoUtils.trackEvent(this, "Chat - Back", "Chat", "Back", null, dstMsisdn);
            super.onBackPressed();
            // Only a back press that leaves the screen marks the chat closed.
            C3Service.chatOpened = false;
            C3Service.activeChatMsisdn = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app context is set before super.onCreate runs.
        AppContext.setContext(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Starts a ChatImageCacheClearTask on its own thread so that it runs off the main thread.
        new Thread(new ChatImageCacheClearTask(this)).start();
        chatList = (RecyclerView) findViewById(R.id.chatList);
        sendButton = (ImageButton) findViewById(R.id.send);

        messageInput = (EditText) findViewById(R.id.msg);
        fileLayout = (RelativeLayout) findViewById(R.id.fileLayout);
        dialogBuilder = new AlertDialog.Builder(this);
        if (getIntent().hasExtra("dst_msisdn")) {
            dstMsisdn = getIntent().getStringExtra("dst_msisdn");
            if (dstMsisdn.contains("msisdn:")) {
                // Keeps everything after the first colon, so "msisdn:5551234" becomes "5551234".
                dstMsisdn = dstMsisdn.substring(dstMsisdn.indexOf(":") + 1, dstMsisdn.length());
            }
        }
        if (getIntent().hasExtra("name")) {
            displayName = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("line")) {
            lineName = getIntent().getStringExtra("line");
        }
        if (getIntent().hasExtra("did_info")) {
            didInfo = getIntent().getStringExtra("did_info");
        }
        if (getIntent().hasExtra("dial_out_type")) {
            dialOutType = getIntent().getStringExtra("dial_out_type");
        }
        if (getIntent().hasExtra("enableEdit")) {
            enableEdit = getIntent().getBooleanExtra("enableEdit", false);
        }
        if (getIntent().hasExtra("shareData")) {
            shareData = getIntent().getStringExtra("shareData");
        }
        if (getIntent().hasExtra("Sender")) {
            sender = getIntent().getStringExtra("Sender");
        }
        // Published already in onCreate, and again in onResume.
        C3Service.activeChatMsisdn = dstMsisdn;
        if (getIntent().hasExtra("contactInfo")) {
            contactInfo = getIntent().getStringExtra("contactInfo");
            try {
                if (contactInfo != null && !contactInfo.isEmpty()) {
                    contactJson = new JSONObject(contactInfo);
                    phoneNumber = contactJson.optString("PhoneNumber");
                    // Calling is enabled only when the contact JSON has a phone number. When no
                    // contactInfo extra is given, callEnabled keeps its default of true while
                    // phoneNumber stays empty.
                    callEnabled = !phoneNumber.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without a phone number the send button is greyed out and input is disabled.
        if (phoneNumber.isEmpty()) {
            sendButton.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            messageInput.setFocusable(false);
        } else {
            sendButton.getDrawable().setColorFilter(Color.parseColor("#0277BD"), PorterDuff.Mode.SRC_ATOP);
            messageInput.setFocusable(true);
        }
        sendButton.setOnClickListener(new SendClickListener(this));
        messageInput.setOnClickListener(new MessageInputClickListener(this));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Must run after enableEdit, displayName and contactJson have been read from the intent,
        // because the toolbar uses all three.
        setupToolbar(contactJson);

        attachFileGrid = (RecyclerView) findViewById(R.id.attachFileGrid);
        attachAdapter = new AttachOptionsAdapter(this, this);
        // Lays the attach options out in three columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        attachFileGrid.setLayoutManager(mLayoutManager);
        attachFileGrid.setHasFixedSize(true);
        attachFileGrid.setAdapter(attachAdapter);
        chatList.addOnScrollListener(new ChatScrollListener(this));
        // Runs last, once the views, adapters and fields it may rely on are set up.
        handleSharedData();
    }

    /**
     * Handles the data to be shared.
     */
    private void handleSharedData() {
        // The share is consumed once. The finally block clears shareData whether or not parsing
        // succeeded.
        if (shareData != null && !shareData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(shareData);
                String shareText = jsonObject.optString("sharedTxt");
                String shareType = jsonObject.optString("sharedType");
                String sharedImg = jsonObject.optString("sharedImg");
                Uri uri = Uri.parse(sharedImg);
                // This local dstMsisdn hides the field, so the share target comes from the shared
                // JSON and not from this chat.
                String dstMsisdn = jsonObject.optString("dstMsisdn");
                VocoUtils.handleShare(this, shareType, dstMsisdn, sender, shareText, uri);


            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                shareData = null;
            }
        }
    }

    /**
     * Sets up the toolbar.
     *
     */
    private void setupToolbar(JSONObject jsonObject) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is later installed with setCustomView.
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.view_custom_chat_toolbar, null);
        String displayNumber;
        userNameInput = (EditText) v.findViewById(R.id.userName);
        ImageView contactImage = (ImageView) v.findViewById(R.id.userImg);
        LinearLayout backHolder = (LinearLayout) v.findViewById(R.id.backHolder);
        // When editing is not allowed, removing the key listener and focusability makes the name
        // field display-only.
        if (!enableEdit) {
            userNameInput.setKeyListener(null);
            userNameInput.setFocusable(false);
        }

        // With contact JSON, the name and number come from it. Names longer than 12 characters
        // keep their first 11 plus "...". For example, the 13-character "Alexandrinaaa" becomes
        // "Alexandrina...".
        if (jsonObject.length() > 0) {
            displayName = jsonObject.optString("Name");
            displayNumber = jsonObject.optString("PhoneNumber");
            if (displayName.length() > 12) {
                displayName = displayName.substring(0, 11) + "...";
            }
        } else {
            // Without contact JSON, the number is dstMsisdn. The name comes from the intent extra,
            // then from a contact lookup, and finally falls back to the number itself.
            displayNumber = dstMsisdn;
            if (displayName.equals("")) {
                displayName = VocoUtils.getContactName(this, dstMsisdn);
                if (displayName.isEmpty() || displayName.equals("")) {
                    displayName = dstMsisdn;
                }
            }
        }

        userNameInput.setText(displayName);
        userNameInput.setOnFocusChangeListener(new InputFocusChangeListener(this));
        backHolder.setOnClickListener(new ChatBackClickListener(this));

        Drawable photo = null;
        // A photo lookup runs only for a non-empty number. Otherwise, or when no photo is found,
        // the default user image is shown.
        if (displayNumber != null && !displayNumber.isEmpty()) {
            photo = VocoUtils.loadContactPhotoByNumber(this, displayNumber, true);
        }
        if (photo != null) {
            contactImage.setImageDrawable(photo);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_user);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            // Uses a corner radius as large as the bitmap width to round the default image.
            roundedBitmapDrawable.setCornerRadius(bitmap.getWidth());
            roundedBitmapDrawable.setAntiAlias(true);
            contactImage.setImageDrawable(roundedBitmapDrawable);
        }
        getSupportActionBar().setCustomView(v);
    }

    /**
     * Toggles the view between shown and hidden with a slide animation.
     *
     * @param animView is the view to be animated.
     */
    void toggleViewSlide(View animView) {
        // The flag flips before anything else, so it must stay in step with the panel's real
        // visibility. onBackPressed checks visibility, but this method checks the flag.
        toolbarShown = !toolbarShown;
        int animHeight;
        int viewState;
        if (toolbarShown) {
            animHeight = 0;
            viewState = View.VISIBLE;
        } else {
            // Hiding translates the view up by its own height. For example, a height of 300 gives
            // -300. Showing moves it back to 0.
            animHeight = -animView.getHeight();
            viewState = View.GONE;
        }
        animView.setVisibility(viewState);
        // The slide runs over 100 milliseconds.
        animView.animate().translationY(animHeight).setDuration(100);
    }

    /**
     * Creates the menu items for the screen.
     *
     * @param menu Menu for chat activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Edit mode inflates only the save menu, tints its icon white and returns true without
        // calling super.
        if (editMode) {
            menuInflater.inflate(R.menu.menu_chat_edit_mode, menu);
            menu.findItem(R.id.menuSaveBtn).getIcon().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            menuInflater.inflate(R.menu.chat_menu, menu);
            callItem = menu.findItem(R.id.call);
            callItem.setActionView(R.layout.action_view_call);
            attachFileItem = menu.findItem(R.id.attachFile);
            clearChatItem = menu.findItem(R.id.clearChat);
            deleteChatItem = menu.findItem(R.id.deleteChat);
            createNoteItem = menu.findItem(R.id.createNote);
            ImageView callImage = (ImageView) callItem.getActionView().findViewById(R.id.callIv);
            int colorFilter = Color.WHITE;
            if (!callEnabled) {
                colorFilter = Color.GRAY;
            }
            callImage.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
            // A long press on the call action and a normal click are handled by separate listeners
            // built with this activity.
            callItem.getActionView().setOnLongClickListener(new ContactInfoLongClickListener(this));
            callItem.getActionView().setOnClickListener(new OutgoingCallClickListener(this));
            // Recomputed on every menu build, so attaching is allowed only when the contact has a
            // phone number. Disabled call and attach icons are tinted gray instead of white.
            attachEnabled = !phoneNumber.isEmpty();
            colorFilter = Color.WHITE;
            if (!attachEnabled) {
                colorFilter = Color.GRAY;
            }
            attachFileItem.getIcon().mutate().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    /**
     * Callback method when the activity is about to terminate.
     */
    @Override
    protected void onDestroy() {
        logDebug("chatActivity onDestroy");
        super.onDestroy();
        // The adapter exists only if it was created elsewhere, so the null check covers a screen
        // that never built it.
        if (chatAdapter != null) {
            chatAdapter.release();
        }
        sendCloseChat();
        // The two message receivers are registered once in onResume and removed only here. They
        // therefore stay registered while the activity is paused.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(chatMessageReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(messagesListReceiver);
        // Reset so the registration state matches the receivers just removed.
        receiversRegistered = false;
    }

    /**
     * This callback method is called when an item in the menu is selected.
     *
     * @param item Menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true. Only unknown items fall through to the superclass
        // result.
        boolean result;
        switch (item.getItemId()) {
            case R.id.createNote:
                result = true;
                VocoUtils.trackEvent(this, "Chat - Note To Self", "Chat", "Note To Self", null, null);
                Intent intent = new Intent(this, NoteActivity.class);
                startActivity(intent);
                break;

            case R.id.attachFile:
                if (attachEnabled) {
                    toggleViewSlide(fileLayout);
                    result = true;
                } else {
                    // The attach option stays tappable when disabled. It shows the not-allowed
                    // toast and still reports the item as handled.
                    Toast.makeText(this, attachNotAllowedMsg, Toast.LENGTH_SHORT).show();
                    result = true;
                }
                break;
            case R.id.clearChat:
                VocoUtils.trackEvent(this, "Chat - Clear Chat", "Chat", "Clear Chat", null, dstMsisdn);
                // One selection records two tracking events: this one and the popup event inside
                // showClearOrDeleteDialog.
                showClearOrDeleteDialog(true);
                result = true;
                break;
            case R.id.deleteChat:
                VocoUtils.trackEvent(this, "Chat - Delete Chat", "Chat", "Delete Chat", null, dstMsisdn);
                showClearOrDeleteDialog(false);
                result = true;
                break;
            case R.id.menuSaveBtn:
                // The saved display name is truncated the same way as in setupToolbar.
                // saveChatName still sends the full text from the field.
                displayName = userNameInput.getText().toString();
                if (displayName.length() > 12) {
                    displayName = displayName.substring(0, 11) + "...";
                }

                saveChatName();
                exitEditMode();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Shows the dialog for clear or delete chat options.
     *
     * @param isClearChat sets if the dialog is for clear chat or not.
     */
    private void showClearOrDeleteDialog(boolean isClearChat) {
        // The action label is used only for the tracking event. The dialog text comes from the
        // template fields.
        String action;
        if (isClearChat) {
            action = "Clear Chat";
        } else {
            action = "Delete Chat";
        }
        VocoUtils.trackEvent(this, "Popup -" + action, "Popup", action, null, dstMsisdn);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Voco");

        String clearChat = clearChatMsg;
        if (!isClearChat) {
            clearChat = deleteChatMsg;
        }
        builder.setMessage(clearChat);
        String negText = closeLabel;
        builder.setNegativeButton(negText, new ChatDismissListener(this));
        String posText = yesLabel;
        // The positive button's listener is given the flag, so one dialog serves both clearing and
        // deleting.
        builder.setPositiveButton(posText, new ConversationDialogClickListener(this, isClearChat));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Callback method when the activity is about to go into background.
     */
    @Override
    protected void onPause() {
        logDebug("chatActivity onPause");
        super.onPause();
        // lineReceiver is paired with onResume: it is registered on each resume and removed on
        // each pause.
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .unregisterReceiver(lineReceiver);
        // Marks the chat as not open whenever the activity leaves the foreground. onResume sets it
        // back to true.
        C3Service.chatOpened = false;
    }

    /**
     * Callback for the result of a permission request.
     *
     * @param requestCode  requestCode passed to requestPermissions(String[], int)
     * @param permissions  permissions requested.
     * @param grantResults results for the corresponding permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logDebug("onRequestPermissionResult ");
        switch (requestCode) {
            // Storage permission request
            case 1100:
                logDebug("onRequestPermissionResult REQUEST_SD_PERMISSION");
                SharedPreferences preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // An empty result array, as returned when the request is cancelled, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logDebug("onRequestPermissionResult REQUEST_SD_PERMISSION granted");
                    editor.putBoolean("StorageAskAgainChecked", false);
                    if (chatAdapter != null) {
                        logDebug("onRequestPermissionResult REQUEST_SD_PERMISSION notifies adapter");
                        VocoUtils.clearChatImageCache();
                        chatAdapter.updateMessages(messages, true);
                        chatAdapter.notifyDataSetChanged();
                    }
                } else {
                    editor.putBoolean("StorageAskAgainChecked", true);
                }
                // commit writes synchronously, so the flag is stored before the method returns.
                editor.commit();
                break;
        }
    }

    /**
     * Callback method when the activity goes to foreground.
     */
    @Override
    protected void onResume() {
        logDebug("chatActivity onResume");
        super.onResume();
        // Tells C3Service that this chat is in the foreground and which number it is showing.
        C3Service.chatOpened = true;
        C3Service.activeChatMsisdn = dstMsisdn;

        // The guard stops the two message receivers from being registered twice across repeated
        // resumes, since onPause does not remove them.
        if (!receiversRegistered) {
            IntentFilter listFilter = new IntentFilter(IntentActions.ACTION_NEW_MSGS_ARRIVED);
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(chatMessageReceiver, listFilter);
            listFilter = new IntentFilter(IntentActions.ACTION_RECEIVE_CHAT_MSGS);
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(messagesListReceiver, listFilter);
            receiversRegistered = true;
        }

        IntentFilter filter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(lineReceiver, filter);
        // Recreates the adapter's player after a pause if it is missing.
        if (chatAdapter != null && chatAdapter.getPlayer() == null) {
            chatAdapter.ensurePlayer();
        }
        // The static number is stored without its prefix. "msisdn:5551234" becomes "5551234", and
        // a value that splits into fewer than two parts becomes empty.
        if (C3Service.activeChatMsisdn.contains(":")) {
            String[] string = VocoUtils.splitString(C3Service.activeChatMsisdn, ":");
            if (string.length > 1) {
                C3Service.activeChatMsisdn = string[1];
            } else {
                C3Service.activeChatMsisdn = "";
            }
        }
        // Both the new-message and missed-call notifications are cancelled when this chat is the
        // last one notified, or when no specific number was notified (empty or "Unknown"). Any
        // other last-notified number leaves its notifications alone.
        if (C3Service.activeChatMsisdn != null && C3Service.activeChatMsisdn.equals(C3Service.lastNotifiedMsisdn)) {
            Intent intent = new Intent();
            intent.putExtra("notifId", NotificationType.NewChatMsg.ordinal());
            NotificationHelper.handleCancelIntent("chat activity - delete chat notification", intent);
            Intent intent1 = new Intent();
            intent1.putExtra("notifId", NotificationType.MissedCall.ordinal());
            NotificationHelper.handleCancelIntent("chat activity - delete missed call notification", intent1);
        } else if (C3Service.lastNotifiedMsisdn.isEmpty() || C3Service.lastNotifiedMsisdn.equals("Unknown")) {
            Intent intent = new Intent();
            intent.putExtra("notifId", NotificationType.NewChatMsg.ordinal());
            NotificationHelper.handleCancelIntent("chat activity - delete chat notification", intent);
            Intent intent1 = new Intent();
            intent1.putExtra("notifId", NotificationType.MissedCall.ordinal());
            NotificationHelper.handleCancelIntent("chat activity - delete missed call notification", intent1);
        }

    }

    @Override
    protected void onStart() {
        logDebug("chatActivity onStart");
        super.onStart();
        // Runs on every start, not only the first, so returning to the screen reloads the
        // conversation and the templates.
        requestChatMessages(null);
        sendStringTemplates();
        // An auto-reply update is requested through VocoUtils on every start as well.
        VocoUtils.requestAutoReplyUpdate();
        VocoUtils.trackEvent(this, "Chat - Time Line Opened - Line " + lineName, "Chat", "Time Line Opened - Line", lineName, dstMsisdn);
    }

    @Override
    protected void onStop() {
        logDebug("chatActivity onStop");
        super.onStop();
    }

    @Override
    public void registerForContextMenu(View view) {
        super.registerForContextMenu(view);
    }

    /**
     * The receivers are created once with the activity, so the same instances are registered in
     * onResume and unregistered in onPause and onDestroy.
     */
    BroadcastReceiver chatMessageReceiver = new MessageListRequestReceiver(this);

    BroadcastReceiver messagesListReceiver = new MessagesListReceiver(this);
    /**
     * Stores the path of the picked or captured image.
     */
    String imagePath = "";

    /**
     * Registered for the received-text action in onResume and removed in onPause.
     */
    BroadcastReceiver lineReceiver = new StringResourceReceiver(this);
}
