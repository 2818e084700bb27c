/*
 * Builds a read-only table of countries keyed by lowercase two-letter code once, when the class
 * loads, and answers lookups against it. loadCountries fills the static countries map through
 * createCountryMap, which calls addCountry once per entry and rejects repeated codes. findCountry
 * and getCallingCode look up a single entry regardless of letter case, while getAllCountries
 * returns every entry sorted by name with CountryComparator. All callers share the one map, which
 * cannot be changed after loading.
 */
package brivanor.com.voco.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryHelper  {

    /**
     * Initialised during class loading, so the table is built before any static method here runs;
     * it is null if building failed.
     */
    static final Map<String, Country> countries = loadCountries();

    /**
     * Keeps a failure from escaping the static initializer: the exception is logged as text and
     * null is returned instead of a partial map.
     */
    static Map<String, Country> loadCountries(){
        // Stays null unless createCountryMap returns normally.
        Map<String, Country> map = null;
        try {
            map = createCountryMap();
        } catch (Exception e) {
            logError(VocoUtils.exceptionToString(e));
        }
        return map;
    }

    /**
     * Logs at verbose level under the tag "CountrysInfo".
     */
    static void logError(String str){
        VocoUtils.logVerbose("CountrysInfo", str);
    }

    /**
     * Overload used by every entry in createCountryMap; it passes active as false.
     */
    static void addCountry(Map<String, Country> map, String code, String name, int mobileCountryCode, int callingCode) throws Exception {
        addCountry(map, code, name, mobileCountryCode, callingCode, false);
    }

    static void addCountry(Map<String, Country> map, String code, String name, int mobileCountryCode, int callingCode, boolean active) throws Exception {
        // Every code passed below is already lowercase, so this leaves it unchanged.
        String lowerCode = code.toLowerCase();
        // A repeated code throws instead of overwriting, which aborts createCountryMap and leaves
        // countries null.
        if (map.containsKey(lowerCode)) {
            throw new Exception("warn already set "+lowerCode);
        }
        // Country receives the lowercased code, so its code field always matches its map key.
        map.put(lowerCode, new Country(lowerCode, name, mobileCountryCode, callingCode, active));
    }

    /**
     * Returns the Country for the code, or null when the table has no such key; the code must not
     * be null, since it is lowercased before the lookup.
     */
    static Country findCountry(String code) {
        // Lowercased in the root locale, so "IT" gives "it" on a Turkish phone too, not "ıt".
        return countries.containsKey(code.toLowerCase(Locale.ROOT)) ? countries.get(code.toLowerCase(Locale.ROOT)) : null;
    }

    /**
     * Adds the entries in alphabetical code order, then wraps the HashMap as unmodifiable, so a
     * later put on countries throws UnsupportedOperationException.
     */
    static Map<String, Country> createCountryMap() throws Exception {
        // A HashMap keeps no order, which is why getAllCountries has to sort.
        Map<String, Country> map = new HashMap<String, Country>();
        addCountry(map, "ad", "Andorra", 213, 376);
        addCountry(map, "ae", "United Arab Emirates", 424, 971);
        addCountry(map, "af", "Afghanistan", 412, 93);
        addCountry(map, "al", "Albania", 276, 355);
        addCountry(map, "am", "Armenia", 283, 374);
        addCountry(map, "an", "Netherlands Antilles", 362, 599);
        addCountry(map, "ao", "Angola", 631, 244);
        addCountry(map, "aq", "Antarctica", 310, 672);
        addCountry(map, "ar", "Argentina", 722, 54);
        addCountry(map, "at", "Austria", 232, 43);
        addCountry(map, "au", "Australia", 505, 61);
        addCountry(map, "aw", "Aruba", 363, 297);
        addCountry(map, "az", "Azerbaijan", 400, 994);
        addCountry(map, "ba", "Bosnia and Herzegovina", 218, 387);
        addCountry(map, "bd", "Bangladesh", 470, 880);
        addCountry(map, "be", "Belgium", 206, 32);
        addCountry(map, "bf", "Burkina Faso", 613, 226);
        addCountry(map, "bg", "Bulgaria", 284, 359);
        addCountry(map, "bh", "Bahrain", 426, 973);
        addCountry(map, "bi", "Burundi", 642, 257);
        addCountry(map, "bj", "Benin", 616, 229);
        // Entries given -1 store the text "-1" in mobileCountryCode, because Country converts the
        // int by string concatenation.
        addCountry(map, "bl", "Saint Barthalemy", -1, 590);
        addCountry(map, "bn", "Brunei", 528, 673);
        addCountry(map, "bo", "Bolivia", 736, 591);
        addCountry(map, "br", "Brazil", 724, 55);
        addCountry(map, "bt", "Bhutan", 402, 975);
        addCountry(map, "bw", "Botswana", 652, 267);
        addCountry(map, "by", "Belarus", 257, 375);
        addCountry(map, "bz", "Belize", 702, 501);
        // Calling code 1 is also used by pr and us; getCallingCode only maps a country code to a
        // calling code, so the sharing needs no handling.
        addCountry(map, "ca", "Canada", 302, 1);
        // Shares calling code 61 with au and cx.
        addCountry(map, "cc", "Cocos [Keeling] Islands", -1, 61);
        addCountry(map, "cd", "Congo - Kinshasa", 630, 243);
        addCountry(map, "cf", "Central African Republic", 623, 236);
        addCountry(map, "cg", "Congo - Brazzaville", 629, 242);
        addCountry(map, "ch", "Switzerland", 228, 41);
        // This name contains non-ASCII characters, which decides where it lands in the sort done
        // by getAllCountries.
        addCountry(map, "ci", "Côte d’Ivoire", 612, 225);
        addCountry(map, "ck", "Cook Islands", 548, 682);
        addCountry(map, "cl", "Chile", 730, 56);
        addCountry(map, "cm", "Cameroon", 624, 237);
        addCountry(map, "cn", "China", 460, 86);
        addCountry(map, "co", "Colombia", 732, 57);
        addCountry(map, "cr", "Costa Rica", 712, 506);
        addCountry(map, "cu", "Cuba", 368, 53);
        addCountry(map, "cv", "Cape Verde", 625, 238);
        // 440 is also Japan's mobile country code below; only the two-letter key is checked for
        // duplicates.
        addCountry(map, "cx", "Christmas Island", 440, 61);
        addCountry(map, "cy", "Cyprus", 280, 357);
        addCountry(map, "cz", "Czech Republic", 230, 420);
        addCountry(map, "de", "Germany", 262, 49);
        addCountry(map, "dj", "Djibouti", 638, 253);
        addCountry(map, "dk", "Denmark", 238, 45);
        addCountry(map, "dz", "Algeria", 603, 213);
        addCountry(map, "ec", "Ecuador", 740, 593);
        addCountry(map, "ee", "Estonia", 248, 372);
        addCountry(map, "eg", "Egypt", 602, 20);
        addCountry(map, "er", "Eritrea", 657, 291);
        addCountry(map, "es", "Spain", 214, 34);
        addCountry(map, "et", "Ethiopia", 636, 251);
        addCountry(map, "fi", "Finland", 244, 358);
        addCountry(map, "fj", "Fiji", 542, 679);
        addCountry(map, "fk", "Falkland Islands", 750, 500);
        addCountry(map, "fm", "Micronesia", 550, 691);
        addCountry(map, "fo", "Faroe Islands", 288, 298);
        addCountry(map, "fr", "France", 208, 33);
        addCountry(map, "ga", "Gabon", 628, 241);
        addCountry(map, "gb", "United Kingdom", 234, 44);
        addCountry(map, "ge", "Georgia", 282, 995);
        addCountry(map, "gh", "Ghana", 620, 233);
        addCountry(map, "gi", "Gibraltar", 266, 350);
        addCountry(map, "gl", "Greenland", 290, 299);
        addCountry(map, "gm", "Gambia", 607, 220);
        addCountry(map, "gn", "Guinea", 611, 224);
        addCountry(map, "gq", "Equatorial Guinea", 627, 240);
        addCountry(map, "gr", "Greece", 202, 30);
        addCountry(map, "gt", "Guatemala", 704, 502);
        addCountry(map, "gw", "Guinea-Bissau", 632, 245);
        addCountry(map, "gy", "Guyana", 738, 592);
        addCountry(map, "hk", "Hong Kong SAR China", 454, 852);
        addCountry(map, "hn", "Honduras", 708, 504);
        addCountry(map, "hr", "Croatia", 219, 385);
        addCountry(map, "ht", "Haiti", 372, 509);
        addCountry(map, "hu", "Hungary", 216, 36);
        addCountry(map, "id", "Indonesia", 510, 62);
        addCountry(map, "ie", "Ireland", 272, 353);
        addCountry(map, "il", "Israel", 425, 972);
        // Isle of Man repeats the United Kingdom's 234 and 44, which is accepted because only the
        // key "im" has to be unique.
        addCountry(map, "im", "Isle of Man", 234, 44);
        addCountry(map, "in", "India", 404, 91);
        addCountry(map, "iq", "Iraq", 418, 964);
        addCountry(map, "ir", "Iran", 432, 98);
        addCountry(map, "it", "Italy", 222, 39);
        addCountry(map, "jo", "Jordan", 416, 962);
        addCountry(map, "jp", "Japan", 440, 81);
        addCountry(map, "ke", "Kenya", 639, 254);
        addCountry(map, "kg", "Kyrgyzstan", 437, 996);
        addCountry(map, "kh", "Cambodia", 456, 855);
        addCountry(map, "ki", "Kiribati", 545, 686);
        addCountry(map, "km", "Comoros", 654, 269);
        addCountry(map, "kp", "North Korea", 467, 850);
        addCountry(map, "kr", "South Korea", 450, 82);
        addCountry(map, "kw", "Kuwait", 419, 965);
        addCountry(map, "kz", "Kazakhstan", 401, 7);
        addCountry(map, "la", "Laos", 457, 856);
        addCountry(map, "lb", "Lebanon", 415, 961);
        addCountry(map, "li", "Liechtenstein", 295, 423);
        addCountry(map, "lk", "Sri Lanka", 413, 94);
        addCountry(map, "lr", "Liberia", 618, 231);
        addCountry(map, "ls", "Lesotho", 651, 266);
        addCountry(map, "lt", "Lithuania", 246, 370);
        addCountry(map, "lu", "Luxembourg", 270, 352);
        addCountry(map, "lv", "Latvia", 247, 371);
        addCountry(map, "ly", "Libya", 606, 218);
        addCountry(map, "ma", "Morocco", 604, 212);
        addCountry(map, "mc", "Monaco", 212, 377);
        addCountry(map, "md", "Moldova", 259, 373);
        addCountry(map, "me", "Montenegro", 297, 382);
        addCountry(map, "mg", "Madagascar", 646, 261);
        addCountry(map, "mh", "Marshall Islands", 551, 692);
        addCountry(map, "mk", "Macedonia", 294, 389);
        addCountry(map, "ml", "Mali", 610, 223);
        addCountry(map, "mm", "Myanmar [Burma]", 414, 95);
        addCountry(map, "mn", "Mongolia", 428, 976);
        addCountry(map, "mo", "Macau SAR China", 455, 853);
        addCountry(map, "mr", "Mauritania", 609, 222);
        addCountry(map, "mt", "Malta", 278, 356);
        addCountry(map, "mu", "Mauritius", 617, 230);
        addCountry(map, "mv", "Maldives", 472, 960);
        addCountry(map, "mw", "Malawi", 650, 265);
        addCountry(map, "mx", "Mexico", 334, 52);
        addCountry(map, "my", "Malaysia", 502, 60);
        addCountry(map, "mz", "Mozambique", 643, 258);
        addCountry(map, "na", "Namibia", 649, 264);
        addCountry(map, "nc", "New Caledonia", 546, 687);
        addCountry(map, "ne", "Niger", 614, 227);
        addCountry(map, "ng", "Nigeria", 621, 234);
        addCountry(map, "ni", "Nicaragua", 710, 505);
        addCountry(map, "nl", "Netherlands", 204, 31);
        addCountry(map, "no", "Norway", 242, 47);
        addCountry(map, "np", "Nepal", 429, 977);
        addCountry(map, "nr", "Nauru", 536, 674);
        addCountry(map, "nu", "Niue", 555, 683);
        addCountry(map, "nz", "New Zealand", 530, 64);
        addCountry(map, "om", "Oman", 422, 968);
        addCountry(map, "pa", "Panama", 714, 507);
        addCountry(map, "pe", "Peru", 716, 51);
        addCountry(map, "pf", "French Polynesia", 547, 689);
        addCountry(map, "pg", "Papua New Guinea", 537, 675);
        addCountry(map, "ph", "Philippines", 515, 63);
        addCountry(map, "pk", "Pakistan", 410, 92);
        addCountry(map, "pl", "Poland", 260, 48);
        addCountry(map, "pm", "Saint Pierre and Miquelon", -1, 508);
        // Entries with -1 still resolve normally through getCallingCode, e.g. "pn" gives "870".
        addCountry(map, "pn", "Pitcairn Islands", -1, 870);
        addCountry(map, "pr", "Puerto Rico", 330, 1);
        addCountry(map, "pt", "Portugal", 268, 351);
        addCountry(map, "pw", "Palau", 552, 680);
        addCountry(map, "py", "Paraguay", 744, 595);
        addCountry(map, "qa", "Qatar", 427, 974);
        addCountry(map, "ro", "Romania", 226, 40);
        addCountry(map, "rs", "Serbia", 220, 381);
        // Russia shares calling code 7 with kz; each still has its own key.
        addCountry(map, "ru", "Russia", 250, 7);
        addCountry(map, "rw", "Rwanda", 635, 250);
        addCountry(map, "sa", "Saudi Arabia", 420, 966);
        addCountry(map, "sb", "Solomon Islands", 540, 677);
        addCountry(map, "sc", "Seychelles", 633, 248);
        addCountry(map, "sd", "Sudan", 634, 249);
        addCountry(map, "se", "Sweden", 240, 46);
        addCountry(map, "sg", "Singapore", 525, 65);
        addCountry(map, "sh", "Saint Helena", -1, 290);
        addCountry(map, "si", "Slovenia", 293, 386);
        addCountry(map, "sk", "Slovakia", 231, 421);
        addCountry(map, "sl", "Sierra Leone", 619, 232);
        addCountry(map, "sm", "San Marino", -1, 378);
        addCountry(map, "sn", "Senegal", 608, 221);
        addCountry(map, "so", "Somalia", 637, 252);
        addCountry(map, "sr", "Suriname", 746, 597);
        addCountry(map, "st", "Sao Toma and Prancipe", -1, 239);
        addCountry(map, "sv", "El Salvador", 706, 503);
        addCountry(map, "sy", "Syria", 417, 963);
        addCountry(map, "sz", "Swaziland", 653, 268);
        addCountry(map, "td", "Chad", 622, 235);
        addCountry(map, "tg", "Togo", 615, 228);
        addCountry(map, "th", "Thailand", 520, 66);
        addCountry(map, "tj", "Tajikistan", 436, 992);
        addCountry(map, "tk", "Tokelau", -1, 690);
        addCountry(map, "tl", "Timor-Leste", 514, 670);
        addCountry(map, "tm", "Turkmenistan", 438, 993);
        addCountry(map, "tn", "Tunisia", 605, 216);
        addCountry(map, "to", "Tonga", 539, 676);
        addCountry(map, "tr", "Turkey", 286, 90);
        addCountry(map, "tv", "Tuvalu", 553, 688);
        addCountry(map, "tw", "Taiwan", 466, 886);
        addCountry(map, "tz", "Tanzania", 640, 255);
        addCountry(map, "ua", "Ukraine", 255, 380);
        addCountry(map, "ug", "Uganda", 641, 256);
        // Third entry with calling code 1, after ca and pr.
        addCountry(map, "us", "United States", 316, 1);
        addCountry(map, "uy", "Uruguay", 748, 598);
        addCountry(map, "uz", "Uzbekistan", 434, 998);
        // Vatican City reuses Italy's calling code 39.
        addCountry(map, "va", "Vatican City", 225, 39);
        addCountry(map, "ve", "Venezuela", 734, 58);
        addCountry(map, "vn", "Vietnam", 452, 84);
        addCountry(map, "vu", "Vanuatu", 541, 678);
        addCountry(map, "wf", "Wallis and Futuna", -1, 681);
        addCountry(map, "ws", "Samoa", 549, 685);
        addCountry(map, "ye", "Yemen", 421, 967);
        addCountry(map, "yt", "Mayotte", -1, 262);
        addCountry(map, "za", "South Africa", 655, 27);
        addCountry(map, "zm", "Zambia", 645, 260);
        addCountry(map, "zw", "Zimbabwe", 648, 263);
        // Only the unmodifiable view is kept, so the HashMap itself cannot be reached for changes.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns the calling code as text for a country code in any letter case, or null for a null
     * or unknown code; e.g. "US" is lowercased to "us" and yields "1".
     */
    public static String getCallingCode(String countryCode) {
        String callingCode = null;
        // Checked here because findCountry would throw on a null code.
        if (countryCode != null) {
            Country country = findCountry(countryCode);
            if (country != null) {
                // Country already holds the calling code as text, e.g. int 44 as "44".
                callingCode = country.callingCode + "";
            }
        }
        return callingCode;
    }

    /**
     * Builds a new array on each call, so callers may reorder or change it without affecting the
     * table; the Country objects inside are shared.
     */
    public static Country[] getAllCountries(){
        List<Country> countryList = new ArrayList<Country>(countries.values());
        // The sort uses exact String.compareTo on name, so accented letters come after plain ASCII
        // ones: "Côte d’Ivoire" compares 'ô' (0xF4) with 'o' (0x6F) in "Cook Islands" and ends up
        // after "Czech Republic".
        Collections.sort(countryList, new CountryComparator());
        // The array is sized to the list, so toArray fills it rather than allocating another.
        return countryList.toArray(new Country[countryList.size()]);
    }
}
