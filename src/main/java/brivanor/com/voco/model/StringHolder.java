package brivanor.com.voco.model;

/**
 * Plain mutable holder for three strings. Every field starts null, and the setters store any
 * value, including null, without checks.
 */
public class StringHolder {

    private String firstValue;
    private String secondValue;
    private String thirdValue;


    public String getFirstValue() {
        return firstValue;
    }
    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }
    public String getSecondValue() {
        return secondValue;
    }
    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }
    public String getThirdValue() {
        return thirdValue;
    }
    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }
}
