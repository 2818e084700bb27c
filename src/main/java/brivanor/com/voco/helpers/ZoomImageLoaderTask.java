/*
 * Loads a chat image off the UI thread and puts it into a ZoomImageView. onPreExecute clears the
 * view, and doInBackground passes the string arguments to loadBitmap, which decodes the file
 * through ImageFileUtils.loadImageFile and may cache it. onPostExecute then hands the result to
 * showBitmap. The view is held through a weak reference, and showBitmap skips it once that
 * reference is cleared.
 */
package brivanor.com.voco.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import brivanor.com.voco.ui.ZoomImageView;

import java.lang.ref.WeakReference;

public class ZoomImageLoaderTask extends AsyncTask {

    Context context;
    private final int dimensionCount = 2;
    private final WeakReference<ZoomImageView> imageViewRef;
    /**
     * Receives the target width and height from loadImageFile for this task's load.
     */
    int[] sampleDims = new int[dimensionCount];

    public ZoomImageLoaderTask(Context context, ZoomImageView image) {

        log("ccc image loader c'tor");
        this.context = context;
        imageViewRef = new WeakReference<>(image);
    }

    /**
     * Expects the file path, the maximum size as a decimal string, and an optional cache id.
     * Without read-storage permission, or on an exception during loading, it returns null; a
     * non-numeric size throws NumberFormatException, because parseInt runs before the try.
     */
    protected Bitmap loadBitmap(String... params) {

        Bitmap result = null;

        if (VocoUtils.hasReadStoragePermission(context)) {

            String filePath = params[0];
            int chatImageMaxSize = Integer.parseInt(params[1]);
            String id = (params.length > 2) ? params[2] : null;

            try {
                log("ccc loading bitmap path:" + filePath);
                result = ImageFileUtils.loadImageFile(filePath, chatImageMaxSize, sampleDims, context);
                log("ccc finish loading bitmap, bitmap = " + result + " path: " + filePath);

                // Only a non-empty id puts the bitmap into the chat image cache.
                if (params.length > 2 && id != null && !id.isEmpty()) {

                    log("ccc added to cache");

                    VocoUtils.addChatImageToCache(id, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected void showBitmap(Bitmap result) {

        // super.onPostExecute is called here because the overriding onPostExecute only delegates
        // to this method.
        super.onPostExecute(result);
        // A null bitmap leaves the view as onPreExecute cleared it.
        if (imageViewRef != null && result != null) {

            final ZoomImageView imageView = imageViewRef.get();

            if (imageView != null) {

                log("ccc set bitmap to imageview");
                imageView.setImageBitmap(result);
            }
        }
    }

    void log(String message) {
        VocoUtils.logVerbose("ImageLoader", message);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // The callers' strings arrive in an Object[], so they are copied into a String[].
        Bitmap bitmap = loadBitmap(java.util.Arrays.copyOf(params, params.length, String[].class));
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object result) {

        showBitmap((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        if (imageViewRef != null) {

            // Clearing first makes the view show nothing until the new bitmap arrives.
            imageViewRef.get().setImageBitmap(null);
        }
    }
}
