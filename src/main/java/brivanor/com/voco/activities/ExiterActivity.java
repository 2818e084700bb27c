/*
 * Ends the app from anywhere with a context. exitApp starts this activity on a freshly cleared
 * task, and onCreate finishes it, so no screen is left in the task.
 */
package brivanor.com.voco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brivanor.com.voco.AppContext;

/**
 * Closes the app: started on a cleared task, so every other screen is gone, it finishes at once.
 */
public class ExiterActivity extends Activity {

    public static void exitApp() {
        Intent intent = new Intent(AppContext.getContext(), ExiterActivity.class);
        // NEW_TASK is required because the intent starts from the application context, not an
        // activity. CLEAR_TASK removes every activity already in the task. NO_ANIMATION and
        // EXCLUDE_FROM_RECENTS keep the brief screen from being seen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing at once leaves the cleared task empty, so the user lands outside the app.
        finish();
    }
}
