// Part of the stand-in for the engine "C4" (see StandInEngine): the phone-book contacts the app
// uploads (Info ContactList) and the set of numbers that use Voco, which together give the Voco and
// non-Voco contact lists of GetVocoContacts / GetNonVocoContacts.
package c4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class PhoneBook {

    /** One phone-book entry: the name and raw number as uploaded. */
    static final class Entry {
        final String name;
        final String phone;

        Entry(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }

    final Set<String> vocoNumbers = new LinkedHashSet<String>();
    final List<Entry> entries = new ArrayList<Entry>();
    /** True once the app has uploaded its phone book (with or without the permission). */
    boolean received = false;
    /** The user's country calling code, for numbers written in national form ("050..."). */
    String countryPrefix = "";

    PhoneBook(Collection<String> voco) {
        if (voco != null) {
            for (String n : voco) {
                String d = normalize(n);
                if (!d.isEmpty()) {
                    vocoNumbers.add(d);
                }
            }
        }
    }

    /**
     * The number as digits with the country code and no "+". "msisdn:" is dropped; an id holding
     * another prefix (such as "group:3") is kept as it is.
     */
    String normalize(String raw) {
        if (raw == null) {
            return "";
        }
        String s = raw.trim();
        if (s.startsWith("msisdn:")) {
            s = s.substring("msisdn:".length());
        }
        if (s.indexOf(':') >= 0) {
            return s;
        }
        boolean international = s.startsWith("+");
        String d = s.replaceAll("[^0-9]", "");
        if (international) {
            return d;
        }
        if (d.startsWith("00")) {
            return d.substring(2);
        }
        if (d.startsWith("0") && !countryPrefix.isEmpty()) {
            return countryPrefix + d.substring(1);
        }
        return d;
    }

    boolean isVoco(String number) {
        return vocoNumbers.contains(normalize(number));
    }

    /** The phone-book name of a number, or null. */
    String nameOf(String number) {
        String n = normalize(number);
        for (Entry e : entries) {
            if (normalize(e.phone).equals(n)) {
                return e.name;
            }
        }
        return null;
    }

    Entry entryOf(String number) {
        String n = normalize(number);
        for (Entry e : entries) {
            if (normalize(e.phone).equals(n)) {
                return e;
            }
        }
        return null;
    }

    /** Replaces the phone book with an uploaded ContactList [{name, phone}]. */
    void upload(JSONArray contacts) {
        entries.clear();
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.optJSONObject(i);
            if (c == null) {
                continue;
            }
            String phone = c.optString("phone");
            if (normalize(phone).isEmpty()) {
                continue;
            }
            String name = c.optString("name");
            entries.add(new Entry(name.isEmpty() ? phone : name, phone));
        }
        received = true;
    }

    /** True for an empty filter, a name holding it, or (a filter of digits) a number holding it. */
    static boolean matches(String filter, String name, String number) {
        String f = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        return f.isEmpty() || name.toLowerCase(Locale.ROOT).contains(f)
                || (f.matches("[0-9]+") && number.contains(f));
    }

    /** One contact item {Name, Phone, Formatted} as the contact lists carry it. */
    JSONObject item(Entry e) {
        return Json.obj("Name", e.name, "Phone", e.phone, "Formatted", normalize(e.phone));
    }

    /** The Voco (or the other) phone-book contacts whose name or number holds the filter, by name. */
    JSONArray list(boolean voco, String filter) {
        List<Entry> found = new ArrayList<Entry>();
        Set<String> seen = new LinkedHashSet<String>();
        for (Entry e : entries) {
            String n = normalize(e.phone);
            if (isVoco(n) != voco || !seen.add(e.name + "\n" + n)) {
                continue;
            }
            if (matches(filter, e.name, n)) {
                found.add(e);
            }
        }
        Collections.sort(found, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        JSONArray out = new JSONArray();
        for (Entry e : found) {
            out.put(item(e));
        }
        return out;
    }
}
