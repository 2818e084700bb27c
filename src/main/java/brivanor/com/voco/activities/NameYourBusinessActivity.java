/*
 * Shows a screen that asks the user to name a business for a phone line, with every label, hint
 * and popup text read from a JSON object passed in the launching intent's "content" extra.
 * onCreate parses that extra into the shared content field, and onStart then fills the views from
 * it. The next button checks the typed name and, if it passes, sends it with the line's "Did"
 * value as a server command and closes the screen. The other two clickable views open a popup.
 */
package brivanor.com.voco.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.helpers.DialogHelper;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NameYourBusinessActivity extends LifecycleLoggingActivity implements View.OnClickListener {
    String tag = "NameBusinessActivity";
    Button notNowButton;
    Button nextButton;
    TextView lineNumberView;
    TextView whyNameLink;
    TextInputLayout nameInput;
    /**
     * Starts as an empty object, so optString returns empty strings when no usable extra arrives;
     * onCreate replaces it only when parsing succeeds.
     */
    JSONObject content = new JSONObject();

    /**
     * DialogHelper builds the dialog with the given message; the positive button is labelled by
     * NameBusinessBtn and the negative by NotNowBtn, each handled by a listener that holds this
     * activity.
     */
    private void showPopup(String tx) {
        AlertDialog.Builder builder = DialogHelper.createAlertBuilder(this, tx);

        builder.setPositiveButton(content.optString("NameBusinessBtn"), new NameYourBusinessDismissListener(this));
        builder.setNegativeButton(content.optString("NotNowBtn"), new NameYourBusinessFinishListener(this));

        builder.show();
    }

    private void populateViews(JSONObject content) {
        String lineNumber = content.optString("YourNumberLbl") + content.optString("Did");
        SpannableString spanString = new SpannableString(lineNumber);
        // Only the text after the last newline is enlarged and blackened: for "Number\n" plus
        // "123" the newline sits at index 6, so the spans cover 7 to 10. With no newline,
        // lastIndexOf gives -1 and the spans cover the whole string.
        spanString.setSpan(new RelativeSizeSpan(1.5f), lineNumber.lastIndexOf('\n') + 1, lineNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), lineNumber.lastIndexOf('\n') + 1, lineNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lineNumberView.setText(spanString);

        String infospan = content.optString("InfoLbl");

        SpannableString linkString = new SpannableString(infospan);
        linkString.setSpan(new UnderlineSpan(), 0, infospan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue)), 0, infospan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        whyNameLink.setText(linkString);

        //set name input length limit
        InputFilter.LengthFilter lenghtFilter = new InputFilter.LengthFilter(25);
        // setFilters replaces any existing filters, so a later onStart still leaves exactly one
        // 25-character limit.
        nameInput.getEditText().setFilters(new InputFilter[]{lenghtFilter});
        String nameLabel = content.optString("Hint");
        nameInput.setHint(nameLabel);

        String notNowBtnText = content.optString("NotNowBtn");
        notNowButton.setText(notNowBtnText);

        String nextBtnText = content.optString("NextBtn");
        nextButton.setText(nextBtnText);
    }

    private void submitName(String profileName) {
        // Names under two characters, including an empty field, get the popup; a whitespace-only
        // name of two or more characters, such as three spaces, passes here and is caught by the
        // next branch.
        if (profileName.length() < 2) {
            showPopup(content.optString("PopupContent"));
        } else if (profileName.matches("\\s*")) {
            nameInput.setError("name cannot contains spaces only");
        } else {
            try {
                // finish runs only if the command was built and sent without a JSONException;
                // otherwise the trace is printed and the screen stays open.
                sendProfileName(profileName);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendProfileName(String profileName) throws JSONException {
        JSONObject cmdPush = new JSONObject();
        cmdPush.put("Type", ServerMessageType.Cmd.toString());
        cmdPush.put("SubType", EventType.SetBusinessName.toString());
        cmdPush.put("ProfileName", profileName);
        cmdPush.put("Did", content.optString("Did"));

        VocoUtils.sendMessage(cmdPush.toString());
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        VocoUtils.logVerbose(tag, "onClick " + v.getId());
        // Read once because two branches show the same text; ids not listed do nothing.
        String popupContent = content.optString("PopupContent");

        switch (v.getId()) {
            case R.id.whyNameBusinessTV:
                showPopup(popupContent);
                break;
            case R.id.notNowBtn:
                showPopup(popupContent);
                break;
            case R.id.nextBtn:
                String profileName = nameInput.getEditText().getText().toString();
                submitName(profileName);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        setContentView(R.layout.activity_name_business);


        // Without the extra, or with invalid JSON, content stays empty and every label set in
        // populateViews is blank.
        if (getIntent().hasExtra("content")) {
            try {
                content = new JSONObject(getIntent().getStringExtra("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        notNowButton = (Button) this.findViewById(R.id.notNowBtn);
        nextButton = (Button) findViewById(R.id.nextBtn);
        lineNumberView = (TextView) findViewById(R.id.lineNumber);
        whyNameLink = (TextView) findViewById(R.id.whyNameBusinessTV);
        nameInput = (TextInputLayout) findViewById(R.id.nameBusinessWrapper);

        nextButton.setOnClickListener(this);
        notNowButton.setOnClickListener(this);
        whyNameLink.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filling the views here refreshes them from the same content object each time the
        // activity becomes visible again.
        populateViews(content);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
