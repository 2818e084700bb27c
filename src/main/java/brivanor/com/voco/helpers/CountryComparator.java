package brivanor.com.voco.helpers;

import java.util.Comparator;

/**
 * Raw Comparator. Elements that are not Country fail the cast with ClassCastException.
 */
class CountryComparator implements Comparator {
    public int compareByName(Country sos1, Country sos2) {
        return sos1.name.compareTo(sos2.name);
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((Country) o1, (Country) o2);

    }
}
