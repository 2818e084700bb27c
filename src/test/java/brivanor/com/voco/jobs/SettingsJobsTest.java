/*
 * Walks a registered user through the settings screens reached from the drawer and checks what
 * each one sends to the engine. It covers auto-reply edits saved as SetChatAutoReply, the dual SIM
 * switch and SIM choice, and the SIM change number check with the engine's error shown on the
 * field. Two tests work below the UI: one saves through EditAutoReplyActivity straight into the
 * shared ReplyConfig to pin down how its sections and the trailing empty slot change, the other
 * sends ACTION_INVALID broadcasts to SimChangeActivity.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.activities.AutoMessagesActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.DualSimActivity;
import brivanor.com.voco.activities.EditAutoReplyActivity;
import brivanor.com.voco.activities.SimChangeActivity;
import brivanor.com.voco.helpers.ReplyConfig;
import brivanor.com.voco.helpers.ReplyItem;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    AppHost host;

    @After
    public void stop() {
        if (host != null)
            host.stop();
    }

    /** A registered user opens the drawer and taps these rows. */
    private void drawer(String... rows) throws Exception {
        host = new AppHost();
        host.launchRegistered();
        host.tapDrawer(rows);
    }

    /** Waits until the app has sent, at or after from, a message of this SubType with this value. */
    private void awaitSent(int from, String name, String key, Object value) {
        // Unlike the ServiceReportsTest helper, values compare with equals on the raw opt result,
        // so the type must match too: Boolean true for State, the string "2" for UseSim. The whole
        // window after from is rescanned on every poll.
        assertTrue(name + " " + value, host.runUntil(() -> {
            List<JSONObject> got = host.engine.received();
            return got.subList(from, got.size()).stream().anyMatch(o -> name.equals(o.optString("SubType")) && value.equals(o.opt(key)));
        }, 20000));
    }


    /**
     * from is taken before the click; saving must return to AutoMessagesActivity and send
     * SetChatAutoReply, whose ChatAutoReply field holds the config as a JSON string, parsed here.
     */
    private JSONObject save() throws Exception {
        int from = host.engine.received().size();
        host.click(R.id.replySave);
        host.await(AutoMessagesActivity.class);
        return new JSONObject(host.awaitSent("Info", "SetChatAutoReply", from).getString("ChatAutoReply"));
    }

    @Test
    public void autoRepliesAreEditedAndAFavouriteAdded() throws Exception {
        drawer("Calls", "Auto reply");
        host.await(AutoMessagesActivity.class);
        // Walks the list to each section title, reply and button the screen is expected to show.
        for (String shown : new String[] {"Call Reject Reply", "Busy", "I'm on another call", "Favourites",
                "On my way", "Add More", "Reply when I reject incoming call", "I'm in a meeting"})
            host.scrollTo(shown);

        host.clickText("Add More");
        host.await(EditAutoReplyActivity.class);
        host.type(R.id.replyTxt, "See you at home");
        host.click(R.id.replyImg);
        host.clickText("Gallery");
        File picture = new File(host.app.getExternalCacheDir(), "home.jpg");
        // Written so the picked file exists; its absolute path must be saved as the reply's img.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        host.returnResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        JSONObject config = save();
        assertEquals(4, config.getJSONArray("defaultReplies").length());
        JSONObject added = config.getJSONArray("defaultReplies").getJSONObject(2);
        assertEquals("See you at home", added.getString("text"));
        assertEquals(picture.getAbsolutePath(), added.getString("img"));
        host.scrollTo("See you at home");
        host.clickText("See you at home"); // toggled, then the gallery left without a pick
        host.await(EditAutoReplyActivity.class);
        host.click(R.id.replyEnable);
        host.click(R.id.replyImg);
        host.clickText("Gallery");
        // A cancelled gallery pick returns no data and must leave the earlier image in place,
        // while the tap on replyEnable above flips enabled.
        host.returnResult(Activity.RESULT_CANCELED, null);
        JSONObject kept = save().getJSONArray("defaultReplies").getJSONObject(2);
        assertEquals(!added.getBoolean("enabled"), kept.getBoolean("enabled"));
        assertEquals(picture.getAbsolutePath(), kept.getString("img"));
        host.scrollTo("Add More");

        host.scrollTo("I'm in a meeting");
        host.clickText("I'm in a meeting");
        host.await(EditAutoReplyActivity.class);
        host.type(R.id.replyTxt, "Back in an hour");
        host.click(R.id.replyImg);
        host.clickText("Camera");
        // The camera intent left the app; its EXTRA_OUTPUT Uri is where the app expects the photo,
        // so the file is written there and RESULT_OK comes back with no data.
        Intent camera = host.lastOutside();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {4, 5, 6});
        host.returnResult(Activity.RESULT_OK, null);
        host.click(R.id.replyEnable);
        JSONObject second = save().getJSONObject("second_msg");
        assertEquals("Back in an hour", second.getString("text"));
        assertFalse(second.getBoolean("enabled"));
        assertEquals(photo.getAbsolutePath(), second.getString("img"));
        host.scrollTo("Back in an hour");
    }

    @Test
    public void dualSimIsSwitchedAndASimChosen() throws Exception {
        drawer("Settings", "Dual SIM");
        host.await(DualSimActivity.class);
        // Waits until the screen shows dual_sim_support before reading the switch, which starts
        // off with the SIM choice label hidden.
        host.runUntil(() -> host.screen().contains("dual_sim_support"), 20000);
        assertFalse(((Switch) host.view(R.id.dualSimSwitch)).isChecked());
        assertFalse(host.screen().contains("use_sim_lbl"));
        int from = host.engine.received().size();
        host.click(R.id.dualSimSwitch);
        awaitSent(from, "SetDualSimState", "State", true);
        host.assertShows("use_sim_lbl");
        ((Spinner) host.view(R.id.spinner)).setSelection(2);
        // Spinner position 2 is sent as UseSim with the string "2"; from is not moved, so the
        // window still starts before the switch tap.
        awaitSent(from, "UpdateUseSim", "UseSim", "2");

        // Reopening the screen must show the switch on again and position 2 still chosen.
        host.back();
        host.openDrawer();
        host.clickText("Dual SIM");
        host.await(DualSimActivity.class);
        assertTrue(host.runUntil(() -> ((Switch) host.view(R.id.dualSimSwitch)).isChecked(), 20000));
        assertEquals(2, ((Spinner) host.view(R.id.spinner)).getSelectedItemPosition());
        from = host.engine.received().size();
        // Turning it off sends State false and hides the SIM choice label again.
        host.click(R.id.dualSimSwitch);
        awaitSent(from, "SetDualSimState", "State", false);
        assertFalse(host.screen().contains("use_sim_lbl"));
    }

    @Test
    public void simChangeSendsTheNumberAndShowsTheEngineError() throws Exception {
        drawer("Settings", "SIM change");
        host.await(SimChangeActivity.class);
        host.runUntil(() -> host.screen().contains("sim_change_screen"), 20000);
        int from = host.engine.received().size();
        host.type(R.id.prefixEdit, "972");
        host.type(R.id.msisdnEdit, "12");
        host.click(R.id.updateBtn);
        // The typed prefix and number go out as CountryPrefix and Msisdn, with FromMenu true.
        JSONObject check = host.awaitSent("Query", "CheckMsisdn", from);
        assertEquals("12", check.getString("Msisdn"));
        assertEquals("972", check.getString("CountryPrefix"));
        assertTrue(check.getBoolean("FromMenu"));
        assertNumberError();

        host.back();
        // Opens the drawer straight at page 4 from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; the wait below shows that this page is the SIM change screen.
        host.app.startActivity(new Intent(host.app, DrawerActivity.class).putExtra("selectPage", 4)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.runUntil(() -> host.screen().contains("sim_change_screen"), 20000);
        from = host.engine.received().size();
        host.type(R.id.msisdnEdit, "34");
        host.click(R.id.updateBtn);
        assertEquals("34", host.awaitSent("Query", "CheckMsisdn", from).getString("Msisdn"));
        assertNumberError();
    }

    private void assertNumberError() {
        EditText number = (EditText) host.view(R.id.msisdnEdit);
        assertTrue(host.runUntil(() -> number.getError() != null, 20000));
        assertEquals("Please enter a valid phone number", number.getError().toString());
    }

    private static String texts(List<ReplyItem> items) {
        // A null item prints as "-", and an item without text prints as "null" (appending a null
        // String), so the two cases stay apart in the expected strings.
        StringBuilder b = new StringBuilder();
        for (ReplyItem item : items)
            b.append(item == null ? "-" : item.getText()).append(' ');
        return b.toString().trim();
    }

    /** The editor saves its text into the config item at this place of a section. */
    private static void edit(int section, int position, String text) {
        // item_data is an empty object, so the editor starts blank; section and item_pos pick the
        // place in ReplyConfig that the save writes to.
        Intent i = new Intent().putExtra("section", section).putExtra("item_pos", position).putExtra("item_data", "{}");
        EditAutoReplyActivity edit = Robolectric.buildActivity(EditAutoReplyActivity.class, i).setup().get();
        ((EditText) edit.findViewById(R.id.replyTxt)).setText(text);
        edit.findViewById(R.id.replySave).performClick();
    }

    @Test
    public void replyConfigSectionsAndTheAddMoreSlot() {
        // Keys are unquoted, which org.json accepts; third_msg is absent, so its message slot
        // comes back null.
        ReplyConfig.fromJson("{busy:{text:B}, reject:{text:R}, cannot_answer:{text:C}, end_call:{text:E},"
                + " first_msg:{text:1}, second_msg:{text:2}, fourth_msg:{text:4}, defaultReplies:[{text:F}, {}]}");
        ReplyConfig config = ReplyConfig.getInstance();
        // Call replies come in the order busy, reject, cannot_answer, end_call; message replies
        // run first to fourth, with the missing third shown as "-".
        assertEquals("B R C E", texts(config.getCallReplies()));
        assertEquals("1 2 - 4", texts(config.getMessageReplies()));
        // Section 1 is defaultReplies: writing into the empty slot at position 1 turns it into G
        // and appends a new empty slot, so [F, {}] becomes "F G null".
        edit(1, 1, "G");
        assertEquals("F G null", texts(config.getDefaultReplies()));
        // Writing over an existing favourite only replaces it (F to H) without adding a slot;
        // section 2, position 1 is second_msg (2 to M).
        edit(1, 0, "H");
        edit(2, 1, "M");
        assertEquals("H G null", texts(config.getDefaultReplies()));
        assertEquals("1 M - 4", texts(config.getMessageReplies()));

        // An empty config still has one empty default slot, and filling it gives "K null".
        ReplyConfig.fromJson("{}");
        edit(1, 0, "K");
        assertEquals("K null", texts(ReplyConfig.getInstance().getDefaultReplies()));
    }

    @Test
    public void simChangeShowsOnlyNumberErrorsOnTheNumber() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SimChangeActivity screen = Robolectric.buildActivity(SimChangeActivity.class).setup().get();
        EditText number = (EditText) screen.findViewById(R.id.msisdnEdit);
        // Only Field phone_number sets the error; a name field or no field leaves the number field
        // clear, shown as "null". The phone payload comes last, so the earlier checks see no
        // leftover error.
        for (String data : new String[] {"{Field:'name', Text:'Bad name'}", "{Text:'Bad'}", "{Field:'phone_number', Text:'Bad number'}"}) {
            LocalBroadcastManager.getInstance(AppContext.getContext())
                    .sendBroadcastSync(new Intent(IntentActions.ACTION_INVALID).putExtra("data", data));
            assertEquals(data.contains("phone") ? "Bad number" : "null", String.valueOf(number.getError()));
        }
        screen.findViewById(R.id.flagImageView).performClick(); // the country picker shows in the screen's window
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
    }
}
