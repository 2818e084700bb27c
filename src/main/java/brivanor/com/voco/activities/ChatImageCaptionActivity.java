/*
 * Previews one image and sends it as a chat attachment with an optional caption. initView reads
 * the launch extras. An "image_uri" extra replaces any "Path": a gallery URI is copied to a file,
 * and any other URI is resolved to a file path. The image loads asynchronously through
 * ZoomImageLoaderTask at the screen's pixel width. Tapping send picks one of three MessageUtils
 * send calls by the share flag and sender and then finishes; backing out deletes the file only
 * when it came from the camera.
 */
package brivanor.com.voco.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.helpers.ImageFileUtils;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.helpers.ZoomImageLoaderTask;
import brivanor.com.voco.ui.ZoomImageView;

import com.brivanor.voco.R;

public class ChatImageCaptionActivity extends LifecycleLoggingActivity implements View.OnClickListener {
    String filePath;
    boolean fromCamera;
    ZoomImageView imageView;
    EditText captionInput;
    ImageButton sendButton;
    String dstMsisdn;
    ProgressBar progressBar;
    String sender;
    DisplayMetrics displayMetrics;
    Uri imageUri;
    boolean fromShare;

    void initView(){
        logLife("initView");
        Intent intent = getIntent();
        if (intent.hasExtra("DstMsisdn")) {
            dstMsisdn = intent.getStringExtra("DstMsisdn");
        }
        if (intent.hasExtra("Path")) {
            filePath = intent.getStringExtra("Path");
        }
        if (intent.hasExtra("FromCamera")) {
            fromCamera = intent.getBooleanExtra("FromCamera",false);
        }
        if (intent.hasExtra("Sender")){
            sender = intent.getStringExtra("Sender");
        }
        // Read without a hasExtra check, so a missing flag means false.
        fromShare = intent.getBooleanExtra("FromShare",false);

        // When present, this overrides filePath from "Path"; gallery URIs are copied to a file so
        // the loader and sender get a plain path.
        if (intent.hasExtra("image_uri")) {
            imageUri = Uri.parse(intent.getStringExtra("image_uri"));
            if (VocoUtils.isGalleryUri(imageUri)) {
                filePath = ImageFileUtils.copyUriToFile(this, imageUri);
            }
            else{
                filePath = MessageUtils.getPathFromUri(imageUri, this);
            }
        }

        logLife("msisdn: "+dstMsisdn +" path: " +filePath);

        imageView = (ZoomImageView) findViewById(R.id.image);
        captionInput = (EditText) findViewById(R.id.caption);
        sendButton = (ImageButton) findViewById(R.id.send);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        displayMetrics = new DisplayMetrics();
        // The display width in pixels is passed to the loader as a string, for example "1080".
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        progressBar.setVisibility(View.VISIBLE);

        sendButton.setOnClickListener(this);
        try {

            // Touch is turned off before loading begins; the progress bar was made visible just
            // above.
            imageView.setTouchEnabled(false);
            new ZoomImageLoaderTask(this, imageView).execute(filePath, ""+displayMetrics.widthPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void logLife(String m){
        VocoUtils.logVerbose("CaptionActivity", m);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only a camera capture is deleted when backing out; files named by "Path" or copied from
        // a gallery URI are kept.
        if (fromCamera) {
            logLife("delete file : " + ImageFileUtils.deleteFile(filePath));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                String caption = captionInput.getText().toString();
                logLife("send attachment");
                // Not shared: sendAttachment(path, caption) with no explicit destination. Shared
                // with a sender: sendAttachmentWithSender. Shared without one:
                // sendAttachmentToMsisdn to dstMsisdn.
                if (!fromShare) {
                    MessageUtils.sendAttachment(filePath, caption);
                } else {
                    if (sender != null) {
                        MessageUtils.sendAttachmentWithSender(filePath, dstMsisdn, sender, caption);
                    } else {
                        MessageUtils.sendAttachmentToMsisdn(filePath, dstMsisdn, caption);
                    }

                }
                // The screen closes as soon as the send call returns, without waiting for
                // delivery.
                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logLife("onCreate");
        // The app context is set before super.onCreate, so this activity is the current context
        // from its very first lifecycle step.
        AppContext.setContext(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_caption);
        initView();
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
    protected void onStop() {
        super.onStop();
    }

}
