/*
 * Mutable int box, starting at 0, whose value can be changed through a shared reference.
 */
package app.config2;

public class IntHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
