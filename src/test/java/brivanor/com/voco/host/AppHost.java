package brivanor.com.voco.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.MainActivity;
import brivanor.com.voco.fragments.ContactsFragment;
import brivanor.com.voco.helpers.ConnectionType;
import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.services.C3Service;

import c4.StandInEngine;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does Android's part for the app, with Robolectric as the host: starts the engine stand-in on a
 * free port of this machine and points the app at it (AppConfig), serves the phone's contacts
 * (PhoneBookProvider) and its media files (MediaProvider), launches the launcher activity, then
 * creates each service and activity the app starts (Robolectric only records them), delivers
 * onNewIntent to single-top activities, finishes what the app finishes, fires due alarms and idles
 * the main looper so that work posted from the app's background threads runs; the user allows the
 * permissions the app asks for. Each screen that opens is printed with the texts it shows.
 */
public class AppHost {
    /**
     * The permissions that grantAll gives up front. answerPermissionRequest grants whatever a
     * screen asks for, whether it is listed here or not.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public final StandInEngine engine;
    public final Application app;
    /** The activity stack, the top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent to other apps (browser, dialer, SMS app, share chooser, pickers). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Built on the first service start and reused afterwards, so one instance gets every
     * onStartCommand.
     */
    public ServiceController<C3Service> service;
    public final PhoneBookProvider phoneBook;
    /**
     * When true, step prints each new screen and startActivity prints each intent sent outside the
     * app.
     */
    public boolean print = true;
    /**
     * The screen printed last, so step prints a screen only when it changes.
     */
    private String shown = "";
    /**
     * Incremented before each onStartCommand, so start ids run 1, 2, 3 across the whole run.
     */
    private int startId = 0;
    private ShadowActivity.PermissionsRequest answered;

    public AppHost(String... vocoNumbers) throws Exception {
        // Port 0 asks for any free port; getPort below reads back the port actually taken.
        engine = new StandInEngine(0, Arrays.asList(vocoNumbers));
        engine.start();
        AppConfig.defaultMode = ConnectionType.TcpRemote;
        AppConfig.serverIp = "127.0.0.1";
        AppConfig.serverPort = engine.getPort();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the app the same device id in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        installPhoneApp();
        installRingtone();
        // The providers are registered under the real authorities, so the app's queries on the
        // contacts and media stores reach them.
        phoneBook = Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The permissions a user allowed in an earlier run. */
    public AppHost grantAll() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return this;
    }

    /** The user allows what the top screen asks for. */
    private void answerPermissionRequest() {
        Activity top = top();
        if (top == null)
            return;
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        // getLastRequestedPermission keeps returning the same request. It is compared with
        // answered by identity, so each request is granted and reported only once.
        if (request == null || request == answered)
            return;
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED
        // Called directly on the activity, as the system does after its permission dialog, with
        // every permission granted.
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The phone's own dialer, which takes ACTION_CALL for tel: numbers. */
    private void installPhoneApp() {
        ComponentName dialer = new ComponentName("com.android.server.telecom", "com.android.server.telecom.CallActivity");
        IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
        call.addCategory(Intent.CATEGORY_DEFAULT);
        call.addDataScheme("tel");
        // Registered so that resolving a tel: ACTION_CALL intent finds an activity. The call
        // itself is only recorded in outside, since that component belongs to another package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, call);
    }

    /** Launches the app from the launcher, as Android does. */
    public void launch() {
        // Uses the host's own startActivity, so the launcher activity is built at once; step then
        // handles whatever its setup queued.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class));
        step();
    }

    /**
     * A later launch of a user who registered in an earlier run (with the permissions allowed
     * then): the engine opens the main screen.
     */
    public DrawerActivity launchRegistered() {
        grantAll();
        engine.registered("Dana Levi", "972", "521234567");
        launch();
        await(DrawerActivity.class);
        // A launch that finds the app connected also asks for the screen, and Main opens once more.
        runUntil(() -> count(DrawerActivity.class) > (find("Query", "GetScreenInfo", 0) == null ? 0 : 1), 20000);
        return await(DrawerActivity.class);
    }

    /** launchRegistered, then the phone is turned once the contact sync is done, so the Contacts tab is built after it. */
    public DrawerActivity launchSynced() {
        launchRegistered();
        awaitContactsSynced();
        // recreate rebuilds the top DrawerActivity the way a configuration change does, so its
        // fragments are created again after the sync.
        stack.get(stack.size() - 1).recreate();
        return await(DrawerActivity.class);
    }

    /**
     * null when the stack is empty; screen() and answerPermissionRequest check for this.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the host until the app shows an activity of this class on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T await(final Class<T> cls) {
        // Allows 20 s of host turns. On timeout, the assertion message shows what is on top
        // instead.
        if (!runUntil(() -> cls.isInstance(top()), 20000))
            throw new AssertionError("no " + cls.getSimpleName() + ", on top: " + screen());
        // The cast is safe, because the condition above checked it with isInstance.
        return (T) top();
    }

    /** Runs the host until the top screen, or its open dialog, shows this text. */
    public void awaitText(String text) {
        // contains matches any substring of the screen string, which also begins with the
        // activity's class name.
        if (!runUntil(() -> screen().contains(text), 20000))
            throw new AssertionError("no '" + text + "' on " + screen());
    }

    /** Runs the host until the engine's answer to the phone-book upload (sync Full, ContactsChanged) has reached the app. */
    public void awaitContactsSynced() {
        // indexOf finds the very object awaitSent returned. The GetVocoContacts search therefore
        // starts at the upload, and a request sent before it does not count.
        JSONObject upload = awaitSent("Info", "ContactList", 0);
        awaitSent("Query", "GetVocoContacts", engine.received().indexOf(upload));
    }

    /** The user opens the drawer of the main screen and taps these rows. */
    public void tapDrawer(String... rows) {
        openDrawer();
        // Only the first row is waited for. The other rows must already show when their turn
        // comes, or clickText fails.
        runUntil(() -> screen().contains(rows[0]), 20000);
        for (String row : rows)
            clickText(row);
    }

    /** The top screen shows each of these texts now. */
    public void assertShows(String... texts) {
        // One snapshot of the screen is checked against every text, with no waiting, unlike
        // awaitText.
        String shown = screen();
        for (String text : texts)
            if (!shown.contains(text))
                throw new AssertionError(text + " not on " + shown);
    }

    /** Runs the host until the app has sent the engine a message of this Type and SubType or ObjectName (null: any), at or after index from. */
    public JSONObject awaitSent(String type, String name, int from) {
        // A one-element array lets the lambda keep the match it found.
        final JSONObject[] found = new JSONObject[1];
        runUntil(() -> (found[0] = find(type, name, from)) != null, 20000);
        if (found[0] == null)
            throw new AssertionError("app sent no " + type + " " + name + "; sent " + engine.received());
        return found[0];
    }

    /** How many of the messages the app sent the engine, at or after index from, match. */
    public int countSent(int from, Predicate<JSONObject> match) {
        List<JSONObject> got = engine.received();
        // from must lie between 0 and the number of messages received, or subList throws.
        return (int) got.subList(from, got.size()).stream().filter(match).count();
    }

    private JSONObject find(String type, String name, int from) {
        List<JSONObject> got = engine.received();
        for (int i = from; i < got.size(); i++) {
            JSONObject o = got.get(i);
            // Type must match exactly. name may match either SubType or ObjectName, and the first
            // match at or after from is returned.
            if ((type == null || type.equals(o.optString("Type")))
                    && (name == null || name.equals(o.optString("SubType")) || name.equals(o.optString("ObjectName"))))
                return o;
        }
        return null;
    }

    /**
     * Returns true as soon as done holds after a step. Returns false once the time has passed or
     * the thread is interrupted. done is checked after each step, so even a zero limit gets one
     * step and one check.
     */
    public boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.nanoTime() + millis * 1000000L;
        while (true) {
            step();
            if (done.getAsBoolean())
                return true;
            if (System.nanoTime() > end)
                return false;
            try {
                // The short pause lets the app's background threads and the engine make progress
                // between turns.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void run(long millis) {
        // The condition never holds, so this runs the host for the whole time given.
        runUntil(() -> false, millis);
    }

    /** One turn of the host: the main looper, then what the app asked Android to do. */
    public void step() {
        // Advances the main looper's clock by 20 ms and runs whatever falls due. Work posted for
        // later waits for a following turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        fireDueAlarms();
        Intent intent;
        // Services come first, so a service started in this turn exists before any activity
        // started in the same turn.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            startService(intent);
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
            started.add(0, intent); // Robolectric hands them back newest first
        // Started in the order the app asked for them, so the last one requested ends up on top.
        for (Intent next : started)
            startActivity(next);
        // Runs after the starts, so an activity that starts another and then finishes itself
        // leaves the new one on top without resuming anything.
        finishFinished();
        answerPermissionRequest();
        String now = screen();
        // Printing only on change keeps the log to one line per distinct screen.
        if (print && !now.equals(shown))
            System.out.println("== " + now);
        shown = now;
    }

    void startService(Intent intent) {
        // The first start builds and creates the service with its intent. Later starts only
        // deliver onStartCommand to the same instance.
        if (service == null)
            service = Robolectric.buildService(C3Service.class, intent).create();
        service.get().onStartCommand(intent, 0, ++startId);
    }

    void startActivity(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            return; // Android's permission screen: answerPermissionRequest plays the user
        // An intent with no component, or with another package's component, counts as going to
        // another app: it is recorded in outside and not launched.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outside.add(intent);
            if (print)
                System.out.println("-> outside the app: " + intent);
            return;
        }
        Class<? extends Activity> cls;
        ActivityInfo info;
        try {
            // The test fails with an AssertionError if the class or its manifest entry is missing.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // CLEAR_TASK empties the whole stack before the new activity is pushed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty())
                destroy(stack.get(stack.size() - 1));
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Example: with the stack Main, Drawer, Chat and CLEAR_TOP for Drawer, at is 1 and
            // popping stops at size 1, leaving Main; a new Drawer is then built. If no activity of
            // this class is on the stack, at is -1 and nothing is removed.
            int at = indexOf(cls);
            while (at >= 0 && stack.size() > at)
                destroy(stack.get(stack.size() - 1));
        }
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // A singleTop launch mode or flag reuses the top activity when it is already of this
        // class. It gets onNewIntent between pause and resume, and no new instance is pushed.
        if ((info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || singleTop) && cls.isInstance(top())) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            c.pause().newIntent(intent).resume();
            return;
        }
        // The old top is paused and stopped before the new one is set up, as when one screen
        // covers another.
        if (!stack.isEmpty())
            stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        // setup runs create, start, postCreate, resume and visible in turn.
        c.setup();
    }

    /**
     * Gives the lowest stack index whose activity is of this class, or -1 if there is none.
     */
    private int indexOf(Class<?> cls) {
        for (int i = 0; i < stack.size(); i++)
            if (cls.isInstance(stack.get(i).get()))
                return i;
        return -1;
    }

    private void finishFinished() {
        // Iterates over a copy, because destroy removes entries from stack.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                // Only when the finished activity was on top does the one beneath come back: first
                // restarted, then given any result, then resumed.
                boolean wasTop = c.get() == top();
                destroy(c);
                if (wasTop && !stack.isEmpty())
                    deliverResult(c.get(), stack.get(stack.size() - 1).restart()).resume();
            }
        }
    }

    private void destroy(ActivityController<? extends Activity> c) {
        // Removed from stack first, so top() already reports the next screen while this one tears
        // down.
        stack.remove(c);
        try {
            c.pause();
        } catch (Exception ignored) {
            // not resumed
        }
        c.stop().destroy();
    }

    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // RTC types are compared with wall-clock time, and the others with elapsed time since
            // boot, the clock each type's trigger time is measured on.
            long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                    ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now)
                alarms.fireAlarm(alarm);
        }
    }

    /** The view with this id in the open dialog, else on the top screen. */
    public View view(int id) {
        // The dialog is searched first, so an id present in both places is taken from the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null && top() != null)
            v = top().findViewById(id);
        if (v == null)
            throw new AssertionError("no view " + id + " on " + screen());
        return v;
    }

    /** The user taps the view with this id (in the open dialog, else on the top screen). */
    public void click(int id) {
        // performClick runs the listener at once; step then carries out whatever it queued or
        // started.
        view(id).performClick();
        step();
    }

    /** The user types into the field with this id. */
    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        step();
    }

    /** The top screen: the activity's name, then the texts it and its open dialog show. */
    public String screen() {
        // The result is the activity's simple name plus a list of texts, for example "MainActivity
        // [Welcome, Next]". A screen showing no text gives "MainActivity []".
        Activity top = top();
        if (top == null)
            return "(no screen)";
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is included, and only while it is showing.
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), texts);
        return top.getClass().getSimpleName() + " " + texts;
    }

    private static void collect(View v, List<String> texts) {
        // Hidden views and everything inside them are skipped. Texts are collected in depth-first
        // order.
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** Delivers an SMS to the phone, as the radio does: an SMS_RECEIVED broadcast with one GSM PDU. */
    public void deliverSms(String from, String body) throws Exception {
        // The PDU is built byte by byte: the sender's length in digits, its type, then the digits
        // as swapped nibbles, followed by the header fields and the body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x91); // international number
        // from must be digits only, with no plus sign, or parseInt fails. An odd count is padded
        // with F. Example: "12345" gives length 5 and the bytes 0x21, 0x43, 0xF5.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0x00); // protocol id
        pdu.write(0x00); // GSM 7-bit
        byte[] timestamp = {0x62, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        // The packed body follows the timestamp directly; no separate length byte is written here.
        byte[] packed = GsmAlphabet.stringToGsm7BitPacked(body);
        pdu.write(packed, 0, packed.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        // Sent as an ordinary broadcast; the step that follows lets the app's receiver run.
        app.sendBroadcast(sms);
        step();
    }

    /**
     * Ends the run as a process end would: the screens and the service go, the engine stops, and the
     * app's connection thread (which outlives its service) is stopped, and its reader and contact
     * state dropped, so that the next run in this JVM starts alone.
     */
    @SuppressWarnings("deprecation")
    public void stop() {
        // Screens go first and then the service, so the service sees no live activity while it is
        // destroyed.
        while (!stack.isEmpty())
            destroy(stack.get(stack.size() - 1));
        if (service != null)
            service.destroy();
        // Cleared before the threads are stopped, so the ThreadDeath each stop raises does not
        // reach the app's crash handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        List<Thread> stopped = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().startsWith("brivanor.com.voco.")) {
                t.stop();
                stopped.add(t);
            }
        engine.stop();
        C3Service.msgHandler = null; // a process end takes the link to the engine with it
        // A thread blocked in a socket read dies only once the engine has closed the socket; it
        // must be gone before the next run installs the app's crash handler (which exits the JVM).
        for (Thread t : stopped)
            try {
                // Waits up to 10 s per thread. An interrupt ends stop here, leaving the static
                // state below as it was.
                t.join(10000);
            } catch (InterruptedException e) {
                return;
            }
        // The contact lists, search, sync and open-chat state the process held go with it too.
        ContactInfo.savedContacts = ContactInfo.pendingContacts = ContactInfo.deletedContacts = ContactInfo.updatedContacts = null;
        ContactInfo.enabled = true;
        ContactsFragment.searchQuery.clear("process end");
        C3Service.syncDone = C3Service.chatOpened = false;
    }

    /**
     * Hands a finished screen's result to the screen under it, when that one started it for a
     * result, as Android does before that screen resumes.
     */
    private ActivityController<? extends Activity> deliverResult(Activity finished, ActivityController<? extends Activity> caller) {
        Object started;
        try {
            // The private lookup in Robolectric's instrumentation shadow, reached by reflection,
            // gives the request code the finished screen was started with. A throw is taken to
            // mean it was not started for a result.
            started = ReflectionHelpers.callInstanceMethod(shadowOf(ShadowInstrumentation.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
        } catch (RuntimeException notStartedForResult) {
            return caller;
        }
        // A negative request code means a plain start, so no result is delivered.
        if ((Integer) ReflectionHelpers.getField(started, "requestCode") >= 0)
            shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return caller;
    }

    /** The user taps the app's notification with this id (once it shows): the status bar sends its content intent. */
    public void tapNotification(int id) throws Exception {
        final StatusBarNotification[] shown = new StatusBarNotification[1];
        // Polls the active notifications each turn. If several share the id, the last one listed
        // is used.
        runUntil(() -> {
            for (StatusBarNotification n : notifications())
                if (n.getId() == id)
                    shown[0] = n;
            return shown[0] != null;
        }, 20000);
        if (shown[0] == null)
            throw new AssertionError("no notification " + id);
        tap(shown[0]);
    }

    /** The media framework knows the audio file at this path and its length, as its decoder would read it. */
    public void audioFile(String path, int millis) {
        // Registers this path with the media player shadow, with this duration and 0 ms
        // preparation delay, so the app can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The user taps into the field with this id: it takes the focus, and the screen reports it as focused, as Android does. */
    public void focus(int id) {
        View field = view(id);
        field.requestFocus();
        // This makes getCurrentFocus on the activity return the field, as it would after a real
        // tap.
        shadowOf(top()).setCurrentFocus(field);
        step();
    }
    /** The user opens the top screen's navigation drawer (the swipe from the edge, without the animation). */
    public void openDrawer() {
        View v = top().getWindow().getDecorView().findViewById(android.R.id.content);
        // Walks down first children from the content view until it meets the DrawerLayout. The
        // drawer must lie on that first-child path, or the walk ends in an exception.
        while (!(v instanceof android.support.v4.widget.DrawerLayout))
            v = ((ViewGroup) v).getChildAt(0);
        ((android.support.v4.widget.DrawerLayout) v).openDrawer(android.view.Gravity.START, false);
        step();
    }

    /** The user taps, or long-presses, this view. */
    public void click(View v, boolean longPress) {
        if (longPress)
            v.performLongClick();
        else
            v.performClick();
        step();
    }

    /** The view showing this text (spaces around it aside) on the top screen, or in the open dialog. */
    public View viewWithText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched first, then the top screen. The text must match exactly once
        // surrounding spaces are trimmed.
        View v = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (v == null && top() != null)
            v = findText(top().getWindow().getDecorView(), text);
        if (v == null)
            throw new AssertionError("no text " + text + " on " + screen());
        return v;
    }

    private static View findText(View v, String text) {
        // Searches depth-first and returns the first visible match; hidden subtrees are skipped.
        if (!v.isShown())
            return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The last intent the app sent to another app. */
    public Intent lastOutside() {
        // Throws IndexOutOfBoundsException if nothing has gone outside yet.
        return outside.get(outside.size() - 1);
    }

    /**
     * The other app that the top screen started for a result (picker, camera: the last intent in
     * outside) returns it: the screen, stopped meanwhile, restarts and gets onActivityResult before
     * onResume, as on Android.
     */
    public void returnResult(int resultCode, Intent data) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        // The screen is stopped first, as it would be while another app covers it, so restart
        // follows a stop.
        c.pause().stop().restart();
        // The result is matched to the last outside intent, so that intent must be the one this
        // screen started for a result.
        shadowOf(c.get()).receiveResult(lastOutside(), resultCode, data);
        c.resume();
        step();
    }

    /** The user scrolls the top screen's list down until something shows this text. */
    public void scrollTo(String text) {
        View root = top().getWindow().getDecorView();
        // Each pass scrolls the first scrollable view by half its height, for example 400 px for a
        // list 800 px high. The step that follows lets the list bind new rows. The call fails once
        // nothing can scroll further down.
        while (findText(root, text) == null) {
            View list = scrollable(root);
            if (list == null)
                throw new AssertionError("no " + text + " on " + screen());
            list.scrollBy(0, list.getHeight() / 2);
            step();
        }
    }

    private static View scrollable(View v) {
        // Finds the first visible view, in depth-first order, that can still scroll down.
        if (v.isShown() && v.canScrollVertically(1))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = scrollable(((ViewGroup) v).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** The user presses Back. */
    public void back() {
        // Calls onBackPressed directly. If the activity finishes, step removes it and resumes the
        // one beneath.
        top().onBackPressed();
        step();
    }

    /** The notifications the app has posted and that are still shown. */
    public List<StatusBarNotification> notifications() {
        // Holds only notifications still active; cancelled ones are not in this list.
        return Arrays.asList(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications());
    }

    /** The user taps the notification: its content intent is sent, and an auto-cancel one goes. */
    public void tap(StatusBarNotification n) throws PendingIntent.CanceledException {
        // Cancelled before the intent is sent, so the notification is already gone when the app
        // handles the tap.
        if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n.getTag(), n.getId());
        n.getNotification().contentIntent.send();
        step();
    }

    /** The user swipes the notification away: it goes, and its delete intent is sent. */
    public void dismiss(StatusBarNotification n) throws PendingIntent.CanceledException {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n.getTag(), n.getId());
        // Fails with a NullPointerException if the notification has no delete intent.
        n.getNotification().deleteIntent.send();
        step();
    }

    /** The user presses Home: the top screen is paused and stopped. */
    public void home() {
        // The stack is left as it is, so reopen can bring the same screen back.
        stack.get(stack.size() - 1).pause().stop();
        step();
    }

    /** The user opens the app again (launcher or recent apps): its top screen comes back. */
    public void reopen() {
        // Expects the top screen to be stopped, as home leaves it, since restart comes before
        // resume.
        stack.get(stack.size() - 1).restart().resume();
        step();
    }

    /** A push message for the app arrives, as Google Play services hands it on. */
    public void deliverPush() {
        // The broadcast is limited to the app's own package and category, so only the app's
        // receiver for this action gets it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("from", "c4"));
        step();
    }

    /** The row of a list that shows this text. */
    public View row(String text) {
        View v = viewWithText(text);
        // Climbs parents from the text's view until the parent is an AdapterView. The text must
        // sit inside a list row, or the climb fails.
        while (!(v.getParent() instanceof AdapterView))
            v = (View) v.getParent();
        return v;
    }

    /** The user taps the text: the nearest view that takes taps, else the list row it is in. */
    public void clickText(String text) {
        View v = viewWithText(text);
        // Climbs from the text's view to the first ancestor with a click listener, stopping
        // earlier at a list row. A label inside a clickable layout therefore taps the layout.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView))
            if (v.getParent() instanceof View)
                v = (View) v.getParent();
            else
                throw new AssertionError("nothing takes a tap on " + text + " on " + screen());
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            // A list row goes through performItemClick, which calls the list's item click listener
            // with the row's position and id.
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        }
        step();
    }

    /** The phone's default ringtone, a sound the media player can play. */
    private void installRingtone() {
        // Registers the default ringtone with a 30000 ms length and no preparation delay, so the
        // media player shadow can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** The user taps the action with this title on the posted notification that shows this text. */
    public void tapNotificationAction(String text, String action) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks each notification the manager shadow returns and uses the first one whose text
        // and action title both match.
        for (Notification n : shadowOf(manager).getAllNotifications())
            for (int i = 0; n.actions != null && i < n.actions.length; i++)
                if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT)) && action.contentEquals(n.actions[i].title)) {
                    n.actions[i].actionIntent.send();
                    step();
                    return;
                }
        throw new AssertionError("no notification " + text + " with " + action);
    }

    private int count(Class<? extends Activity> cls) {
        // Counts every activity of this class on the stack, not only the top one; launchRegistered
        // uses it to see a second main screen open.
        int n = 0;
        for (ActivityController<? extends Activity> c : stack)
            if (cls.isInstance(c.get()))
                n++;
        return n;
    }
}
