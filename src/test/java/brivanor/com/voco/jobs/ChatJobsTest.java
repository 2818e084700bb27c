/*
 * Drives the app end to end through AppHost and checks the chat jobs: opening a chat from
 * contacts, Recent, a notification, a share or the new-chat list, then sending text, photos,
 * favourites and notes. It also covers managing the conversation, retrying downloads, the image
 * viewer, recording playback, and the lower-level rules for message parsing, the photo size limit
 * and share routing. Interaction goes through small helpers. tap() finds a view by its exact text
 * on the top activity and clicks it as a user would; menu() and dialogButton() press menu items
 * and dialog buttons. Each helper then steps the looper so the app's reaction has run before the
 * next check. start() must come before any helper, since it creates host, and stop() restores the
 * default time zone that the playback test changes.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.activities.ChatActivity;
import brivanor.com.voco.activities.ChatImageCaptionActivity;
import brivanor.com.voco.activities.CreateNewChatActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.FavouritesActivity;
import brivanor.com.voco.activities.GroupChatContactsActivity;
import brivanor.com.voco.activities.MediaViewerActivity;
import brivanor.com.voco.activities.NoteActivity;
import brivanor.com.voco.helpers.NotificationType;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chat jobs (issue 10), for a registered user whose phone book holds Avi, a Voco user. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    static final String AVI = "972529999999";
    static final String STRANGER = "972531111111";
    AppHost host;
    /**
     * Captured when the test instance is built, before any test replaces the default zone.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void stop() {
        TimeZone.setDefault(zone);
        if (host != null)
            host.stop();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text. It returns
     * null when no such view exists. The loop condition checks for a ViewGroup on every turn, so a
     * leaf view falls straight through.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The user taps the row (or button) that shows this text on the top screen. */
    void tap(String text) {
        // The failure message carries the whole screen text, to show what was there instead.
        assertTrue("no " + text + " on " + host.screen(),
                host.runUntil(() -> withText(host.top().getWindow().getDecorView(), text) != null, 20000));
        View v = withText(host.top().getWindow().getDecorView(), text);
        // Climbs to the first ancestor with a click listener, or stops at a child of an
        // AdapterView. List rows react to item clicks rather than listeners.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView))
            v = (View) v.getParent();
        if (v.hasOnClickListeners())
            v.performClick();
        else
            ((AdapterView<?>) v.getParent()).performItemClick(v, ((AdapterView<?>) v.getParent()).getPositionForView(v), 0);
        host.step();
    }

    void menu(int id) {
        // The shadow's clickMenuItem runs the activity's menu handling for that id.
        shadowOf(host.top()).clickMenuItem(id);
        host.step();
    }

    void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        host.step();
    }

    void gone(String text) {
        // Waits up to 20 seconds for the text to leave the screen, not just for one check.
        assertTrue(text + " still on " + host.screen(), host.runUntil(() -> !host.screen().contains(text), 20000));
    }

    DrawerActivity start(String... numbers) throws Exception {
        host = new AppHost(AVI);
        host.phoneBook.add("Avi Cohen", "+" + AVI);
        // Seeds one incoming message from each given number before launch, so those conversations
        // exist in Recent.
        for (String n : numbers)
            host.engine.control("msg " + n + " hello there");
        return host.launchRegistered();
    }

    /** The chat screen, once the engine's texts for it have arrived (the input hint shows). */
    ChatActivity chat() {
        ChatActivity chat = host.await(ChatActivity.class);
        // Waits up to 20 seconds for the input hint.
        assertTrue(host.runUntil(() -> ((TextView) host.view(R.id.msg)).getHint() != null, 20000));
        return chat;
    }

    ChatActivity openAvi() throws Exception {
        start();
        tap("Avi Cohen");
        return chat();
    }

    static File file(String name, long bytes) throws Exception {
        File f = new File(AppConfig.mediaDir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a zero-filled file of the given size. The int cast means sizes must fit in an
            // int; the largest used is 10000 * 1024.
            out.write(new byte[(int) bytes]);
        }
        return f;
    }

    /** Sends the photo on the caption screen and returns what the app sent the engine. */
    JSONObject sendCaption(String caption) {
        host.await(ChatImageCaptionActivity.class);
        // Snapshot taken so the SendAttachment search skips attachments sent before.
        int from = host.engine.receivedCount();
        host.type(R.id.caption, caption);
        host.click(R.id.send);
        return host.awaitSent("Cmd", "SendAttachment", from);
    }

    @Test
    public void opensFromContact() throws Exception {
        start();
        tap("Avi Cohen");
        chat();
        assertEquals(AVI, host.awaitSent("Info", "OpenChat", 0).getString("DstMsisdn"));
        host.awaitText("Avi Cohen");
    }

    @Test
    public void opensFromRecentTabWithDateHeader() throws Exception {
        start(STRANGER);
        tap("hello there");
        host.await(ChatActivity.class);
        assertEquals(STRANGER, host.awaitSent("Info", "OpenChat", 0).getString("DstMsisdn"));
        host.awaitText("hello there");
        // The date header uses dd MMMM yyyy for today, in the default locale and zone.
        host.awaitText(new SimpleDateFormat("dd MMMM yyyy").format(new Date()));
    }

    @Test
    public void opensFromNotification() throws Exception {
        start();
        host.engine.control("msg " + AVI + " are you there");
        // Notifications are found by the ordinal of their NotificationType.
        host.tapNotification(NotificationType.NewChatMsg.ordinal());
        host.await(ChatActivity.class);
        host.awaitText("are you there");
    }

    @Test
    public void sendsTextAndShowsArrivingMessage() throws Exception {
        openAvi();
        host.type(R.id.msg, "Hi Avi");
        host.click(R.id.send);
        assertEquals("Hi Avi", host.awaitSent("Cmd", "SendChatMessage", 0).getString("MsgTxt"));
        host.awaitText("Hi Avi");
        host.engine.control("msg " + AVI + " Got it");
        host.awaitText("Got it");
    }

    @Test
    public void sendsPhotoFromGallery() throws Exception {
        openAvi();
        menu(R.id.attachFile);
        tap("Gallery");
        // The Gallery entry leaves the app with a pick request. The test then answers it with a
        // file Uri.
        assertEquals(Intent.ACTION_PICK, host.lastOutside().getAction());
        File photo = file("beach.jpg", 2048);
        host.returnResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONObject sent = sendCaption("At the beach");
        // The engine gets the file path, not the Uri.
        assertEquals(photo.getPath(), sent.getString("Path"));
        assertEquals("At the beach", sent.getString("Text"));
        host.await(ChatActivity.class);
        host.awaitText("At the beach");
    }

    @Test
    public void sendsPhotoFromCamera() throws Exception {
        openAvi();
        new File(AppConfig.mediaDir).mkdirs(); // as it is after any photo
        menu(R.id.attachFile);
        tap("Camera");
        Intent capture = host.lastOutside();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera intent names its output Uri. Writing 4096 bytes there stands for the camera's
        // photo.
        try (OutputStream photo = host.app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[4096]); // the camera writes to the address it was given
        }
        // The camera returns no data, since it wrote to the given address.
        host.returnResult(Activity.RESULT_OK, null);
        // A sent file of 4096 bytes shows that the app sends the very file the camera wrote.
        assertEquals(4096, new File(sendCaption("Selfie").getString("Path")).length());
        host.awaitText("Selfie");
    }

    @Test
    public void sendsFavouriteReply() throws Exception {
        openAvi();
        menu(R.id.attachFile);
        tap("Favourites");
        host.await(FavouritesActivity.class);
        tap("On my way");
        assertEquals("On my way", host.awaitSent("Cmd", "SendChatMessage", 0).getString("MsgTxt"));
        host.await(ChatActivity.class);
        host.awaitText("On my way");
    }

    @Test
    public void writesAndDeletesNote() throws Exception {
        openAvi();
        menu(R.id.createNote);
        host.await(NoteActivity.class);
        host.type(R.id.note_edit, "Buy milk");
        host.click(R.id.note_save);
        // A note goes out as an ordinary SendChatMessage marked IsNote. Closing it sends
        // DeleteNote and removes it from the thread.
        assertTrue(host.awaitSent("Cmd", "SendChatMessage", 0).getBoolean("IsNote"));
        host.await(ChatActivity.class);
        host.awaitText("Buy milk");
        host.click(R.id.note_close);
        host.awaitSent("Cmd", "DeleteNote", 0);
        gone("Buy milk");
    }

    @Test
    public void renamesClearsAndDeletesConversation() throws Exception {
        start(STRANGER);
        tap("hello there");
        chat();
        host.awaitText("hello there");
        // The name field is focused before typing. The save menu item then reports the new name.
        host.focus(R.id.userName);
        host.type(R.id.userName, "Dana's cousin");
        menu(R.id.menuSaveBtn);
        assertEquals("Dana's cousin", host.awaitSent("Info", "ChatNameChanged", 0).getString("Name"));
        menu(R.id.clearChat);
        // Clearing happens only after the positive button. The engine gets the number with the
        // msisdn: prefix.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("msisdn:" + STRANGER, host.awaitSent("Cmd", "ClearConversation", 0).getString("Msisdn"));
        gone("hello there");
        // A cleared conversation still receives new messages, while deleting it removes it and
        // returns to the main screen.
        host.engine.control("msg " + STRANGER + " still here");
        host.awaitText("still here");
        menu(R.id.deleteChat);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.awaitSent("Cmd", "DeleteConversation", 0);
        host.await(DrawerActivity.class);
        gone("still here");
    }

    @Test
    public void retriesFailedDownload() throws Exception {
        openAvi();
        // An attachment whose file is missing shows the retry control.
        host.engine.control("attach " + AVI + " " + AppConfig.mediaDir + "/missing.jpg Holiday");
        host.awaitText("Holiday");
        assertEquals(View.VISIBLE, host.view(R.id.retry).getVisibility());
        host.click(R.id.retry);
        // The retry names the attachment by its id.
        assertEquals("att1", host.awaitSent("Cmd", "RetryDownload", 0).getString("AttachmentId"));
        // The retry control hides once the retry has been sent.
        assertTrue(host.runUntil(() -> host.view(R.id.retry).getVisibility() == View.GONE, 20000));
    }

    /**
     * A received photo opens in the viewer and stays readable by this app only. Scrolled up past
     * pictures not yet downloaded, rows reused from the photo's show no photo and open nothing.
     */
    @Test
    public void opensImageInViewer() throws Exception {
        openAvi();
        // Six undownloaded attachments precede the photo, so the list is long enough to scroll and
        // reuse rows.
        for (int i = 1; i <= 6; i++)
            host.engine.control("attach " + AVI + " " + AppConfig.mediaDir + "/missing" + i + ".jpg Holiday" + i);
        File photo = file("party.jpg", 2048);
        // The photo is made readable by its owner only, and it must stay without others-read after
        // the app shows it.
        Files.setPosixFilePermissions(photo.toPath(), PosixFilePermissions.fromString("rw-------"));
        host.engine.control("attach " + AVI + " " + photo.getPath() + " Party");
        host.awaitText("Party");
        assertFalse(Files.getPosixFilePermissions(photo.toPath()).contains(PosixFilePermission.OTHERS_READ));
        RecyclerView list = (RecyclerView) host.view(R.id.chatList);
        // The click goes to the image view inside the row that holds the Party caption.
        host.click(list.findContainingItemView(host.viewWithText("Party")).findViewById(R.id.msgImg), false);
        assertEquals(photo.getPath(), host.await(MediaViewerActivity.class).getIntent().getStringExtra("Path"));
        host.back();
        chat();
        // Forty scrolls of 60 px move 2400 px up. Each visible Holiday row must have no click
        // listener on its image, so a reused row drops the photo's listener.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, -60);
            host.step();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView caption = (TextView) row.findViewById(R.id.msgTxt);
                if (caption != null && caption.getText().toString().startsWith("Holiday"))
                    assertFalse(caption.getText() + " opens a photo", row.findViewById(R.id.msgImg).hasOnClickListeners());
            }
        }
        // Reaching Holiday1 shows the scroll got to the top of the attachments.
        host.awaitText("Holiday1");
    }

    @Test
    public void playsPausesAndSeeksRecording() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a half-hour offset
        openAvi();
        File record = file("call1.mp3", 1024);
        // The recording is registered with a duration of 60000 ms, which the screen shows as
        // 01:00.
        host.audioFile(record.getPath(), 60000);
        host.engine.control("recorded " + AVI + " " + record.getPath());
        host.awaitText("Incoming call");
        host.click(R.id.playStopBtn);
        host.awaitText("01:00");
        TextView elapsed = (TextView) host.view(R.id.elapsed);
        // Under a half-hour offset, a local clock time would be 30 minutes off, so this check
        // shows the elapsed time does not depend on the zone.
        assertTrue(host.runUntil(() -> elapsed.getText().toString().equals("00:02"), 20000));
        SeekBar seek = (SeekBar) host.view(R.id.seekBar);
        // The listener is driven as a user drag to 30000 ms. Playback then moves on to 00:31.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        assertTrue(host.runUntil(() -> elapsed.getText().toString().equals("00:31"), 20000));
        host.click(R.id.playPauseBtn);
        host.run(1500);
        String paused = elapsed.getText().toString();
        // No change over 2.5 seconds proves the pause holds.
        host.run(2500);
        assertEquals(paused, elapsed.getText().toString());
        host.click(R.id.playPauseBtn);
        assertTrue(host.runUntil(() -> !elapsed.getText().toString().equals(paused), 20000));
        // String comparison works because the times are zero-padded mm:ss.
        assertTrue(elapsed.getText() + " after " + paused, elapsed.getText().toString().compareTo(paused) > 0);
    }

    Intent share(String type) {
        // Share intents go to DrawerActivity and need NEW_TASK, since they start from the
        // application context.
        return new Intent(Intent.ACTION_SEND).setType(type).setClass(host.app, DrawerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void sharesTextIntoChat() throws Exception {
        DrawerActivity main = start();
        host.app.startActivity(share("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"));
        // Waits for the share to put a new screen on top. The result is not asserted; the tap that
        // follows fails if the contact is missing.
        host.runUntil(() -> host.top() != main, 20000);
        tap("Avi Cohen");
        host.await(ChatActivity.class);
        JSONObject sent = host.awaitSent("Cmd", "SendChatMessage", 0);
        assertEquals("Look at this", sent.getString("MsgTxt"));
        host.awaitText("Look at this");
    }

    @Test
    public void sharesImageIntoChat() throws Exception {
        DrawerActivity main = start();
        File photo = file("shared.jpg", 2048);
        host.app.startActivity(share("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        host.runUntil(() -> host.top() != main, 20000);
        tap("Avi Cohen");
        JSONObject sent = sendCaption("From my gallery");
        assertEquals(photo.getPath(), sent.getString("Path"));
        // A shared image still carries the chosen destination.
        assertFalse(sent.optString("DstMsisdn").isEmpty());
        host.await(ChatActivity.class);
        host.awaitText("From my gallery");
    }

    @Test
    public void newChatFromContactList() throws Exception {
        start();
        // The engine's screen command opens the new-chat contact list.
        host.engine.control("screen SelectContact");
        host.await(CreateNewChatActivity.class);
        tap("Avi Cohen");
        host.await(ChatActivity.class);
        int n = host.engine.receivedCount();
        host.top().onBackPressed();
        host.await(CreateNewChatActivity.class);
        // Going back from the chat makes the list query the contacts again.
        host.awaitSent("Query", "GetVocoContacts", n);
        // split with limit -1 yields one part more than the number of occurrences, so more than
        // two parts means Avi appears twice. The three-second wait is expected to run out.
        assertFalse(host.screen(), host.runUntil(() -> host.screen().split("Avi Cohen", -1).length > 2, 3000));
        host.top().onBackPressed();
        // Leaving the list reports which screen the user was on.
        assertEquals("SelectContact", host.awaitSent("Event", "Back", 0).getString("CurrentScreen"));
    }

    @Test
    public void groupChatContactsListEachContactOnceAndKeepTheMarks() throws Exception {
        start();
        host.app.startActivity(new Intent(host.app, GroupChatContactsActivity.class)
                .putExtra("groupSettings", "{\"GroupName\":\"Friends\"}").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.await(GroupChatContactsActivity.class);
        host.awaitText("Avi Cohen");
        // Marks Avi read-only before leaving. After the reopen the mark must survive the contacts
        // arriving again.
        host.click(host.row("Avi Cohen").findViewById(R.id.readOnly), false);
        int n = host.engine.receivedCount();
        host.home();
        host.reopen(); // the screen asks for the contacts again
        host.awaitSent("Query", "GetVocoContacts", n);
        assertFalse(host.screen(), host.runUntil(() -> host.screen().split("Avi Cohen", -1).length > 2, 3000));
        assertEquals(View.VISIBLE, host.row("Avi Cohen").findViewById(R.id.readOnlyCheck).getVisibility());
        host.click(R.id.createChat);
        JSONObject group = host.awaitSent("Event", "CreateGroupChat", n);
        assertEquals("Friends", group.getString("GroupName"));
        // The group holds the one marked person, with RO access.
        assertEquals(1, group.getJSONArray("People").length());
        assertEquals("RO", group.getJSONArray("People").getJSONObject(0).getString("Access"));
    }

    // ---- the rules the jobs rest on ----

    /** Each row of the thread as the list builds it: its kind and side, then its texts. */
    List<String> rows() {
        // Builds and binds a fresh holder for every adapter item instead of reading visible
        // children, so every row is covered whatever the scroll.
        RecyclerView list = (RecyclerView) host.view(R.id.chatList);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // Kind is decided by which ids a row holds, tested in the order date, note, call,
            // attach, then text. A row with several of them takes the first.
            String kind = row.findViewById(R.id.dateHeader) != null ? "date" : row.findViewById(R.id.note_close) != null
                    ? "note" : row.findViewById(R.id.playStopBtn) != null ? "call" : row.findViewById(R.id.msgImg) != null
                    ? "attach" : "text";
            // Only text and attachment rows have a side: a smaller left padding gives "<", which
            // the parsing test expects for an incoming message.
            String side = kind.equals("text") || kind.equals("attach") ? (row.getPaddingLeft() < row.getPaddingRight() ? "<" : ">") : "";
            StringBuilder texts = new StringBuilder(kind + side);
            for (int id : new int[] {R.id.dateHeader, R.id.msgTxt, R.id.msgTs})
                if (row.findViewById(id) != null)
                    texts.append(" ").append(((TextView) row.findViewById(id)).getText().toString().trim());
            rows.add(texts.toString());
        }
        return rows;
    }

    void answerConversation(String list) {
        // Wraps the list in a MessageList object and hands it to the chat screen as the
        // broadcast's msgs_list extra.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(
                new Intent(IntentActions.ACTION_RECEIVE_CHAT_MSGS).putExtra("msgs_list", "{\"MessageList\":" + list + "}"));
    }

    @Test
    public void messageListParsesIntoRows() throws Exception {
        openAvi();
        // Every item shares the same When, TimePattern and MsgId, so each timestamp renders as 0.
        String at = "\"When\":\"0\",\"TimePattern\":\"Text\",\"MsgId\":\"7\"";
        // The list mixes kept and dropped items. An unknown Type, an unknown Status, a Call
        // without RecordInfo and a null element are dropped, while odd CallType and RecordInfo
        // values are kept, leaving six rows.
        answerConversation("[{\"Type\":\"Time\"," + at + "},"
                + "{\"Type\":\"Text\",\"MsgTxt\":\"theirs\",\"IsIncoming\":\"true\",\"Status\":\"Read\"," + at + "},"
                + "{\"Type\":\"Text\",\"MsgTxt\":\"mine\",\"Status\":\"\"," + at + "},"
                + "{\"Type\":\"Call\",\"MsgTxt\":\"Missed call\",\"CallType\":\"Odd\",\"RecordInfo\":{\"Status\":\"Odd\"}," + at + "},"
                + "{\"Type\":\"Attach\",\"MsgTxt\":\"pic\",\"Path\":\"/none.jpg\",\"ShowRetry\":true," + at + "},"
                + "{\"Type\":\"Note\",\"MsgTxt\":\"to self\",\"NoteLbl\":\"Note\"," + at + "},"
                + "{\"Type\":\"Call\",\"MsgTxt\":\"no record info\"," + at + "},"
                + "{\"Type\":\"Sticker\",\"MsgTxt\":\"unknown type\"," + at + "},"
                + "{\"Type\":\"Text\",\"MsgTxt\":\"unknown status\",\"Status\":\"Lost\"," + at + "}, null]");
        assertTrue(host.runUntil(() -> rows().size() == 6, 20000));
        assertEquals(Arrays.asList("date 0", "text< theirs 0", "text> mine 0", "call Missed call 0", "attach> pic 0",
                "note to self 0"), rows());
        // A null list empties the thread.
        answerConversation("null");
        assertTrue(host.runUntil(() -> rows().isEmpty(), 20000));
    }

    @Test
    public void photoOverTheSizeLimitIsRefused() throws Exception {
        openAvi();
        // Exactly 10000 * 1024 bytes is refused, and one byte less is accepted. The refused case
        // runs first, so the loop ends on the caption screen.
        for (long bytes : new long[] {10000 * 1024, 10000 * 1024 - 1}) {
            menu(R.id.attachFile);
            tap("Gallery");
            host.returnResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("big.jpg", bytes))));
            if (bytes == 10000 * 1024) {
                host.awaitText("chat_attachment_limit");
                // The refusal keeps the user in the chat, and its neutral button dismisses the
                // notice.
                assertTrue(host.top() instanceof ChatActivity);
                dialogButton(DialogInterface.BUTTON_NEUTRAL);
                gone("chat_attachment_limit");
            }
        }
        host.await(ChatImageCaptionActivity.class);
    }

    @Test
    public void sharedDataGoesByItsType() throws Exception {
        DrawerActivity main = start();
        String dst = "msisdn:" + AVI;
        // A share with no type returns false and sends nothing; the last line checks that its text
        // never reached the engine.
        assertFalse(VocoUtils.handleShare(main, null, dst, "2", "nothing", null));
        // A text share sends at once and returns false. The line number is sent as Sender.
        assertFalse(VocoUtils.handleShare(main, "text/plain", dst, "2", "on line 2", null));
        JSONObject text = host.awaitSent("Cmd", "SendChatMessage", 0);
        assertEquals("on line 2", text.getString("MsgTxt"));
        assertEquals(dst + " 2", text.getString("DstMsisdn") + " " + text.getString("Sender"));
        int from = host.engine.receivedCount();
        VocoUtils.handleShare(main, "text/plain", dst, "", "no line", null);
        // An empty line sends no Sender key.
        assertFalse(host.awaitSent("Cmd", "SendChatMessage", from).has("Sender"));
        Uri photo = Uri.fromFile(file("p.jpg", 100));
        // An image share returns true and goes through the caption screen.
        assertTrue(VocoUtils.handleShare(main, "image/png", dst, "2", null, photo));
        JSONObject withLine = sendCaption("one");
        assertEquals(dst + " 2", withLine.getString("DstMsisdn") + " " + withLine.getString("Sender"));
        // The caption screen returns to the main screen the share started from.
        host.await(DrawerActivity.class);
        // A null line also sends no Sender key.
        VocoUtils.handleShare(main, "image/png", dst, null, null, photo);
        assertFalse(sendCaption("two").has("Sender"));
        assertFalse(host.engine.received().toString().contains("nothing"));
    }
}
