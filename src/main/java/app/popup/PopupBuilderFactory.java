/*
 * Returns a new PopupBuilder on each call, reaching its protected constructor from the same
 * package.
 */
package app.popup;

public class PopupBuilderFactory {
    public static PopupBuilder newBuilder(){
        return new PopupBuilder();
    }
}
