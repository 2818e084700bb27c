/*
 * Full-screen viewer for one image file, zoomable up to 4x. The path comes from the "Path" extra.
 * ZoomImageLoaderTask loads it in the background, given the screen width so it can size the image.
 */
package brivanor.com.voco.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;

import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.ZoomImageLoaderTask;
import brivanor.com.voco.ui.ZoomImageView;

import com.brivanor.voco.R;

public class MediaViewerActivity extends LifecycleLoggingActivity {
    ZoomImageView mediaImage;
    String mediaPath;
    DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_viewer);

        mediaImage = (ZoomImageView) findViewById(R.id.media_img);
        mediaImage.setMaxScale(4.0f);
        // Without a "Path" extra, mediaPath stays null and null is passed to the loader.
        if (getIntent().hasExtra("Path")) {
            mediaPath = getIntent().getStringExtra("Path");
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ZoomImageLoaderTask imageLoader = new ZoomImageLoaderTask(this, mediaImage);
        // The width is passed as a string, because execute takes only strings here.
        imageLoader.execute(mediaPath, "" + displayMetrics.widthPixels);

    }
}
