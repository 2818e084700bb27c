/*
 * Image and file helpers for chat media and cache files. loadImageFile drives the image path in
 * four steps. computeSampleSize reads only the bounds to pick a power-of-two decode factor and the
 * target size. The file is then decoded at that factor, scaled to the exact target, and turned by
 * rotateBitmap according to its EXIF orientation. The file helpers create cache files, copy
 * content URIs into them through openUriStream and copyStream, prune or list directories and
 * report sizes; copyUriToFile and copyStream report failure by returning null or false rather than
 * throwing.
 */
package brivanor.com.voco.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.format.Time;

import brivanor.com.voco.AppConfig;

import com.brivanor.voco.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageFileUtils {

    private static int maxFileCount = 20;

    /**
     * Fills resultDimensions with the target size and returns the decode factor; it resets
     * inJustDecodeBounds so the same options can then decode pixels. The target width is always
     * maxResolution and the height follows the source aspect ratio. For example, a 4000x3000
     * source with maxResolution 1000 gives a target of 1000x750 and ratios 4 and 4, so factor 4. A
     * 3000x4000 source gives 1000x1333 and ratios 3 and 3, so factor 2.
     */
    static int computeSampleSize(BitmapFactory.Options options, String pathName, int maxResolution, int[] resultDimensions) {

        // Bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        float srcRatio = (float) srcWidth / srcHeight;
        int dstWidth = maxResolution;
        int dstHeight = (int) (maxResolution / srcRatio);
        resultDimensions[0] = dstWidth;
        resultDimensions[1] = dstHeight;

        int inSampleSize = 1;
        // A source no larger than the target keeps factor 1, and loadImageFile later scales it up
        // to the target size.
        if (srcHeight > dstHeight || srcWidth > dstWidth) {

            final int heightRatio = Math.round((float) srcHeight / (float) dstHeight);
            final int widthRatio = Math.round((float) srcWidth / (float) dstWidth);
            // The smaller ratio is kept so neither side is decoded much below its target.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // The decoder takes a power of two, so the ratio is rounded down to one: ratios 4 and 5
            // give 4, and 3 gives 2. The caller passes it straight to inSampleSize.
            inSampleSize = (int) Math.pow(2, Math.floor(Math.log(inSampleSize) / Math.log(2)));
        }

        options.inJustDecodeBounds = false;

        return inSampleSize;
    }

    /**
     * Only the three EXIF rotations are applied; normal, undefined and mirrored orientations leave
     * an identity matrix, so the image keeps its layout. A 90 or 270 degree turn swaps the width
     * and height of the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();

        switch (orientation) {

            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // Minus 90 degrees is the same turn as 270.
                matrix.setRotate(-90);
                break;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The final true asks for filtering while transforming.
        Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bmRotated;
    }

    public static Bitmap loadImageFile(String fileName, int maxResolution, int[] resultDimensions, Context context) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This call also fills resultDimensions, which the scale step below depends on.
        options.inSampleSize = computeSampleSize(options, fileName, maxResolution, resultDimensions);
        // RGB_565 uses two bytes per pixel and has no alpha channel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        log("ccc loadImageFile 0");
        Bitmap resource = BitmapFactory.decodeFile(fileName, options);

        if (resource == null) {

            log("ccc loadImageFile 1 bitmapSrc is null");

            return null;
        }

        log("ccc loadImageFile 2 attempt to scale the image");
        // The scale target is the size before rotation, so after a 90 or 270 degree turn the
        // returned bitmap is the swap of resultDimensions, which are not updated.
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(resource, resultDimensions[0], resultDimensions[1], true);

        ExifInterface exif = new ExifInterface(fileName);
        // A missing orientation tag reads as ORIENTATION_UNDEFINED, which rotateBitmap leaves
        // unturned.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        log("ccc loadImageFile 3 attempt to rotate the image");

        Bitmap rotatedBitmap = rotateBitmap(bitmapScaled, orientation);

        if (rotatedBitmap == null) {

            log("ccc loadImageFile 4 the rotated image is null");

            // The blank_user drawable is returned at its own size, not the requested one.
            rotatedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_user);
        }

        log("ccc loadImageFile 5 return result");
        return rotatedBitmap;
    }

    /**
     * A null or empty name is replaced by the current timestamp. The cache directory is created if
     * absent. If getExternalCacheDir gives null, the returned File holds only the bare name.
     */
    public static File externalCacheFile(Context context, String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            fileName = VocoUtils.formatTimestamp(VocoUtils.currentTimeMillis());
        }

        File directory = context.getExternalCacheDir();
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }

        return new File(directory, fileName);
    }

    public static String copyUriToFile(Context context, Uri uri) {

        String path = null;

        try {

            // The copy goes to the external cache under a timestamp name; the path is returned
            // only when copyStream reports success, and null otherwise or on IOException.
            File uriFile = externalCacheFile(context, VocoUtils.formatTimestamp(VocoUtils.currentTimeMillis()));

            FileInputStream uriStream = openUriStream(context, uri);

            boolean isCopied = copyStream(uriFile, uriStream);

            if (isCopied) {
                path = uriFile.getAbsolutePath();
            }

            uriStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Deletes every entry whose last-modified time is before expirationTime; a missing path or a
     * plain file returns at once. toMillis(true) ignores the daylight-saving flag when converting.
     */
    public static void deleteOldFiles(String folderPath, final Time expirationTime) {

        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory()) return;

        for (final File file : folder.listFiles()) {

            final long expiredTime = expirationTime.toMillis(true);
            if (file.lastModified() < expiredTime) {

                file.delete();
            }
        }
    }

    /**
     * Creates the directory and any missing parents; an existing path is left untouched and
     * functionName only appears in the log.
     */
    public static void createDir(String dirPath, String functionName) {

        File dir = new File(dirPath);

        if (!dir.exists()) {

            log("createDir function called from= " + functionName + " dir path=" + dirPath);

            dir.mkdirs();
        }
    }

    /**
     * Copies the stream to the file in 4096-byte chunks until read returns -1, closing the output
     * even when a write fails. An existing file is overwritten, and the input stream is left open
     * for the caller. Returns true only when both arguments are non-null and the copy finished.
     */
    public static boolean copyStream(File outputFile, InputStream inputStream) {

        boolean isCopied = false;

        try {

            if (inputStream != null && outputFile != null) {

                OutputStream outputStream = new FileOutputStream(outputFile);
                try {

                    int readLength;
                    byte[] buffer = new byte[4096];
                    while ((readLength = inputStream.read(buffer)) >= 0) {
                        outputStream.write(buffer, 0, readLength);
                    }
                } finally {
                    outputStream.close();
                }

                isCopied = true;
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        return isCopied;
    }

    public static boolean deleteFile(String path) {

        File file = new File(path);
        boolean isDeleted = file.delete();

        return isDeleted;
    }

    /**
     * On API 19 and up, the URI is opened through a read-only file descriptor, and the result is
     * null when the resolver gives none. Older versions cast the resolver's stream, which must
     * then be a FileInputStream.
     */
    public static FileInputStream openUriStream(Context context, Uri uri) throws FileNotFoundException {

        FileInputStream inputStream = null;

        if (Build.VERSION.SDK_INT >= 19) { // KITKAT

            ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor != null) {
                inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            }

        } else {

            inputStream = (FileInputStream) context.getContentResolver().openInputStream(uri);
        }

        return inputStream;
    }

    /**
     * The directory counts as full once its entry count reaches AppConfig.maxLogFiles parsed as an
     * int. A missing path is never full.
     */
    public static boolean isDirectoryFull(String path) {

        File directory = new File(path);
        boolean isFull = directory.exists() && directory.isDirectory() && directory.list().length >= Integer.parseInt(AppConfig.maxLogFiles);

        return isFull;
    }

    /**
     * Returns at most the first four entries after sorting with FileComparator, whose order
     * decides which four are kept; a missing directory gives an empty list.
     */
    public static ArrayList<File> listSortedFiles(String path) {

        int itemsToDeploy = 4;
        ArrayList<File> returnFiles = new ArrayList<>();
        File directory = new File(path);
        if (directory.exists()) {

            File[] files = directory.listFiles();
            Arrays.sort(files, new FileComparator());

            if (files.length > itemsToDeploy) {

                for (int i = 0; i < itemsToDeploy; i++) {

                    returnFiles.add(files[i]);
                }

            } else {

                for (int i = 0; i < files.length; i++) {

                    returnFiles.add(files[i]);
                }
            }

        }

        return returnFiles;
    }

    public static long fileSizeKb(String path) {

        File file = new File(path);
        // Whole kilobytes, rounded down: 2500 bytes gives 2 and anything under 1024 gives 0, while
        // a missing file reports 1.
        return file.exists() ? file.length() / 1024 : 1;
    }

    static void log(String message) {
        VocoUtils.logVerbose("FileHandler ", message);
    }
}
