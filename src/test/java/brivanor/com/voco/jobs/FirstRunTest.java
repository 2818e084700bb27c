/*
 * Drives the app's first run end to end under Robolectric through an AppHost, which launches
 * activities, clicks and types by view id, steps the looper and records the JSON messages the app
 * sends to a scripted engine. The helpers build on each other in order: welcome() reaches the
 * Welcome screen, registration() agrees and lets the permission prompt through to reach
 * Registration, and verification() submits a fixed name and number to reach the SMS screen. Each
 * test starts from the deepest helper it needs. From there it steers the engine with control
 * strings such as "screen CallMe" or delivers SMS, then checks the screens reached and the fields
 * of the events sent. Every test creates a fresh host, and stop() ends it.
 */
package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.activities.CallMeActivity;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.NameYourBusinessActivity;
import brivanor.com.voco.activities.RegistrationActivity;
import brivanor.com.voco.activities.TermsActivity;
import brivanor.com.voco.activities.TryAgainActivity;
import brivanor.com.voco.activities.VerificationActivity;
import brivanor.com.voco.activities.WebViewActivity;
import brivanor.com.voco.activities.WelcomeActivity;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8: first run and registration, Welcome → Registration → verification → Main. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The country prefix 972 followed by the local digits that verification() types; screens show
     * it after a plus sign, and after verification the app stores it under user_msisdn.
     */
    static final String NUMBER = "972521234567";
    /**
     * Assigned by each test or helper; it stays null when a test throws before creating it.
     */
    AppHost host;

    @After
    public void stop() {
        // Runs after every test, failing ones included, so a launched host does not carry over
        // into the next test; the null check covers tests that failed before a host existed.
        if (host != null)
            host.stop();
    }

    private void welcome() throws Exception {
        host = new AppHost();
        host.launch();
        host.await(WelcomeActivity.class);
        // Waits for the rendered agree_terms_btn text, not only for the activity, so the clicks
        // that follow find the screen filled in; runUntil returns false rather than throwing when
        // its limit passes.
        host.runUntil(() -> host.screen().contains("agree_terms_btn"), 20000);
    }

    /** A new user agrees on Welcome and allows what it asks for. */
    private void registration() throws Exception {
        welcome();
        // The first click agrees. The second, on continueBtn, answers the prompt that follows,
        // which is what triggers the permission request checked in the first test.
        host.click(R.id.agreeAndContinueBtn);
        host.click(R.id.continueBtn);
        host.await(RegistrationActivity.class);
        host.runUntil(() -> host.screen().contains("registration_send_btn"), 20000);
    }

    /**
     * Replaces all three fields and submits without waiting, so a caller either reads a field
     * error at once or clicks on and awaits the next screen.
     */
    private void enter(String name, String prefix, String phone) {
        host.type(R.id.nameEdit, name);
        host.type(R.id.prefixEdit, prefix);
        host.type(R.id.msisdnEdit, phone);
        host.click(R.id.newSendBtn);
    }

    /** Registered as Dana Levi, +972 521234567; the SMS screen shows the number and has the code pattern. */
    private void verification() throws Exception {
        registration();
        enter("Dana Levi", "972", "521234567");
        host.click(R.id.continueBtn); // allows SMS and contacts
        host.await(VerificationActivity.class);
        // Both texts are needed: the number proves the screen got the registration data, and the
        // waiting text proves the SMS step is showing.
        host.runUntil(() -> host.screen().contains("+" + NUMBER) && host.screen().contains("sms_verify_waiting_sms_tv"), 20000);
    }

    private String code() {
        // Strips every non-digit from the engine's last SMS, so a message like "VOCO CODE: 00000"
        // yields "00000"; tests treat this as the code the app must send back.
        return host.engine.lastSms().replaceAll("\\D", "");
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private String error(int id) {
        // String.valueOf turns an absent error into the text "null", so a comparison with an error
        // key fails with a readable message instead of a NullPointerException.
        return String.valueOf(((EditText) host.view(id)).getError());
    }

    private int sent(String name) {
        // Counts received messages whose ObjectName or SubType equals name; optString gives an
        // empty string for a missing key, so messages lacking the field never match a non-empty
        // name.
        int n = 0;
        for (JSONObject o : host.engine.received())
            if (name.equals(o.optString("ObjectName")) || name.equals(o.optString("SubType")))
                n++;
        return n;
    }

    private int dotColor(int id) {
        // Reads the last color set on the indicator's GradientDrawable background through its
        // shadow; the cast fails if the background is another drawable type.
        return shadowOf((GradientDrawable) host.view(id).getBackground()).getLastSetColor();
    }

    @Test
    public void welcomePagesTermsAndAgreeLeadToRegistration() throws Exception {
        welcome();
        ((ViewPager) host.view(R.id.viewpager)).setCurrentItem(2);
        // Page index 2 is the third page, so indicator3 takes the selected color while indicator1
        // keeps its fixed unselected color.
        assertEquals(host.app.getResources().getColor(R.color.selected_indicator_color), dotColor(R.id.indicator3));
        assertEquals(0xff236190, dotColor(R.id.indicator1));

        host.click(R.id.termsTv);
        TermsActivity terms = host.await(TermsActivity.class);
        WebView termsView = (WebView) terms.findViewById(R.id.termsView);
        // The terms arrive through loadDataWithBaseURL, so the test first waits for that call and
        // then checks that the loaded data carries the terms_of_use text.
        assertTrue(host.runUntil(() -> shadowOf(termsView).getLastLoadDataWithBaseURL() != null, 20000));
        assertTrue(shadowOf(termsView).getLastLoadDataWithBaseURL().data.contains("terms_of_use"));
        host.click(R.id.newCloseTermsBtn);
        host.await(WelcomeActivity.class);

        host.click(R.id.agreeAndContinueBtn);
        host.click(R.id.continueBtn);
        // containsAll lets the request include further permissions, as long as both phone
        // permissions are among them.
        assertTrue(Arrays.asList(shadowOf(host.top()).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)));
        // An index of 0 makes awaitSent search from the first message received, which is enough
        // because Agree is sent only once here.
        assertEquals("Welcome", host.awaitSent("Event", "Agree", 0).getString("CurrentScreen"));
        host.await(RegistrationActivity.class);
    }

    @Test
    public void registrationPicksACountryAndSendsVerifyBySms() throws Exception {
        registration();
        host.click(R.id.flagImageView);
        host.type(R.id.inputSearch, "Isra");
        ListView list = (ListView) host.view(R.id.list_view);
        // Typing "Isra" filters the country list down to a single row; the click on that row and
        // the step() after it let the choice reach the prefix field, which must then read 972.
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 1, 20000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.step();
        assertEquals("972", text(R.id.prefixEdit));

        host.type(R.id.nameEdit, "Dana Levi");
        host.type(R.id.msisdnEdit, "521234567");
        host.click(R.id.newSendBtn);
        host.click(R.id.continueBtn);
        JSONObject verify = host.awaitSent("Event", "VerifyBySms", 0);
        assertEquals("Dana Levi", verify.getString("UserName"));
        assertEquals("972", verify.getString("CountryPrefix"));
        // The same choice also fills the two-letter country code sent with the prefix.
        assertEquals("il", verify.getString("CountryCode2"));
        assertEquals("521234567", verify.getString("PhoneNumber"));
        assertEquals("Registration", verify.getString("CurrentScreen"));
        host.await(VerificationActivity.class);
    }

    @Test
    public void registrationShowsEachValidationError() throws Exception {
        registration();
        // Each call to enter() rewrites all three fields, so only one field is invalid at a time.
        // An empty name and " A " both get the too-short error, and a 26-letter name gets the
        // too-long one. A leading digit gets the not-a-letter error.
        enter("", "972", "521234567");
        assertEquals("reg_name_error_length2", error(R.id.nameEdit));
        enter(" A ", "972", "521234567");
        assertEquals("reg_name_error_length2", error(R.id.nameEdit));
        enter("Abcdefghijklmnopqrstuvwxyz", "972", "521234567");
        assertEquals("reg_name_error_length1", error(R.id.nameEdit));
        enter("1Dana", "972", "521234567");
        assertEquals("reg_name_error_not_letter", error(R.id.nameEdit));
        host.type(R.id.nameEdit, "Danaé"); // a letter outside ASCII is flagged as it is typed
        assertEquals("reg_name_error_lang_support", error(R.id.nameEdit));
        enter("Élodie", "972", "521234567");
        assertEquals("reg_name_error_lang_support", error(R.id.nameEdit));
        // A five-digit local number is refused on the phone field, and the unknown prefix 999 is
        // refused on the prefix field.
        enter("Dana Levi", "972", "52123");
        assertEquals("valid_phone_msg", error(R.id.msisdnEdit));
        enter("Dana Levi", "999", "521234567");
        assertEquals("reg_prefix_err_invalid", error(R.id.prefixEdit));
        // None of the refused attempts may reach the engine.
        assertEquals(0, sent("VerifyBySms"));
    }

    @Test
    public void smsVerificationCountsDownReadsTheSmsAndOpensMain() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a half-hour offset from UTC
        try {
            verification();
            // The zone is restored in finally so other tests keep the default even if waiting
            // fails; the countdown is only read after that.
            assertTrue(host.runUntil(() -> !text(R.id.smsCount).isEmpty(), 30000));
        } finally {
            TimeZone.setDefault(zone);
        }
        String first = text(R.id.smsCount);
        // The mm:ss pattern caps the first value at 02:59; a shift by the half-hour zone offset
        // would push it outside this range.
        assertTrue(first, first.matches("0[0-2]:[0-5]\\d")); // at most the two minutes of the bar
        // A plain string comparison works because the format has a fixed width: "01:58" sorts
        // before "01:59" just as the times do.
        assertTrue(host.runUntil(() -> text(R.id.smsCount).compareTo(first) < 0, 5000));

        // Delivers the engine's own SMS from another sender; the app must pull out the code, send
        // it as VerificationCode, open DrawerActivity and save the full number.
        host.deliverSms("972500000000", host.engine.lastSms());
        assertEquals(code(), host.awaitSent("Event", "VerificationCode", 0).getString("Code"));
        host.await(DrawerActivity.class);
        assertEquals(NUMBER, host.app.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).getString("user_msisdn", null));
    }

    @Test
    public void smsCodeMustMatchThePatternWholeAndAWrongCodeIsRefused() throws Exception {
        verification();
        // The first SMS does not match the code pattern and sends nothing, so the first
        // VerificationCode from index 0 carries 00000 from the second SMS. The engine refuses that
        // code and the app shows the error dialog.
        host.deliverSms("972500000000", "Your Voco code: 12345");
        host.deliverSms("972500000000", "VOCO CODE: 00000");
        assertEquals("00000", host.awaitSent("Event", "VerificationCode", 0).getString("Code"));
        host.await(DialogHelper.class);
        assertTrue(host.screen().contains("The code is not correct"));
    }

    @Test
    public void smsCodeIsSentWhenTheProfileHasNoNumber() throws Exception {
        registration();
        host.engine.control("screen SmsVerification"); // no number registered yet
        host.await(VerificationActivity.class);
        host.runUntil(() -> host.screen().contains("sms_verify_waiting_sms_tv"), 20000);
        host.deliverSms("972500000000", "VOCO CODE: 00000");
        // The code is still extracted and sent even though no number was entered before this
        // screen.
        assertEquals("00000", host.awaitSent("Event", "VerificationCode", 0).getString("Code"));
    }

    @Test
    public void editOnSmsAndCallMeGoesBackToRegistration() throws Exception {
        verification();
        host.click(R.id.editIV);
        assertEquals("SmsVerification", host.awaitSent("Event", "Edit", 0).getString("CurrentScreen"));
        host.await(RegistrationActivity.class);

        // Registration comes back with the earlier name already filled in.
        host.awaitText("Dana Levi");
        enter("Dana Levi", "972", "521234567");
        host.await(VerificationActivity.class);
        host.engine.control("screen CallMe");
        host.await(CallMeActivity.class);
        // Counting the messages first makes awaitSent skip the Edit event already sent from the
        // SMS screen and match only the one from CallMe.
        int from = host.engine.receivedCount();
        host.click(R.id.editIV);
        assertEquals("CallMe", host.awaitSent("Event", "Edit", from).getString("CurrentScreen"));
        host.await(RegistrationActivity.class);
    }

    @Test
    public void callMeRequestsTheCallAndTakesTheCode() throws Exception {
        verification();
        host.engine.control("screen CallMe");
        host.await(CallMeActivity.class);
        assertTrue(host.runUntil(() -> host.screen().contains("+" + NUMBER) && host.screen().contains("lbl_call_me"), 20000));
        host.click(R.id.btnCallMe);
        host.awaitSent("Event", "CallMe", 0);
        // After the call is requested, the button stays disabled.
        assertFalse(host.view(R.id.btnCallMe).isEnabled());

        host.type(R.id.callMeCodeEditText, "1234");
        host.click(R.id.btnSendCode);
        // A four-digit code is refused on the screen itself, with no wait, and nothing is sent;
        // only the code the engine sent by SMS goes out as VerificationCode.
        assertTrue(host.screen().contains("call_me_code_msg"));
        host.type(R.id.callMeCodeEditText, code());
        host.click(R.id.btnSendCode);
        assertEquals(code(), host.awaitSent("Event", "VerificationCode", 0).getString("Code"));
        host.await(DrawerActivity.class);
    }

    @Test
    public void nameYourBusinessSendsTheNameOrShowsThePopup() throws Exception {
        host = new AppHost();
        // Starts as an already registered user, so the engine can force NameProfileScreen
        // directly.
        host.launchRegistered();
        host.engine.control("screen NameProfileScreen");
        host.await(NameYourBusinessActivity.class);
        assertTrue(host.screen().contains("Your number: +" + NUMBER));
        // Not now and the why link both open the Name your business popup; its positive button,
        // button1, returns to the screen.
        host.click(R.id.notNowBtn);
        assertTrue(host.screen().contains("Name your business"));
        host.click(android.R.id.button1); // Name it: back to the screen
        host.click(R.id.whyNameBusinessTV);
        assertTrue(host.screen().contains("Name your business"));
        host.click(android.R.id.button1);

        TextInputLayout input = (TextInputLayout) host.view(R.id.nameBusinessWrapper);
        EditText name = input.getEditText();
        name.setText("D");
        // A one-letter name also opens the popup, while spaces only are refused inline on the
        // TextInputLayout. A proper name is sent as SetBusinessName together with the registered
        // number as Did.
        host.click(R.id.nextBtn);
        assertTrue(host.screen().contains("Name your business"));
        host.click(android.R.id.button1);
        name.setText("   ");
        host.click(R.id.nextBtn);
        assertEquals("name cannot contains spaces only", String.valueOf(input.getError()));
        name.setText("Dana's Cafe");
        host.click(R.id.nextBtn);
        JSONObject set = host.awaitSent("Cmd", "SetBusinessName", 0);
        assertEquals("Dana's Cafe", set.getString("ProfileName"));
        assertEquals(NUMBER, set.getString("Did"));
        host.await(DrawerActivity.class);
    }

    @Test
    public void tryAgainLaterAndWebViewScreensOpen() throws Exception {
        welcome();
        host.engine.control("screen TryAgainLater");
        host.await(TryAgainActivity.class);
        host.awaitText("try_again_msg");
        host.engine.control("screen WebView");
        WebViewActivity web = host.await(WebViewActivity.class);
        // The engine's WebView screen loads the plans address into the activity's WebView.
        assertEquals("https://example.com/voco/plans", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aTemplateKeyThisVersionDoesNotKnowLeavesTheOtherTexts() throws Exception {
        host = new AppHost();
        // Sent before launch, so even the first template answer the app receives carries the
        // unknown key.
        host.engine.control("newkey on"); // a newer engine: each template answer leads with a key the app does not know
        host.launch();
        host.await(WelcomeActivity.class);
        host.awaitText("agree_terms_btn"); // the screen's own receiver
        host.engine.control("screen TryAgainLater");
        host.await(TryAgainActivity.class);
        host.awaitText("try_again_msg"); // the templates the service stores
    }

    @Test
    public void laterLaunchGoesStraightToMain() throws Exception {
        host = new AppHost();
        host.launchRegistered();
        // Right after a registered launch, every activity on the stack is DrawerActivity.
        assertTrue(host.stack.stream().allMatch(c -> c.get() instanceof DrawerActivity));
        host.stack.forEach(c -> c.get().finish()); // the user left; later they tap the launcher again
        // The step lets the finished activities be torn down before the relaunch.
        host.step();
        int from = host.engine.receivedCount();
        host.launch();
        // Counting first ensures this GetScreenInfo comes from the second launch. The final check
        // proves that no Welcome or Registration screen appeared along the way.
        host.awaitSent("Query", "GetScreenInfo", from);
        host.await(DrawerActivity.class);
        assertTrue(host.stack.stream().allMatch(c -> c.get() instanceof DrawerActivity));
    }
}
