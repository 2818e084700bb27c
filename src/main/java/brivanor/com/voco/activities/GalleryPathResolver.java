package brivanor.com.voco.activities;

import android.net.Uri;

import brivanor.com.voco.helpers.ImageFileUtils;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * Background task that turns a picked or captured image into a local path in imagePath, then
 * hands off to the UI thread.
 */
class GalleryPathResolver implements Runnable
{
    final ChatActivity activity;
    final Uri contentUri;
    final Uri fileUri;
    final boolean fromCamera;

    GalleryPathResolver(final ChatActivity activity, final Uri contentUri, final Uri fileUri, final boolean fromCamera)
    {
        this.activity = activity;
        this.contentUri = contentUri;
        this.fileUri = fileUri;
        this.fromCamera = fromCamera;
    }

    @Override
    public void run()
    {
        // A content URI on its own is a picked item. Gallery URIs are copied to a file, and other
        // URIs are resolved to a path. Otherwise fileUri is read directly, so it must be set
        // whenever contentUri is null or both are given.
        if (this.contentUri != null && this.fileUri == null)
        {
            if (VocoUtils.isGalleryUri(this.contentUri))
                activity.imagePath = ImageFileUtils.copyUriToFile(activity, this.contentUri);
            else
                activity.imagePath = MessageUtils.getPathFromUri(this.contentUri, activity);
        }
        else
        { // using FileUri
            activity.imagePath = this.fileUri.getPath();
        }

        // Cannot access view hierarchy from non-UI thread.
        activity.runOnUiThread(new GalleryImageHandler(this));
    }
}
