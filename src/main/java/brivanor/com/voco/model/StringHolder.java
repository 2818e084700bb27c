/*
 * Holds a name, a prefix and a country code as plain mutable strings; no field is checked or given
 * a default, so each stays null until its setter is called.
 */
package brivanor.com.voco.model;

public class StringHolder {

    private String name;
    private String prefix;
    private String countryCode;


    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPrefix() {
        return prefix;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
