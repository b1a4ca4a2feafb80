/*
 * Holds a single static method that does nothing.
 */
package app.util2;

public class EmptyHelper {

    /**
     * do nothing
     */
    public static void doNothing() {
    }
}
