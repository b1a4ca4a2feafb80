/*
 * Holds three int values that start at 0 and change only through their setters. onIndexChanged and
 * onTextChanged do nothing, so calling them leaves every value as it is.
 */
package app.config2;

public class Counters {

    private int firstValue;
    private int secondValue;
    private int thirdValue;

    public int getSecondValue() {
        return secondValue;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public void setFirstValue(int value) {
        this.firstValue = value;
    }

    public void onIndexChanged(int index) {
    }

    public void onTextChanged(String text) {
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }


}
