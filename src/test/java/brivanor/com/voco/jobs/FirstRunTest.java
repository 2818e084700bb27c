package brivanor.com.voco.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.activities.RegistrationActivity;
import brivanor.com.voco.activities.VerificationActivity;
import brivanor.com.voco.activities.WelcomeActivity;
import brivanor.com.voco.host.AppHost;

import com.brivanor.voco.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    AppHost host;

    @After
    public void stop() {
        if (host != null)
            host.stop();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newUserGetsFromLaunchToMain() throws Exception {
        host = new AppHost();
        host.launch();
        WelcomeActivity welcome = host.await(WelcomeActivity.class);
        host.runUntil(() -> host.screen().contains("agree_terms_btn"), 20000);
        host.click(R.id.agreeAndContinueBtn);
        host.click(R.id.continueBtn);
        host.awaitSent("Event", "Agree", 0);
        RegistrationActivity reg = host.await(RegistrationActivity.class);
        host.run(500);
        host.type(R.id.nameEdit, "Dana Levi");
        host.type(R.id.prefixEdit, "972");
        host.type(R.id.msisdnEdit, "521234567");
        host.click(R.id.newSendBtn);
        host.click(R.id.continueBtn);
        host.run(300);
        System.out.println(host.screen());
        JSONObject verify = host.awaitSent("Event", "VerifyBySms", 0);
        System.out.println(verify);
        host.await(VerificationActivity.class);
        host.runUntil(() -> host.engine.lastSms() != null, 10000);
        host.run(1000);
        host.deliverSms("972500000000", host.engine.lastSms());
        host.awaitSent("Event", "VerificationCode", 0);
        host.await(DrawerActivity.class);
        host.run(3000);
    }
}
