/*
 * Holds one country's code, name and two numeric codes; the constructor stores the numbers as
 * decimal text, so 44 becomes "44" and -1 becomes "-1".
 */
package brivanor.com.voco.helpers;

public class Country {
    public final String code;
    public final String name;
    public final String mobileCountryCode;
    public final String callingCode;
    /**
     * Non-final and package-private; every entry built by CountryHelper starts false.
     */
    boolean active;

    public Country(String code, String name, int mobileCountryCode, int callingCode, boolean active){
        this.code = code;
        this.name = name;
        this.mobileCountryCode = ""+mobileCountryCode;
        this.callingCode = ""+callingCode;
        this.active = active;
    }
}
