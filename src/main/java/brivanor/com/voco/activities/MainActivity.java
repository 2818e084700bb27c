/*
 * Entry screen with no lasting UI. It sets up the Facebook SDK and multidex, starts C3Service with
 * a "source" extra, and closes at once. onRequestPermissionsResult can also start the service,
 * after the permission dialog with request code 1000 returns.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

public class MainActivity extends LifecycleLoggingActivity {

    boolean launchHandled = false;

    /**
     * Stores the intent in ServiceIntentHolder before starting the service with it.
     */
    private void startVocoService() {
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), C3Service.class);
        Intent recentIntent = getIntent();
        // An incoming "source" of "BOOT" is passed on as "BOOT". Any other incoming source passes
        // no source, and no extra at all gives "launch".
        if (recentIntent.hasExtra("source")) {
            if (recentIntent.getStringExtra("source").equals("BOOT")) {
                intent.putExtra("source", "BOOT");
            }
        } else {
            intent.putExtra("source", "launch");
        }

        ServiceIntentHolder.setServiceIntent(intent);
        AppContext.getContext().startService(intent);
    }

    static void logLife(String message) {
        VocoUtils.logVerbose("MainActivity", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLife("onCreate");
        AppContext.setContext(this);

        // The application id must be set before sdkInitialize.
        com.facebook.FacebookSdk.setApplicationId(getString(R.string.app_id));
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        android.support.multidex.MultiDex.install(this);
        setContentView(R.layout.activity_main);

        startVocoService();
        // Closes right after starting the service, so this activity never stays on screen.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLife("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLife("onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // Only permissions whose lower-cased name contains "phone" are checked. Example: a
                // denied phone permission finishes the screen without starting the service, while
                // a denied camera permission is ignored. An empty result array leaves the flag
                // true, so the service starts.
                boolean allPermissionsGranted = true;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        String permissionName = permissions[i];
                        int permissionResult = grantResults[i];
                        permissionName = permissionName.toLowerCase();
                        if (permissionName.contains("phone")) {
                            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                                // not granted, service won't start
                                allPermissionsGranted = false;
                                MainActivity.this.finish();
                            }
                        }
                    }
                }
                if (allPermissionsGranted) {
                    startVocoService();
                    MainActivity.this.finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLife("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLife("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLife("onStop");
    }
}
