/*
 * A Robolectric test that launches the app on AppHost and waits for the welcome activity. It then
 * runs until the screen text contains agree_terms_btn, with a limit of 20000, and stops the host.
 */
package brivanor.com.voco.host;

import brivanor.com.voco.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app on its host (AppHost) against the engine stand-in,
 * printing each screen that opens with its texts, until the first screen shows the engine's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        final WelcomeActivity welcome = host.await(WelcomeActivity.class);
        host.runUntil(() -> host.screen().contains("agree_terms_btn"), 20000);
        host.stop();
    }
}
