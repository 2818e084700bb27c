/*
 * A test double for the phone's media provider. It answers only the scan_file call. Each scanned
 * path is appended to a list, and the caller gets back a content address whose id is the path's
 * 1-based place in that list. openFile turns that id back into the file.
 */
package brivanor.com.voco.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media provider, for the one call of it that the app reaches: scan_file, which Android
 * makes when an intent carries a file: address of an existing file (the camera's EXTRA_OUTPUT). It
 * gives the file a content address, and opens the file behind that address for the other app.
 */
public class MediaProvider extends ContentProvider {
    /**
     * Files in the order they were scanned, so a file's id is its index plus one. Scanning the
     * same path twice adds it twice, under two ids.
     */
    final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        // Any other method goes to ContentProvider's own handling.
        if (!method.equals("scan_file"))
            return super.call(method, path, extras);
        files.add(new File(path));
        Bundle out = new Bundle();
        // The size is read after the add, so the first scan gets id 1 and the third gets id 3. The
        // id is appended to the external files address.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An address with id 1 opens files.get(0). An id of 0, or one above the number of scans,
        // falls outside the list.
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
