/*
 * Orders ResolveInfo entries by the Integer rank the map holds for each, falls back to package
 * name on equal ranks, and logs every comparison.
 */
package brivanor.com.voco.helpers;

import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.Map;

final class ResolveInfoComparator implements Comparator {

    final Map map;

    ResolveInfoComparator(Map map) {
        this.map = map;
    }

    public int compareInfo(ResolveInfo r1, ResolveInfo r2) {
        String pkg1 = r1.activityInfo.packageName;
        String pkg2 = r2.activityInfo.packageName;
        Integer idx1 = (Integer) map.get(r1);
        Integer idx2 = (Integer) map.get(r2);
        ShareIntentHelper.logShare(("resolvesInfoOrderd cmp ," + pkg1 + "," + pkg2 + "," + idx1 + "," + idx2));
        // Unboxing needs a map entry for both arguments; ranks 2 and 5 give -1, and equal ranks
        // compare package names.
        int v1 = idx1;
        int v2 = idx2;
        return (v1 != v2) ? v1 < v2 ? -1 : 1 : pkg1.compareTo(pkg2);
    }

    public int compare(Object o1, Object o2) {
        return compareInfo((ResolveInfo) o1, (ResolveInfo) o2);
    }
}
