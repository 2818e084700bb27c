package brivanor.com.voco.activities;

import android.os.Bundle;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;

public class TryAgainActivity extends LifecycleLoggingActivity {

    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppContext is set to this activity before its layout, as on the registration and terms
        // screens.
        AppContext.setContext(this);
        setContentView(R.layout.activity_try_again);
        initViews();
    }
}
