/*
 * A test double for the phone's contacts provider, backed by a list of name and number pairs. add
 * appends a pair and notifies observers of the phone numbers address. query builds a MatrixCursor
 * on every call: all entries for paths under /data/phones, or, for paths under /phone_lookup/, the
 * entries whose digits match the looked-up number at the end. Any other path gets an empty cursor.
 */
package brivanor.com.voco.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, as Android's contacts provider serves them to the app: the phone numbers
 * list (Phone.CONTENT_URI) and the number lookup (PhoneLookup). Other contact queries find nothing.
 */
public class PhoneBookProvider extends ContentProvider {
    /** name, number pairs */
    final List<String[]> entries = new ArrayList<>();

    /** A contact saved on the phone; the observers of the phone numbers are told, as Android does. */
    public void add(String name, String number) {
        entries.add(new String[] {name, number});
        // getContext is used here, so add only works once the provider has been attached to a
        // context.
        getContext().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // With no projection the cursor gets the ID, name and number columns.
        String[] columns = projection != null ? projection : new String[] {
                ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean phones = uri.getPath().startsWith("/data/phones");
        boolean lookup = uri.getPath().startsWith("/phone_lookup/");
        // Any other path returns the cursor with its columns but no rows.
        if (!phones && !lookup)
            return cursor;
        // The looked-up number is taken from the last path segment, with everything but digits
        // removed. wanted stays null for the phones list, which lets every entry through below.
        String wanted = lookup ? digits(uri.getLastPathSegment()) : null;
        for (int i = 0; i < entries.size(); i++) {
            String[] e = entries.get(i);
            // A match needs one number to end with the other, in either direction. For example, a
            // stored 052-123-4567 gives 0521234567, which ends with a looked-up 521234567.
            if (wanted != null && !(digits(e[1]).endsWith(wanted) || wanted.endsWith(digits(e[1]))))
                continue;
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // A column that is not the name, the number or an id keeps a null cell.
                if (columns[c].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    row[c] = e[0];
                else if (columns[c].equals(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    row[c] = e[1];
                else if (columns[c].endsWith("_id"))
                    row[c] = i + 1;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static String digits(String s) {
        // Removes every character that is not 0 to 9. For example, +972 52-123-4567 becomes
        // 972521234567.
        return s.replaceAll("[^0-9]", "");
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
