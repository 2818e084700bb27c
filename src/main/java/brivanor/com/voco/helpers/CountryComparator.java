/*
 * Orders Country objects by name using String.compareTo, which is case-sensitive and compares
 * UTF-16 code units.
 */
package brivanor.com.voco.helpers;

import java.util.Comparator;

class CountryComparator implements Comparator {
    public int compareByName(Country c1, Country c2) {
        return c1.name.compareTo(c2.name);
    }
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so a non-Country argument throws ClassCastException here.
        return compareByName((Country) o1, (Country) o2);

    }
}
