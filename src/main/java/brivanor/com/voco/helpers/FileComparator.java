/*
 * Comparator that orders files by lastModified, newest first.
 */
package brivanor.com.voco.helpers;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, by last-modified time.
 */
final class FileComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        long t1 = f1.lastModified();
        long t2 = f2.lastModified();
        // Comparing instead of subtracting avoids overflowing an int from a long difference. For
        // example, t1=100 and t2=200 give 1, so the older f1 sorts after f2.
        return (t1 == t2) ? 0 : (t1 < t2) ? 1 : -1;
    }
}
